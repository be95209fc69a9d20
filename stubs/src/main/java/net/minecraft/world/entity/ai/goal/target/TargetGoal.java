// Stand-in for Minecraft's TargetGoal.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    @Nullable protected LivingEntity targetMob;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) { this.mob = mob; this.mustSee = mustSee; }

    protected double getFollowDistance() {
        return mob.getAttributes().hasAttribute(Attributes.FOLLOW_RANGE) ? mob.getAttributeValue(Attributes.FOLLOW_RANGE) : 16.0;
    }
    @Override public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null) target = targetMob;
        // No same-team check, unlike Minecraft, which drops a target on the mob's own team.
        if (target == null || !mob.canAttack(target)) return false;
        if (target instanceof Player p && p.getAbilities().invulnerable) return false;
        double d = getFollowDistance();
        if (mob.distanceToSqr(target) > d * d) return false;
        if (mustSee) {
            if (mob.hasLineOfSight(target)) unseenTicks = 0;
            else if (++unseenTicks > reducedTickDelay(60)) return false;
        }
        mob.setTarget(target);
        return true;
    }
    @Override public void start() { unseenTicks = 0; }
    @Override public void stop() { mob.setTarget(null); targetMob = null; }
    protected boolean canAttack(@Nullable LivingEntity target) {
        // Skips Minecraft's home-restriction and reachability checks.
        if (target == null || target == mob || !mob.canAttack(target) || !mob.canAttackType(target.getType())) return false;
        if (target instanceof Player p && p.getAbilities().invulnerable) return false;
        return !mustSee || mob.hasLineOfSight(target);
    }
}
