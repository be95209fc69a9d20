// Stand-in for Minecraft's Turtle.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Keeps no home or egg state, unlike Minecraft's Turtle.
 */
public class Turtle extends Animal {
    public Turtle(EntityType<? extends Turtle> type, Level level) { super(type, level); }
}
