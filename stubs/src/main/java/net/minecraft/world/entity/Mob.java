// Stand-in for Minecraft's Mob.
package net.minecraft.world.entity;

import java.util.Arrays;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public int ambientSoundTime;
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected PathNavigation navigation;
    protected LookControl lookControl;
    protected MoveControl moveControl;
    @Nullable private LivingEntity target;
    private final ItemStack[] handItems = {ItemStack.EMPTY, ItemStack.EMPTY};
    private final ItemStack[] armorItems = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};
    private ItemStack bodyArmorItem = ItemStack.EMPTY;
    protected final float[] handDropChances = new float[2];
    protected final float[] armorDropChances = new float[4];
    protected float bodyArmorDropChance;
    private boolean persistenceRequired, noAi, aggressive;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        Arrays.fill(handDropChances, 0.085F);
        Arrays.fill(armorDropChances, 0.085F);
        bodyArmorDropChance = 0.085F;
        this.navigation = createNavigation(level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() {}
    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this, level); }
    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public int getAmbientSoundInterval() { return 80; }

    // --- target ---
    @Nullable public LivingEntity getTarget() { return target; }
    /** NeoForge: LivingChangeTargetEvent (cancelable) decides the target that is set. */
    public void setTarget(@Nullable LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (!NeoForge.EVENT_BUS.post(event).isCanceled()) this.target = event.getNewAboutToBeSetTarget();
    }
    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }
    /**
     * Always true here, while the game's Mob refuses ghasts.
     */
    public boolean canAttackType(EntityType<?> type) { return true; }

    /** Melee hit for the ATTACK_DAMAGE attribute (strength and weakness modify it), plus ATTACK_KNOCKBACK. */
    public boolean doHurtTarget(Entity target) {
        // Unlike the game, no weapon enchantment bonus or fire is applied, and the attacker's own
        // speed is not cut after knockback.
        float damage = getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE) ? (float) getAttributeValue(Attributes.ATTACK_DAMAGE) : 0.0F;
        DamageSource source = damageSources().mobAttack(this);
        boolean hurt = target.hurt(source, damage);
        if (hurt) {
            double kb = getAttributes().hasAttribute(Attributes.ATTACK_KNOCKBACK) ? getAttributeValue(Attributes.ATTACK_KNOCKBACK) : 0.0;
            if (kb > 0.0 && target instanceof LivingEntity living) {
                double rad = getYRot() * (Math.PI / 180.0);
                living.knockback(kb * 0.5, Math.sin(rad), -Math.cos(rad));
            }
            setLastHurtMob(target);
        }
        return hurt;
    }
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // This is a squared reach from body width with a floor of 4, while the game's Mob compares
        // attack hitboxes instead.
        double reach = getBbWidth() * 2.0F * getBbWidth() * 2.0F + target.getBbWidth();
        return distanceToSqr(target.getX(), target.getY(), target.getZ()) <= Math.max(reach, 4.0);
    }

    // --- spawning, persistence ---
    @Nullable public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                                  @Nullable SpawnGroupData spawnGroupData) {
        // Returns the data unchanged, while the game's Mob also rolls left-handedness and a random
        // follow-range bonus.
        return spawnGroupData;
    }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    /** A mob without AI neither thinks nor moves (it does not fall either), as in the game. */
    @Override protected boolean isEffectiveAi() { return super.isEffectiveAi() && !noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }

    // --- interaction ---
    @Override public final InteractionResult interact(Player player, InteractionHand hand) {
        // Goes straight to mobInteract, while the game's Mob first handles leads and spawn eggs.
        if (!isAlive()) return InteractionResult.PASS;
        return mobInteract(player, hand);
    }
    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // --- equipment ---
    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot.getType()) {
            case HAND -> handItems[slot.getIndex()];
            case HUMANOID_ARMOR -> armorItems[slot.getIndex()];
            case ANIMAL_ARMOR -> bodyArmorItem;
        };
    }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot.getType()) {
            case HAND -> handItems[slot.getIndex()] = stack;
            case HUMANOID_ARMOR -> armorItems[slot.getIndex()] = stack;
            case ANIMAL_ARMOR -> bodyArmorItem = stack;
        }
    }
    public void setDropChance(EquipmentSlot slot, float chance) {
        switch (slot.getType()) {
            case HAND -> handDropChances[slot.getIndex()] = chance;
            case HUMANOID_ARMOR -> armorDropChances[slot.getIndex()] = chance;
            case ANIMAL_ARMOR -> bodyArmorDropChance = chance;
        }
    }
    public float getEquipmentDropChance(EquipmentSlot slot) {
        return switch (slot.getType()) {
            case HAND -> handDropChances[slot.getIndex()];
            case HUMANOID_ARMOR -> armorDropChances[slot.getIndex()];
            case ANIMAL_ARMOR -> bodyArmorDropChance;
        };
    }
    @Override protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getEquipmentDropChance(slot);
            // Drops stacks as they are, while the game also damages drops that are not guaranteed
            // and honours enchantments that keep equipment.
            if (!stack.isEmpty() && (chance > 1.0F || recentlyHit && random.nextFloat() < chance)) {
                spawnAtLocation(stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    // --- ticking ---
    /** As the game's Mob.serverAiStep: goal selection every other tick (running goals that ask for it tick every
     *  tick), target goals before goals, then navigation and look control. */
    @Override protected void serverAiStep() {
        noActionTime++;
        if ((tickCount + getId()) % 2 != 0 && tickCount > 1) {
            targetSelector.tickRunningGoals(false);
            goalSelector.tickRunningGoals(false);
        } else {
            targetSelector.tick();
            goalSelector.tick();
        }
        navigation.tick();
        // Move control, sensing and jump control are not ticked here, unlike the game's Mob.
        lookControl.tick();
    }

    // --- saving ---
    @Override public void addAdditionalSaveData(CompoundTag tag) {
        // Leash, left-handedness and loot pickup are not saved, unlike the game.
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        if (noAi) tag.putBoolean("NoAI", true);
        var registries = level().registryAccess();
        ListTag hands = new ListTag(), armor = new ListTag(), handChances = new ListTag(), armorChances = new ListTag();
        for (int i = 0; i < 2; i++) { hands.add(handItems[i].saveOptional(registries)); handChances.add(net.minecraft.nbt.FloatTag.valueOf(handDropChances[i])); }
        for (int i = 0; i < 4; i++) { armor.add(armorItems[i].saveOptional(registries)); armorChances.add(net.minecraft.nbt.FloatTag.valueOf(armorDropChances[i])); }
        tag.put("HandItems", hands);
        tag.put("ArmorItems", armor);
        tag.put("HandDropChances", handChances);
        tag.put("ArmorDropChances", armorChances);
        if (!bodyArmorItem.isEmpty()) { tag.put("body_armor_item", bodyArmorItem.save(registries)); tag.putFloat("body_armor_drop_chance", bodyArmorDropChance); }
    }
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        noAi = tag.getBoolean("NoAI");
        var registries = level().registryAccess();
        ListTag hands = tag.getList("HandItems", Tag.TAG_COMPOUND), armor = tag.getList("ArmorItems", Tag.TAG_COMPOUND);
        for (int i = 0; i < Math.min(2, hands.size()); i++) handItems[i] = ItemStack.parseOptional(registries, hands.getCompound(i));
        for (int i = 0; i < Math.min(4, armor.size()); i++) armorItems[i] = ItemStack.parseOptional(registries, armor.getCompound(i));
        ListTag handChances = tag.getList("HandDropChances", Tag.TAG_FLOAT), armorChances = tag.getList("ArmorDropChances", Tag.TAG_FLOAT);
        for (int i = 0; i < Math.min(2, handChances.size()); i++) handDropChances[i] = handChances.getFloat(i);
        for (int i = 0; i < Math.min(4, armorChances.size()); i++) armorDropChances[i] = armorChances.getFloat(i);
        if (tag.contains("body_armor_item")) {
            bodyArmorItem = ItemStack.parseOptional(registries, tag.getCompound("body_armor_item"));
            bodyArmorDropChance = tag.getFloat("body_armor_drop_chance");
        }
    }
}
