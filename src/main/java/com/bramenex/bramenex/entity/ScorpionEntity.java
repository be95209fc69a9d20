/*
 * Defines a melee scorpion monster whose look comes from a variant number chosen by where it
 * spawns. The variant lives in synced entity data so clients see it. finalizeSpawn picks it from
 * height, sky access and biome tags, and it is written to and read back from the save under its
 * own key. Every write goes through setScorpionVariant, which clamps the value to the four known
 * ids.
 */
package com.bramenex.bramenex.entity;

import com.bramenex.bramenex.PetData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.neoforge.common.Tags;

import org.jetbrains.annotations.Nullable;

public class ScorpionEntity extends Monster {

    /**
     * These are the variant ids stored in the synced data and the save. The clamp in
     * setScorpionVariant assumes they run without gaps from DEFAULT to CAVE.
     */
    public static final int VARIANT_DEFAULT = 0;
    public static final int VARIANT_DESERT = 1;
    public static final int VARIANT_BADLANDS = 2;
    public static final int VARIANT_CAVE = 3;

    /** Same bound as the mod's cave spawn checks: below it and out of the sky counts as a cave. */
    private static final int CAVE_MAX_Y = 55;
    /**
     * This is the save-data key; if it changes, older saves load with whatever variant is already
     * defined.
     */
    private static final String TAG_VARIANT = "ScorpionVariant";
    /**
     * The INT serializer lets the server push changes to clients. The slot must be defined in
     * defineSynchedData before any get or set.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(ScorpionEntity.class, EntityDataSerializers.INT);

    public ScorpionEntity(EntityType<? extends ScorpionEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // The scorpion chases at a speed modifier of 1.1, a little above the 1.0 used by the cubes
        // and golems.
        this.goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.1D, false));
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                entity -> !PetData.isPet(this)));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The value starts at DEFAULT, and it stays DEFAULT for saves that lack the tag.
        builder.define(DATA_VARIANT, VARIANT_DEFAULT);
    }

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
        // The cave check wins over the biome. At y 40 with no sky above, even under a desert, the
        // result is CAVE. At y 60 in a desert it is DESERT. An open pit at y 40 falls through to
        // the biome tags.
        BlockPos pos = this.blockPosition();
        Holder<Biome> biome = level.getBiome(pos);
        if (pos.getY() < CAVE_MAX_Y && !level.canSeeSky(pos)) {
            setScorpionVariant(VARIANT_CAVE);
        } else if (biome.is(Tags.Biomes.IS_DESERT)) {
            setScorpionVariant(VARIANT_DESERT);
        } else if (biome.is(BiomeTags.IS_BADLANDS)) {
            setScorpionVariant(VARIANT_BADLANDS);
        } else {
            setScorpionVariant(VARIANT_DEFAULT);
        }
        // The variant is chosen before the parent runs. Entities loaded from a save skip this
        // method and keep their stored variant.
        return super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putInt(TAG_VARIANT, getScorpionVariant());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // A missing key leaves the value already defined, normally DEFAULT.
        if (compound.contains(TAG_VARIANT)) {
            setScorpionVariant(compound.getInt(TAG_VARIANT));
        }
    }

    public int getScorpionVariant() {
        return this.entityData.get(DATA_VARIANT);
    }

    public void setScorpionVariant(int variant) {
        // Out-of-range input is clamped, not rejected: 7 becomes CAVE (3) and -2 becomes DEFAULT
        // (0).
        this.entityData.set(DATA_VARIANT, Mth.clamp(variant, VARIANT_DEFAULT, VARIANT_CAVE));
    }
}
