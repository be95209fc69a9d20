/*
 * Implements a gravity-free thrown projectile whose spell type, held as an integer id in synced
 * entity data, selects both its client-side particle trail and its server-side hit effects. The
 * shooter constructor stores the type. Each tick ages the projectile, and the server removes it
 * once that age passes 120 ticks. The entity-hit and block-hit callbacks play a sound and then
 * discard it, and the entity-hit callback also applies damage and effects first. The spell id and
 * the age are written to save data and read back, so a reloaded projectile keeps its spell and its
 * remaining lifetime.
 */
package com.bramenex.bramenex.entity.projectile;

import com.bramenex.bramenex.registry.ModEntities;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class MagicProjectileEntity extends ThrowableProjectile {

    /**
     * Synced entity data, so clients, which only draw the trail, see the same spell type that the
     * server uses for hit effects.
     */
    private static final EntityDataAccessor<Integer> DATA_SPELL_TYPE =
            SynchedEntityData.defineId(MagicProjectileEntity.class, EntityDataSerializers.INT);

    /**
     * Each constant carries an explicit integer id, and that id rather than the ordinal is what
     * gets synced and saved.
     */
    public enum SpellType {
        BASIC(0),
        FIRE(1),
        POISON(2),
        FORCE(3),
        SOUL_FIRE(4),
        CURSE(5);

        public final int id;
        SpellType(int id) { this.id = id; }

        /**
         * Linear search over the constants; an unknown id, for example 9 from a damaged save,
         * falls back to BASIC instead of failing.
         */
        public static SpellType fromId(int id) {
            for (SpellType t : values()) {
                if (t.id == id) return t;
            }
            return BASIC;
        }
    }

    /**
     * Age in ticks; it is incremented on both sides but only compared against the lifetime on the
     * server, and it is persisted under LifeTicks.
     */
    private int lifeTicks = 0;

    /**
     * Type-only constructor: the spell stays at the synced default id 0, BASIC, until a setter,
     * save data or sync changes it; both constructors disable gravity so the bolt flies straight.
     */
    public MagicProjectileEntity(EntityType<? extends ThrowableProjectile> entityType, Level level) {
        super(entityType, level);
        this.setNoGravity(true);
    }

    /**
     * Passing the shooter to the superclass records it as owner, which onHitEntity uses to skip
     * the shooter and to credit damage.
     */
    public MagicProjectileEntity(Level level, LivingEntity shooter, SpellType type) {
        super(ModEntities.MAGIC_PROJECTILE.get(), shooter, level);
        this.setSpellType(type);
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Default id 0 maps to BASIC through fromId.
        builder.define(DATA_SPELL_TYPE, 0);
    }

    public SpellType getSpellType() {
        return SpellType.fromId(this.entityData.get(DATA_SPELL_TYPE));
    }

    public void setSpellType(SpellType type) {
        this.entityData.set(DATA_SPELL_TYPE, type.id);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("SpellType", this.getSpellType().id);
        tag.putInt("LifeTicks", this.lifeTicks);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing SpellType key keeps the current type, while a missing LifeTicks reads as 0 and
        // restarts the lifetime.
        if (tag.contains("SpellType")) {
            this.setSpellType(SpellType.fromId(tag.getInt("SpellType")));
        }
        this.lifeTicks = tag.getInt("LifeTicks");
    }

    @Override
    public void tick() {
        // Superclass movement and collision run first, so a hit can discard the projectile before
        // the lifetime check.
        super.tick();
        this.lifeTicks++;

        // The client only draws particles and returns; removal is decided on the server.
        if (this.level().isClientSide()) {
            spawnTrailParticles();
            return;
        }

        // Expire after a fixed lifetime
        if (this.lifeTicks > 120) {
            this.discard();
        }
    }

    private void spawnTrailParticles() {
        SpellType type = this.getSpellType();
        ParticleOptions particle = switch (type) {
            case FIRE -> ParticleTypes.FLAME;
            case POISON -> ParticleTypes.ITEM_SLIME;
            case FORCE -> ParticleTypes.POOF;
            case SOUL_FIRE -> ParticleTypes.SOUL_FIRE_FLAME;
            case CURSE -> ParticleTypes.WITCH;
            default -> ParticleTypes.ENCHANT;
        };

        Vec3 pos = this.position();
        // Two particles per tick, each offset up to 0.1 blocks per axis from the centre and
        // drifting backward at a tenth of the velocity, so a velocity of (1, 0, 0) gives particle
        // motion (-0.1, 0, 0).
        for (int i = 0; i < 2; i++) {
            this.level().addParticle(
                    particle,
                    pos.x + (this.random.nextDouble() - 0.5) * 0.2,
                    pos.y + (this.random.nextDouble() - 0.5) * 0.2,
                    pos.z + (this.random.nextDouble() - 0.5) * 0.2,
                    -this.getDeltaMovement().x * 0.1,
                    -this.getDeltaMovement().y * 0.1,
                    -this.getDeltaMovement().z * 0.1
            );
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (this.level().isClientSide()) return;

        Entity target = result.getEntity();
        Entity owner = this.getOwner();

        // A hit on the shooter returns before discard, so the projectile keeps flying; with no
        // owner, owner is null and never equals the hit entity.
        if (target == owner) return;

        DamageSource source = this.damageSources().thrown(this, owner);
        SpellType type = this.getSpellType();

        switch (type) {
            case FIRE -> {
                target.hurt(source, 5.0F);
                target.igniteForSeconds(4.0F);
            }
            case POISON -> {
                target.hurt(source, 4.0F);
                if (target instanceof LivingEntity le) {
                    le.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
                }
            }
            case FORCE -> {
                target.hurt(source, 4.0F);
                // Knockback follows the projectile's travel direction horizontally, scaled by 1.4,
                // plus a fixed 0.4 upward; hurtMarked makes the pushed velocity reach clients.
                Vec3 delta = this.getDeltaMovement().normalize();
                target.push(delta.x * 1.4, 0.4, delta.z * 1.4);
                target.hurtMarked = true;
                if (this.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(
                            ParticleTypes.SONIC_BOOM,
                            target.getX(), target.getY() + 0.5, target.getZ(),
                            1, 0, 0, 0, 0
                    );
                }
            }
            case SOUL_FIRE -> {
                target.hurt(source, 6.0F);
                target.igniteForSeconds(5.0F);
                if (this.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(
                            ParticleTypes.SOUL_FIRE_FLAME,
                            target.getX(), target.getY() + 0.5, target.getZ(),
                            8, 0.2, 0.2, 0.2, 0.05
                    );
                }
            }
            case CURSE -> {
                target.hurt(source, 6.0F);
                if (target instanceof LivingEntity le) {
                    le.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0));
                    le.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1));
                }
            }
            default -> target.hurt(source, 5.0F);
        }

        // A null player means every nearby player hears the sound, the shooter included.
        this.level().playSound(
                null,
                this.getX(), this.getY(), this.getZ(),
                SoundEvents.AMETHYST_BLOCK_HIT, SoundSource.HOSTILE, 1.0F, 1.2F
        );
        this.discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        // Any block hit ends the projectile on the server, with a softer chime than an entity hit.
        if (!this.level().isClientSide()) {
            this.level().playSound(
                    null,
                    this.getX(), this.getY(), this.getZ(),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.NEUTRAL, 0.8F, 1.4F
            );
            this.discard();
        }
    }
}
