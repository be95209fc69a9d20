// Stand-in for Minecraft's NearestAttackableTargetGoal: picks the nearest matching living entity within follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    @Nullable protected final Predicate<LivingEntity> targetPredicate;
    @Nullable protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) { this(mob, targetType, 10, mustSee, false, null); }
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, Predicate<LivingEntity> predicate) {
        this(mob, targetType, 10, mustSee, false, predicate);
    }
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, boolean mustReach) { this(mob, targetType, 10, mustSee, mustReach, null); }
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
                                       @Nullable Predicate<LivingEntity> predicate) {
        // mustReach is dropped, unlike Minecraft, which then also needs a path to the target.
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = reducedTickDelay(randomInterval);
        this.targetPredicate = predicate;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        findTarget();
        return target != null;
    }
    protected void findTarget() {
        double range = getFollowDistance();
        target = null;
        double best = Double.MAX_VALUE;
        for (T e : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0, range))) {
            if (!e.isAlive() || e.isSpectator() || !canAttack(e)) continue;
            if (targetPredicate != null && !targetPredicate.test(e)) continue;
            double d = mob.distanceToSqr(e);
            // Raw distance, without Minecraft's shorter range for invisible or sneaking targets.
            if (d <= range * range && d < best) { best = d; target = e; }
        }
    }
    @Override public void start() {
        mob.setTarget(target);
        super.start();
    }
    public void setTarget(@Nullable LivingEntity target) { this.target = target; }
}
