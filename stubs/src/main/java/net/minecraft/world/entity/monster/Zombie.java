// Stand-in for Minecraft's Zombie (made directly for vanilla zombie kinds the stand-in has no own class for, e.g. husk).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }
}
