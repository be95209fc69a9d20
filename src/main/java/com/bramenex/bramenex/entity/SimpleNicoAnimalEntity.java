/*
 * Defines a ground mob whose AI goals, save data and client-synced state share two values: an
 * integer variant and a play-dead flag. Movement, melee and looking goals check the flag in
 * canUse, so while it is set the mob only floats and keeps its hurt-by target. For opossum types,
 * a hit that the parent accepts on the server sets the flag and a random countdown. aiStep then
 * decrements that countdown each tick until it clears the flag. Squirrel types pick their variant
 * from the spawn biome, monster-category types also hunt players, and every instance climbs any
 * wall it bumps into.
 */
package com.bramenex.bramenex.entity;

import com.bramenex.bramenex.PetData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

public class SimpleNicoAnimalEntity extends PathfinderMob {
    /**
     * These are kept in synched entity data rather than plain fields so that client copies of the
     * entity receive the variant and the play-dead flag.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT = SynchedEntityData.defineId(SimpleNicoAnimalEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_PLAYING_DEAD = SynchedEntityData.defineId(SimpleNicoAnimalEntity.class, EntityDataSerializers.BOOLEAN);
    
    /**
     * Remaining ticks of play-dead. It is counted down only on the server and only while
     * DATA_PLAYING_DEAD is true.
     */
    private int playDeadTicks = 0;

    public SimpleNicoAnimalEntity(EntityType<? extends SimpleNicoAnimalEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The defaults are variant 0 and not playing dead; finalizeSpawn changes the variant only
        // for squirrel types.
        builder.define(DATA_VARIANT, 0);
        builder.define(DATA_PLAYING_DEAD, false);
    }

    public int getAnimalVariant() { return this.entityData.get(DATA_VARIANT); }
    public void setAnimalVariant(int variant) { this.entityData.set(DATA_VARIANT, variant); }
    public boolean isPlayingDead() { return this.entityData.get(DATA_PLAYING_DEAD); }
    public void setPlayingDead(boolean playingDead) { this.entityData.set(DATA_PLAYING_DEAD, playingDead); }

    @Override
    protected void registerGoals() {
        // FloatGoal and the target goals are not gated by the flag. A mob playing dead still stays
        // afloat and still records who hit it; only the goals that act on the target wait.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        
        // Attack goal - CAN be disabled when playing dead
        this.goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.0D, false) {
            @Override
            public boolean canUse() {
                return !isPlayingDead() && super.canUse();
            }
        });

        // Wander - CAN be disabled when playing dead
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.9D) {
            @Override
            public boolean canUse() {
                return !isPlayingDead() && super.canUse();
            }
        });

        // Look at player - CAN be disabled when playing dead
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 6.0F) {
            @Override
            public boolean canUse() {
                return !isPlayingDead() && super.canUse();
            }
        });

        // Random look - CAN be disabled when playing dead
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this) {
            @Override
            public boolean canUse() {
                return !isPlayingDead() && super.canUse();
            }
        });

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        
        // Only monster mobs should auto-target players
        if (this.getType().getCategory() == MobCategory.MONSTER) {
            // The predicate tests this mob rather than the candidate, so when PetData.isPet
            // reports this mob as a pet it never picks players through this goal. The 20 is the
            // random check interval and true requires line of sight.
            this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 20, true, false, 
                entity -> !PetData.isPet(this)));
        }
    }

    @Nullable
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
        // The biome is read at the spawn block position and is used only for squirrel types below.
        var biome = level.getBiome(this.blockPosition());
        
        // Squirrel variant based on biome
        if (this.getType().toShortString().contains("squirrel")) {
            if (biome.is(BiomeTags.IS_TAIGA)) {
                this.setAnimalVariant(2);
            } else if (biome.is(BiomeTags.IS_HILL) || biome.is(BiomeTags.IS_MOUNTAIN)) {
                this.setAnimalVariant(1);
            } else {
                this.setAnimalVariant(level.getRandom().nextInt(3));
            }
        }
        
        return data;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The play-dead reaction follows only damage that super.hurt accepted, so hits it rejects
        // don't trigger it.
        boolean hurt = super.hurt(source, amount);
        if (hurt && this.getType().toShortString().contains("opossum") && !this.level().isClientSide) {
            this.setPlayingDead(true);
            // 200 plus nextInt(100) gives 200 to 299 ticks. Every new accepted hit restarts the
            // count rather than adding to it.
            this.playDeadTicks = 200 + random.nextInt(100);
            this.goalSelector.getRunningGoals().forEach(WrappedGoal::stop); // the goals can't start again while it plays dead
        }
        return hurt;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!this.level().isClientSide && this.isPlayingDead()) {
            // Example: with 250 ticks set, the flag clears on the 250th server aiStep after the
            // hit. A flag loaded with 0 ticks goes to -1 and clears on the next tick.
            this.playDeadTicks--;
            if (this.playDeadTicks <= 0) {
                this.setPlayingDead(false);
            }
        }
    }

    @Override
    public boolean onClimbable() {
        // Climbs when pushing against a wall
        return this.horizontalCollision || super.onClimbable();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        // These keys are read back in readAdditionalSaveData, so a mob saved mid play-dead resumes
        // the same countdown after reload.
        compound.putInt("AnimalVariant", this.getAnimalVariant());
        compound.putBoolean("PlayingDead", this.isPlayingDead());
        compound.putInt("PlayDeadTicks", this.playDeadTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        if (compound.contains("AnimalVariant")) this.setAnimalVariant(compound.getInt("AnimalVariant"));
        if (compound.contains("PlayingDead")) this.setPlayingDead(compound.getBoolean("PlayingDead"));
        // This key is read without a contains check, so an absent key yields 0 and a restored
        // play-dead flag then clears on the first server tick.
        this.playDeadTicks = compound.getInt("PlayDeadTicks");
    }
}
