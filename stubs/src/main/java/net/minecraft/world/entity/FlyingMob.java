// Stand-in for Minecraft's FlyingMob (made directly for vanilla flyers the stand-in has no own class for, e.g. ghast).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class FlyingMob extends Mob {
    public FlyingMob(EntityType<? extends FlyingMob> type, Level level) { super(type, level); }
    @Override protected boolean flies() { return true; }
}
