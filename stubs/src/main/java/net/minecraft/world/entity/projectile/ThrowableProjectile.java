// Stand-in for Minecraft's ThrowableProjectile.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) { super(type, level); }
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        setPos(x, y, z);
    }
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ(), level);
        setOwner(shooter);
    }

    protected double getDefaultGravity() { return 0.03; }

    @Override public void tick() {
        super.tick();
        moveAndHit();
        if (isRemoved()) return;
        float drag = isInWater() ? 0.8F : 0.99F;
        var m = getDeltaMovement().scale(drag);
        if (!isNoGravity()) m = m.add(0.0, -getDefaultGravity(), 0.0);
        setDeltaMovement(m);
    }
}
