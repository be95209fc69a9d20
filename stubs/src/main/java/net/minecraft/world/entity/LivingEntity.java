// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private float health;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int invulnerableTime;
    protected float lastHurt;
    protected boolean jumping;
    public float yBodyRot, yHeadRot;
    public boolean swinging;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    protected int noActionTime;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private LivingEntity lastHurtMob;
    @Nullable protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.STEP_HEIGHT).add(Attributes.SCALE)
                .add(Attributes.GRAVITY).add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.JUMP_STRENGTH).add(Attributes.ATTACK_KNOCKBACK);
    }

    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}

    // --- attributes, health ---
    public AttributeMap getAttributes() { return attributes; }
    @Nullable public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }
    public final float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) {
        float h = getHealth();
        // No NeoForge LivingHealEvent is posted here, unlike the game with NeoForge, so heals
        // cannot be changed or cancelled.
        if (h > 0.0F) setHealth(h + amount);
    }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }
    public boolean isBaby() { return false; }
    public boolean canAttack(LivingEntity target) {
        // Has no peaceful-difficulty check; the game refuses player targets on peaceful.
        return target.isAlive() && !target.isInvulnerable() && !(target instanceof Player p && (p.isCreative() || p.isSpectator()));
    }
    @Override public boolean isPickable() { return !isRemoved(); }
    public boolean onClimbable() { return false; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }

    @Override public void setYRot(float yRot) { super.setYRot(yRot); yBodyRot = getYRot(); yHeadRot = getYRot(); }

    // --- effects ---
    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }
    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        // Posts neither of NeoForge's MobEffectEvent.Applicable or Added and skips the game's
        // canBeAffected check, so any effect applies to any entity.
        MobEffectInstance current = activeEffects.get(effect.getEffect());
        if (current == null) {
            activeEffects.put(effect.getEffect(), effect);
            effect.getEffect().value().addAttributeModifiers(attributes, effect.getAmplifier());
            return true;
        }
        if (!current.update(effect)) return false;
        current.getEffect().value().addAttributeModifiers(attributes, current.getAmplifier());
        return true;
    }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    @Nullable public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public boolean removeEffect(Holder<MobEffect> effect) {
        // No NeoForge MobEffectEvent.Remove is posted, so removal cannot be cancelled.
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) onEffectRemoved(removed);
        return removed != null;
    }
    protected void onEffectRemoved(MobEffectInstance effect) {
        effect.getEffect().value().removeAttributeModifiers(attributes);
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
    }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    /** Effects count down; regeneration, poison and wither act at the game's intervals. */
    protected void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        java.util.List<Runnable> actions = new java.util.ArrayList<>();
        while (it.hasNext()) {
            MobEffectInstance e = it.next();
            int interval;
            // Only regeneration, poison and wither act here; other ticking effects of the game,
            // such as hunger, just count down.
            if (e.is(MobEffects.REGENERATION)) {
                interval = 50 >> e.getAmplifier();
                if (interval == 0 || e.getDuration() % interval == 0) actions.add(() -> heal(1.0F));
            } else if (e.is(MobEffects.POISON)) {
                interval = 25 >> e.getAmplifier();
                if ((interval == 0 || e.getDuration() % interval == 0) && getHealth() > 1.0F) actions.add(() -> hurt(damageSources().magic(), 1.0F));
            } else if (e.is(MobEffects.WITHER)) {
                interval = 40 >> e.getAmplifier();
                if (interval == 0 || e.getDuration() % interval == 0) actions.add(() -> hurt(damageSources().wither(), 1.0F));
            }
            // Expiry posts no NeoForge MobEffectEvent.Expired.
            if (!e.tick()) { it.remove(); onEffectRemoved(e); }
        }
        actions.forEach(Runnable::run);
    }

    // --- combat ---
    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public void setLastHurtByMob(@Nullable LivingEntity mob) { lastHurtByMob = mob; lastHurtByMobTimestamp = tickCount; }
    @Nullable public LivingEntity getLastHurtMob() { return lastHurtMob; }
    public void setLastHurtMob(Entity entity) {
        lastHurtMob = entity instanceof LivingEntity l ? l : null;
    }
    public void setLastHurtByPlayer(@Nullable Player player) { lastHurtByPlayer = player; lastHurtByPlayerTime = tickCount; }

    /** NeoForge's LivingIncomingDamageEvent first (amount changeable, cancelable), then the hurt cooldown, armor and
     *  resistance, the health loss, knockback from the attacker, and death at zero health. */
    @Override public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        if (level().isClientSide() || isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        DamageContainer container = new DamageContainer(source, amount);
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) return false;
        amount = container.getNewDamage();
        if (amount < 0.0F) amount = 0.0F;
        noActionTime = 0;
        boolean fullHit = true;
        // Has no shield blocking, unlike the game's hurt.
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fullHit = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtTime = 10;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living && living != this) {
            setLastHurtByMob(living);
            if (attacker instanceof Player player) setLastHurtByPlayer(player);
        }
        if (fullHit) {
            hurtMarked = true;
            Entity direct = source.getDirectEntity();
            if (direct != null && !source.is(DamageTypes.EXPLOSION) && !source.is(DamageTypes.PLAYER_EXPLOSION)) {
                double dx = direct.getX() - getX(), dz = direct.getZ() - getZ();
                if (direct instanceof net.minecraft.world.entity.projectile.Projectile) {
                    Vec3 m = direct.getDeltaMovement();
                    dx = -m.x;
                    dz = -m.z;
                }
                knockback(0.4F, dx, dz);
            }
        }
        if (isDeadOrDying()) die(source);
        return true;
    }
    protected void actuallyHurt(DamageSource source, float amount) {
        // Posts neither NeoForge's LivingDamageEvent.Pre nor Post, and applies no absorption
        // hearts or enchantment protection.
        if (isInvulnerableTo(source)) return;
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        // Resistance is applied before armor here; the game applies armor first, so the results
        // differ when both are present.
        if (resistance != null) amount = Math.max(amount * (25 - (resistance.getAmplifier() + 1) * 5) / 25.0F, 0.0F);
        // Armor reduces every damage type here, including those the game's bypasses_armor tag lets
        // through, such as magic.
        double armor = attributes.hasAttribute(Attributes.ARMOR) ? getAttributeValue(Attributes.ARMOR) : 0.0;
        if (armor > 0) {
            double toughness = attributes.hasAttribute(Attributes.ARMOR_TOUGHNESS) ? getAttributeValue(Attributes.ARMOR_TOUGHNESS) : 0.0;
            double f = 2.0 + toughness / 4.0;
            double g = Math.max(armor - amount / f, armor * 0.2);
            amount = (float) (amount * (1.0 - Math.min(20.0, g) / 25.0));
        }
        if (amount != 0.0F) setHealth(getHealth() - amount);
    }

    /** NeoForge's LivingDeathEvent (cancelable), then loot drops and, for anything but a player, removal (a cancelled
     *  death left at zero health is removed after 20 ticks, as the game's death animation). */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        if (level() instanceof ServerLevel serverLevel) dropAllDeathLoot(serverLevel, source);
        if (!(this instanceof Player)) remove(RemovalReason.KILLED);
    }
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        boolean recentlyHit = lastHurtByPlayer != null && tickCount - lastHurtByPlayerTime < 100;
        dropCustomDeathLoot(level, source, recentlyHit);
        dropEquipment();
    }
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}
    protected void dropEquipment() {}

    /** Game behaviour, after NeoForge's LivingKnockBackEvent (cancelable, strength and ratios changeable). */
    public void knockback(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return;
        strength = event.getStrength();
        x = event.getRatioX();
        z = event.getRatioZ();
        if (attributes.hasAttribute(Attributes.KNOCKBACK_RESISTANCE)) strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        while (x * x + z * z < 1.0E-5) { x = (Math.random() - Math.random()) * 0.01; z = (Math.random() - Math.random()) * 0.01; }
        hasImpulse = true;
        Vec3 m = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(m.x / 2.0 - push.x, onGround() ? Math.min(0.4, m.y / 2.0 + strength) : m.y, m.z / 2.0 - push.z);
    }

    public void swing(InteractionHand hand) { swing(hand, false); }
    public void swing(InteractionHand hand, boolean updateSelf) { swinging = true; swingingArm = hand; }

    // --- equipment ---
    public abstract ItemStack getItemBySlot(EquipmentSlot slot);
    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(getSlotForHand(hand)); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(getSlotForHand(hand), stack); }
    public static EquipmentSlot getSlotForHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }

    // --- ticking ---
    @Override public void tick() {
        super.tick();
        if (!level().isClientSide()) tickEffects();
        aiStep();
        if (isDeadOrDying() && !isRemoved() && !(this instanceof Player) && ++deathTime >= 20) remove(RemovalReason.KILLED);
    }
    @Override public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (isAlive() && !canBreatheUnderwater() && isUnderWater() && !hasEffect(MobEffects.WATER_BREATHING)) {
            setAirSupply(getAirSupply() - 1);
            if (getAirSupply() <= -20) { setAirSupply(0); hurt(damageSources().drown(), 2.0F); }
        } else if (getAirSupply() < getMaxAirSupply()) {
            setAirSupply(Math.min(getAirSupply() + 4, getMaxAirSupply()));
        }
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (lastHurtByPlayer != null && tickCount - lastHurtByPlayerTime > 100) lastHurtByPlayer = null;
    }
    public boolean canBreatheUnderwater() { return false; }
    @Override protected boolean flies() { return this instanceof net.minecraft.world.entity.animal.FlyingAnimal; }
    /** Server AI, then the motion: it moves by its delta movement (damped) and settles on the ground. */
    public void aiStep() {
        if (!isEffectiveAi()) return;
        serverAiStep();
        if (!isPassenger()) {
            if (jumping && onGround()) { setDeltaMovement(getDeltaMovement().x, 0.42, getDeltaMovement().z); setOnGround(false); }
            Vec3 m = getDeltaMovement();
            if (m.lengthSqr() > 1.0E-7) {
                // Moves straight to the new position with no block collision, unlike the game's
                // travel and move, so entities can pass into blocks.
                setPos(getX() + m.x, getY() + m.y, getZ() + m.z);
                // Uses a flat 0.6 damping instead of the game's block friction and air drag.
                setDeltaMovement(Math.abs(m.x) < 0.003 ? 0 : m.x * 0.6, flies() || isNoGravity() ? m.y * 0.6 : m.y - 0.08, Math.abs(m.z) < 0.003 ? 0 : m.z * 0.6);
            }
            if (!isNoGravity() && !flies() && !onClimbable()) fallToGround();
        }
        for (Entity passenger : getPassengers()) positionRider(passenger);
    }
    protected boolean isEffectiveAi() { return !level().isClientSide(); }
    protected void serverAiStep() {}
    /** As the game: damage for the blocks fallen beyond SAFE_FALL_DISTANCE (none with slow falling). */
    @Override public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        // Posts no NeoForge LivingFallEvent and ignores the fall damage multiplier attribute the
        // game applies.
        if (hasEffect(MobEffects.SLOW_FALLING)) return false;
        float safe = attributes.hasAttribute(Attributes.SAFE_FALL_DISTANCE) ? (float) getAttributeValue(Attributes.SAFE_FALL_DISTANCE) : 3.0F;
        int damage = (int) Math.ceil((fallDistance - safe) * multiplier);
        if (damage <= 0) return false;
        hurt(source, damage);
        return true;
    }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = new Vec3(getX(), getEyeY(), getZ()), to = new Vec3(other.getX(), other.getEyeY(), other.getZ());
        if (to.distanceTo(from) > 128.0) return false;
        // Samples four points per block along the eye line and tests whole blocks with
        // blocksMotion, unlike the game's collision-shape ray clip, so partial blocks count as
        // fully blocking and corners can be skipped.
        int steps = (int) Math.ceil(to.distanceTo(from) * 4);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.add(to.subtract(from).scale(i / (double) steps));
            BlockPos bp = BlockPos.containing(p.x, p.y, p.z);
            if (level().getBlockState(bp).blocksMotion()) return false;
        }
        return true;
    }

    // --- saving ---
    @Override public void addAdditionalSaveData(CompoundTag tag) {
        // DeathTime, absorption and the hurt-by timestamp are not saved, unlike the game.
        tag.putFloat("Health", health);
        tag.putShort("HurtTime", (short) hurtTime);
        ListTag attrs = new ListTag();
        for (ResourceLocation id : BuiltInRegistries.ATTRIBUTE.keySet()) {
            Holder<Attribute> h = BuiltInRegistries.ATTRIBUTE.getHolder(id).orElseThrow();
            if (!attributes.hasAttribute(h)) continue;
            CompoundTag a = new CompoundTag();
            a.putString("id", id.toString());
            // Only base values are saved, unlike the game, which also stores each attribute's
            // modifiers.
            a.putDouble("base", attributes.getBaseValue(h));
            attrs.add(a);
        }
        tag.put("attributes", attrs);
        ListTag effects = new ListTag();
        for (MobEffectInstance e : activeEffects.values()) {
            CompoundTag t = new CompoundTag();
            t.putString("id", e.getEffect().getRegisteredName());
            t.putInt("duration", e.getDuration());
            t.putByte("amplifier", (byte) e.getAmplifier());
            t.putBoolean("ambient", e.isAmbient());
            t.putBoolean("show_particles", e.isVisible());
            t.putBoolean("show_icon", e.showIcon());
            effects.add(t);
        }
        if (!effects.isEmpty()) tag.put("active_effects", effects);
    }
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        ListTag attrs = tag.getList("attributes", Tag.TAG_COMPOUND);
        for (int i = 0; i < attrs.size(); i++) {
            CompoundTag a = attrs.getCompound(i);
            BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse(a.getString("id"))).ifPresent(h -> {
                AttributeInstance inst = attributes.getInstance(h);
                if (inst != null) inst.setBaseValue(a.getDouble("base"));
            });
        }
        ListTag effects = tag.getList("active_effects", Tag.TAG_COMPOUND);
        for (int i = 0; i < effects.size(); i++) {
            CompoundTag t = effects.getCompound(i);
            BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(t.getString("id"))).ifPresent(h ->
                addEffect(new MobEffectInstance(h, t.getInt("duration"), t.getByte("amplifier"), t.getBoolean("ambient"),
                        t.getBoolean("show_particles"), t.getBoolean("show_icon"))));
        }
        // Assigned without the clamp setHealth applies, while the game loads health through
        // setHealth.
        if (tag.contains("Health")) health = tag.getFloat("Health");
        hurtTime = tag.getShort("HurtTime");
    }
}
