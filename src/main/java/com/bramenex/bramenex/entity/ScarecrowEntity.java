/*
 * A hostile melee scarecrow whose single synced integer variant packs two flags into the values 0
 * to 3: whether it is cursed and whether it wears a pumpkin. The accessors decode and re-encode
 * these flags, and saving, loading and every setter go through one clamped setter. Shears or a
 * carved pumpkin from a player toggle the pumpkin flag and leave the cursed flag alone. Natural
 * spawns start cursed with a pumpkin and a randomly chosen, partly worn hoe.
 */
package com.bramenex.bramenex.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

public class ScarecrowEntity extends Monster {

    /**
     * The values mean: 0 cursed with pumpkin, 1 cursed without, 2 uncursed with pumpkin, 3
     * uncursed without. hasPumpkin and isCursed rely on exactly these values.
     */
    public static final int VARIANT_CURSED_PUMPKIN = 0;
    public static final int VARIANT_CURSED = 1;
    public static final int VARIANT_UNCURSED_PUMPKIN = 2;
    public static final int VARIANT_UNCURSED = 3;

    private static final String TAG_VARIANT = "ScarecrowVariant";
    /**
     * Stored as synced entity data, so clients see the current variant.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(ScarecrowEntity.class, EntityDataSerializers.INT);

    public ScarecrowEntity(EntityType<? extends ScarecrowEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // The false flag means it stops pursuing a target it cannot see.
        this.goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.1D, false));
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));

        // Retaliation comes first, then the nearest visible player, villager and iron golem in
        // falling priority.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, AbstractVillager.class, true));
        this.targetSelector.addGoal(4, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // New entities default to cursed with a pumpkin until save data or a setter changes it.
        builder.define(DATA_VARIANT, VARIANT_CURSED_PUMPKIN);
    }

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
        // Every spawn through this path is reset to cursed with a pumpkin, whatever variant it
        // had.
        setScarecrowVariant(VARIANT_CURSED_PUMPKIN);
        // A hoe is given only when the main hand is empty, with a 50% chance to drop.
        if (this.getMainHandItem().isEmpty()) {
            this.setItemSlot(EquipmentSlot.MAINHAND, randomHoe());
            this.setDropChance(EquipmentSlot.MAINHAND, 0.5F);
        }
        return super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
    }

    private ItemStack randomHoe() {
        // nextInt(181) yields 0 to 180. Out of 181 rolls, 100 give wooden, 35 stone, 25 golden and
        // 20 iron, and only 180 gives diamond.
        int roll = this.random.nextInt(181);
        ItemStack stack;
        if (roll < 100) stack = new ItemStack(Items.WOODEN_HOE);
        else if (roll < 135) stack = new ItemStack(Items.STONE_HOE);
        else if (roll < 160) stack = new ItemStack(Items.GOLDEN_HOE);
        else if (roll < 180) stack = new ItemStack(Items.IRON_HOE);
        else stack = new ItemStack(Items.DIAMOND_HOE);

        int maxDamage = stack.getMaxDamage();
        if (maxDamage > 0) {
            // The wear fraction lies in [0.15, 0.75). A wooden hoe with 59 durability at 0.5 gets
            // round(29.5) = 30 damage, and the clamp keeps damage between 1 and one short of
            // breaking.
            float pct = 0.15F + this.random.nextFloat() * 0.6F;
            stack.setDamageValue(Mth.clamp(Math.round(maxDamage * pct), 1, maxDamage - 1));
        }
        return stack;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Shears act only on a scarecrow wearing a pumpkin, and a carved pumpkin only on one
        // without; any other item falls through to the default interaction.
        if (stack.is(Items.SHEARS) && hasPumpkin()) {
            // The variant change, drop, sound and shear wear happen on the server only.
            // sidedSuccess gives success on the client and consume on the server, so both sides
            // treat the click as handled.
            if (!this.level().isClientSide) {
                setHasPumpkin(false);
                this.spawnAtLocation(Items.CARVED_PUMPKIN);
                this.level().playSound(null, this, SoundEvents.SHEEP_SHEAR, SoundSource.PLAYERS, 1.0F, 1.0F);
                stack.hurtAndBreak(1, player, getSlotForHand(hand));
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide);
        } else if (stack.is(Items.CARVED_PUMPKIN) && !hasPumpkin()) {
            if (!this.level().isClientSide) {
                setHasPumpkin(true);
                this.level().playSound(null, this, SoundEvents.ARMOR_EQUIP_GENERIC.value(), SoundSource.PLAYERS, 1.0F, 1.0F);
                // Players in creative mode keep their pumpkin.
                if (!player.getAbilities().instabuild) {
                    stack.shrink(1);
                }
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide);
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putInt(TAG_VARIANT, getScarecrowVariant());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // Without the tag, the variant keeps its default of 0 from defineSynchedData.
        if (compound.contains(TAG_VARIANT)) {
            setScarecrowVariant(compound.getInt(TAG_VARIANT));
        }
    }

    public int getScarecrowVariant() {
        return this.entityData.get(DATA_VARIANT);
    }

    public void setScarecrowVariant(int variant) {
        // Out-of-range values are clamped, so 7 becomes 3 and -1 becomes 0.
        this.entityData.set(DATA_VARIANT, Mth.clamp(variant, VARIANT_CURSED_PUMPKIN, VARIANT_UNCURSED));
    }

    public boolean hasPumpkin() {
        int variant = getScarecrowVariant();
        return variant == VARIANT_CURSED_PUMPKIN || variant == VARIANT_UNCURSED_PUMPKIN;
    }

    /**
     * Keeps the cursed flag and only swaps the pumpkin state; for example, variant 1 with true
     * becomes 0.
     */
    public void setHasPumpkin(boolean hasPumpkin) {
        if (isCursed()) {
            setScarecrowVariant(hasPumpkin ? VARIANT_CURSED_PUMPKIN : VARIANT_CURSED);
        } else {
            setScarecrowVariant(hasPumpkin ? VARIANT_UNCURSED_PUMPKIN : VARIANT_UNCURSED);
        }
    }

    public boolean isCursed() {
        int variant = getScarecrowVariant();
        return variant == VARIANT_CURSED_PUMPKIN || variant == VARIANT_CURSED;
    }

    /**
     * Keeps the pumpkin flag and only swaps the cursed state; for example, variant 0 with false
     * becomes 2.
     */
    public void setCursed(boolean cursed) {
        if (hasPumpkin()) {
            setScarecrowVariant(cursed ? VARIANT_CURSED_PUMPKIN : VARIANT_UNCURSED_PUMPKIN);
        } else {
            setScarecrowVariant(cursed ? VARIANT_CURSED : VARIANT_UNCURSED);
        }
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level,
                                       DamageSource damageSource, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, damageSource, recentlyHit);
        // A worn pumpkin is dropped in addition to the normal death drops.
        if (hasPumpkin()) {
            this.spawnAtLocation(Items.CARVED_PUMPKIN);
        }
    }
}
