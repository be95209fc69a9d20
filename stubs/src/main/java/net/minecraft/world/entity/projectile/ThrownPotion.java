// Stand-in for Minecraft's ThrownPotion: on impact its potion's effects reach the living entities within 4 blocks.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class ThrownPotion extends ThrowableProjectile {
    private ItemStack item = ItemStack.EMPTY;

    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) { super(type, level); }
    public ThrownPotion(Level level, LivingEntity shooter) { super(EntityType.POTION, shooter, level); }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { this.item = stack.copy(); }
    @Override protected double getDefaultGravity() { return 0.05; }
    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}

    @Override protected void onHit(HitResult result) {
        super.onHit(result);
        if (level().isClientSide()) return;
        // Only the effect list is used, whereas Minecraft also lets water bottles put out fire and
        // hurt water-sensitive mobs, and makes lingering potions leave an effect cloud.
        PotionContents contents = getItem().get(DataComponents.POTION_CONTENTS);
        if (contents != null) {
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(4.0, 2.0, 4.0))) {
                double d = distanceToSqr(e);
                if (d >= 16.0) continue;
                double scale = 1.0 - Math.sqrt(d) / 4.0;
                for (MobEffectInstance effect : contents.getAllEffects()) {
                    int duration = (int) (scale * effect.getDuration() + 0.5);
                    // Minecraft applies instantaneous effects at once, scaled by distance, without
                    // this 20-tick floor.
                    if (duration > 20) e.addEffect(new MobEffectInstance(effect.getEffect(), duration, effect.getAmplifier(), effect.isAmbient(), effect.isVisible()), getOwner());
                }
            }
        }
        discard();
    }
    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (!item.isEmpty()) tag.put("Item", item.save(level().registryAccess()));
    }
    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Item")) item = ItemStack.parseOptional(level().registryAccess(), tag.getCompound("Item"));
    }
}
