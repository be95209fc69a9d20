// Stand-in for Minecraft's Animal (made directly for vanilla animals the stand-in has no own class for, e.g. cow).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Animal extends AgeableMob {
    public Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }
}
