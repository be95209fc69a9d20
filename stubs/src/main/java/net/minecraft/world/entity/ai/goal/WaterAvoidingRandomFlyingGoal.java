// Stand-in for Minecraft's WaterAvoidingRandomFlyingGoal: strolls to a random point in the air nearby.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomFlyingGoal extends WaterAvoidingRandomStrollGoal {
    public WaterAvoidingRandomFlyingGoal(PathfinderMob mob, double speedModifier) { super(mob, speedModifier); }

    @Override public boolean canUse() {
        if (!super.canUse()) return false;
        // Minecraft looks for a reachable air spot; this stub takes any.
        wantedY = mob.getY() + mob.getRandom().nextInt(7) - 3;
        return true;
    }
}
