// Stand-in for Minecraft's AbstractSkeleton (made directly for the vanilla skeleton kinds).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractSkeleton extends Monster {
    public AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) { super(type, level); }
}
