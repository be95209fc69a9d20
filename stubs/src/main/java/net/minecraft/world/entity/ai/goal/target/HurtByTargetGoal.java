// Stand-in for Minecraft's HurtByTargetGoal: targets the last mob that hurt this one.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private int timestamp;
    private boolean alertSameType;
    private Class<?>[] toIgnoreAlert = new Class<?>[0];

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        // No universal-anger game rule check for player attackers, unlike Minecraft.
        if (attacker == null || mob.getLastHurtByMobTimestamp() == timestamp) return false;
        for (Class<?> c : toIgnoreDamage) if (c.isAssignableFrom(attacker.getClass())) return false;
        return mob.canAttack(attacker) && mob.canAttackType(attacker.getType());
    }
    public HurtByTargetGoal setAlertOthers(Class<?>... toIgnoreAlert) { alertSameType = true; this.toIgnoreAlert = toIgnoreAlert; return this; }
    @Override public void start() {
        mob.setTarget(mob.getLastHurtByMob());
        targetMob = mob.getTarget();
        timestamp = mob.getLastHurtByMobTimestamp();
        if (alertSameType && targetMob != null) {
            double d = getFollowDistance();
            for (var other : mob.level().getEntitiesOfClass(mob.getClass(), mob.getBoundingBox().inflate(d, 10.0, d))) {
                // Skips Minecraft's check that a tamed mob alerts only mobs with the same owner.
                if (other == mob || other.getTarget() != null || other.isAlliedTo(targetMob)) continue;
                boolean ignore = false;
                for (Class<?> c : toIgnoreAlert) if (c == other.getClass()) ignore = true;
                if (!ignore) other.setTarget(targetMob);
            }
        }
        // Unseen targets are kept 60 ticks here, while Minecraft's version keeps them 300.
        super.start();
    }
}
