// Stand-in for Minecraft's BreezeWindCharge: flies straight; what it hits takes 1 damage and is knocked away.
package net.minecraft.world.entity.projectile.windcharge;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class BreezeWindCharge extends Projectile {
    public BreezeWindCharge(EntityType<? extends BreezeWindCharge> type, Level level) { super(type, level); setNoGravity(true); }
    public BreezeWindCharge(Breeze breeze, Level level) {
        this(EntityType.BREEZE_WIND_CHARGE, level);
        setOwner(breeze);
        setPos(breeze.getX(), breeze.getY() + breeze.getBbHeight() * 0.5 + 0.3, breeze.getZ());
    }

    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}

    @Override public void tick() {
        super.tick();
        moveAndHit();
        if (!isRemoved() && tickCount > 100) discard();
    }
    @Override protected void onHitEntity(EntityHitResult result) {
        if (level().isClientSide()) return;
        Entity target = result.getEntity();
        Entity owner = getOwner();
        target.hurt(damageSources().source(DamageTypes.WIND_CHARGE, this, owner instanceof LivingEntity l ? l : null), 1.0F);
        Vec3 push = getDeltaMovement().normalize();
        // Minecraft's wind charge bursts into a small wind explosion on impact that also pushes
        // nearby entities; here only the struck entity is knocked back.
        if (target instanceof LivingEntity living) living.knockback(1.1, -push.x, -push.z);
        discard();
    }
    @Override protected void onHitBlock(BlockHitResult result) { if (!level().isClientSide()) discard(); }
}
