/*
 * Implements a capture crystal item that turns a living mob into stored data and back again.
 * Right-clicking a mob with an unbound empty crystal runs tryCapture, which rolls a capture chance
 * and writes the mob's type, NBT, equipment, nature, traits and stat points into the custom data
 * of a new full crystal. Using a full crystal on a block spawns the mob from that data as an owned
 * pet and hands back an empty-item crystal that still carries the data plus the pet's UUID, which
 * use later reads to recall the pet. Crystal data lives under the DATA_ keys, while the live pet
 * mirrors selected fields under BrameNex-prefixed keys in its persistent data; applyStatAttributes
 * turns either into attribute base values.
 */
package com.bramenex.bramenex.item;

import com.bramenex.bramenex.AttunementBehaviors;
import com.bramenex.bramenex.PetData;
import com.bramenex.bramenex.data.CaptureDifficultySavedData;
import com.bramenex.bramenex.data.MobDexData;
import com.bramenex.bramenex.data.MobDexEntry;
import com.bramenex.bramenex.data.Nature;
import com.bramenex.bramenex.data.PetElement;
import com.bramenex.bramenex.data.PetStats;
import com.bramenex.bramenex.data.PlayerMobDexData;
import com.bramenex.bramenex.data.RecalledPetsSavedData;
import com.bramenex.bramenex.data.TrainerRank;
import com.bramenex.bramenex.data.Trait;
import com.bramenex.bramenex.data.Traits;
import com.bramenex.bramenex.entity.ScarecrowEntity;
import com.bramenex.bramenex.registry.ModAttachments;
import com.bramenex.bramenex.registry.ModEntities;
import com.bramenex.bramenex.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.Saddleable;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;

/**
 * The same class backs both the empty and the full crystal item, and the filled flag set at
 * construction decides which behaviours apply. A crystal counts as bound when its data holds an
 * entity type, whichever of the two items it is.
 */
public final class CaptureCrystalItem extends Item {
    /**
     * Keys in the stack's CUSTOM_DATA tag. DATA_ENTITY_TYPE doubles as the bound marker, because
     * isBound only checks for it.
     */
    public static final String DATA_ENTITY_TYPE = "entity_type";
    public static final String DATA_DISPLAY_NAME = "display_name";
    public static final String DATA_LEVEL = "level";
    public static final String DATA_XP = "xp";
    public static final String DATA_NATURE = "nature";
    public static final String DATA_TRAITS = "traits";
    public static final String DATA_UNSPENT = "unspent";
    public static final String DATA_HP_PTS = "hp_pts";
    public static final String DATA_STR_PTS = "str_pts";
    public static final String DATA_SPD_PTS = "spd_pts";
    public static final String DATA_CRYSTAL_ID = "crystal_id";
    public static final String DATA_STARTER = "starter";
    public static final String DATA_OWNER = "owner";
    /**
     * Comma-joined trait list that normalizeTraitData rewrites in canonical form, or drops when it
     * parses to nothing.
     */
    public static final String DATA_PENDING_TRAIT_CHOICES = "pending_trait_choices";
    public static final String DATA_ATTUNEMENT = "attunement";
    /**
     * UUID of the spawned pet while it is out. It is present only between deployment and recall or
     * return, and findActivePet uses it to locate the entity across all levels.
     */
    public static final String DATA_ACTIVE_ENTITY = "active_entity";
    public static final String DATA_HEALTH = "health";
    public static final String DATA_MAX_HEALTH = "max_health";
    public static final String DATA_GENDER = "gender";
    /**
     * Rank and element ids stored for species without a MobDex entry, so the tooltip and the stat
     * code can build an entry without the live mob.
     */
    public static final String DATA_INFERRED_RANK = "inferred_rank";
    public static final String DATA_INFERRED_ELEMENTS = "inferred_elements";
    private static final String DATA_AGE = "age";
    private static final String DATA_HAS_CUSTOM_NAME = "has_custom_name";
    private static final String DATA_EQUIPMENT = "equipment";
    private static final String DATA_EQUIPMENT_SLOT = "slot";
    private static final String DATA_EQUIPMENT_STACK = "stack";
    private static final String DATA_SHEEP_COLOR = "sheep_color";
    private static final String DATA_SLIME_SIZE = "slime_size";
    private static final String DATA_VILLAGER_TYPE = "villager_type";
    private static final String DATA_VILLAGER_PROFESSION = "villager_profession";
    private static final String DATA_VILLAGER_LEVEL = "villager_level";
    private static final String DATA_VILLAGER_XP = "villager_xp";
    private static final String DATA_PARROT_VARIANT = "parrot_variant";
    private static final String DATA_SCARECROW_VARIANT = "scarecrow_variant";
    /**
     * Full saved entity NBT, stored after identity, position and the mirrored BrameNex keys have
     * been stripped.
     */
    private static final String DATA_ENTITY_NBT = "entity_nbt";
    /**
     * Game time in ticks before which the crystal refuses to deploy. It is set when a pet returns
     * dead.
     */
    private static final String DATA_DEATH_COOLDOWN_UNTIL = "death_cooldown_until";
    // Custom base stats for this crystal. When present, they override the mob's
    // default MobDex base stats.
    private static final String DATA_CUSTOM_BASE_HP = "custom_base_hp";
    /**
     * Key in the pet's persistent data that caches the inputs last used by refreshActivePetStats.
     */
    private static final String STAT_SIGNATURE = "BrameNexStatSig";
    private static final String DATA_CUSTOM_BASE_STR = "custom_base_str";
    private static final String DATA_CUSTOM_BASE_SPD = "custom_base_spd";
    private static final String GENDER_MALE = "male";
    private static final String GENDER_FEMALE = "female";
    /**
     * Stored on the player's persistent data rather than on the crystal, so the wait after a
     * failed capture covers every crystal the player holds.
     */
    private static final String CAPTURE_COOLDOWN_UNTIL = "BrameNexCaptureCooldownUntil";
    /**
     * Death cooldown bounds in ticks: 240 is 12 seconds and 1800 is 90 seconds at 20 ticks per
     * second.
     */
    private static final int MIN_DEATH_COOLDOWN_TICKS = 240;
    private static final int MAX_DEATH_COOLDOWN_TICKS = 1800;
    /**
     * 100 ticks, five seconds, between capture attempts after a rejected roll.
     */
    private static final int FAILED_CAPTURE_COOLDOWN_TICKS = 100;
    /**
     * Species that can only be captured once every other registered MobDex species is in the
     * player's capture record.
     */
    private static final Set<ResourceLocation> COMPLETE_DEX_REQUIRED_TYPES = Set.of(
            ResourceLocation.parse("minecraft:ender_dragon"),
            ResourceLocation.parse("minecraft:wither"),
            ResourceLocation.parse("minecraft:warden")
    );
    /**
     * Slots whose items travel with the pet; saveEquipment skips the empty ones.
     */
    private static final EquipmentSlot[] CAPTURED_EQUIPMENT_SLOTS = {
            EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND, EquipmentSlot.HEAD,
            EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.BODY
    };
    /**
     * True for the full crystal item. Capture and recall only run on the empty item, and deploying
     * only runs on the full one.
     */
    private final boolean filled;

    public CaptureCrystalItem(boolean filled, Properties properties) {
        super(properties);
        this.filled = filled;
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // The public tryCapture holds the capture logic; this override only forwards the
        // interaction to it.
        return tryCapture(stack, player, target, hand);
    }

    /**
     * Checks run in a fixed order: item and target kind, bound state and pet status, then on the
     * server the rank, the dex gate, the cooldown and the random roll. Only a failed roll sets the
     * attempt cooldown, so rank and dex refusals cost the player nothing. PASS is returned for
     * anything not meant for this item so the normal interaction continues.
     */
    public InteractionResult tryCapture(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (filled || target instanceof Player || !(target instanceof Mob)) {
            return InteractionResult.PASS;
        }
        // Only the registered empty crystal item can capture.
        if (!stack.is(ModItems.EMPTY_CAPTURE_CRYSTAL.get())) {
            return InteractionResult.PASS;
        }
        // An empty-item crystal that has data is holding a deployed pet's record, and a capture
        // would overwrite it.
        if (isBound(stack)) {
            if (!player.level().isClientSide) {
                player.displayClientMessage(Component.translatable("message.bramenex.crystal_bound"), true);
            }
            return InteractionResult.FAIL;
        }
        // Pets can never be captured; the message only differs between the player's own pet and
        // someone else's.
        if (PetData.isPet(target)) {
            if (!player.level().isClientSide) {
                if (PetData.hasOwner(target, player.getUUID())) {
                    player.displayClientMessage(Component.translatable("message.bramenex.cannot_capture_own_pet").withStyle(ChatFormatting.YELLOW), true);
                } else {
                    player.displayClientMessage(Component.translatable("message.bramenex.cannot_capture_other_pet").withStyle(ChatFormatting.RED), true);
                }
            }
            return InteractionResult.FAIL;
        }
        Level level = player.level();
        // The client reports success without changing anything, so the hand animation plays; all
        // state changes happen on the server.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.FAIL;
        }

        ResourceLocation targetId = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType());
        // Creative-mode players (instabuild) skip the rank, dex gate, cooldown and roll, and
        // always capture.
        if (!serverPlayer.getAbilities().instabuild) {
            MobDexEntry targetEntry = MobDexData.get(targetId);
            TrainerRank playerRank = serverPlayer.getData(ModAttachments.PLAYER_MOBDEX).trainerRank();
            // Species without a MobDex entry get a rank inferred from the live mob.
            TrainerRank mobRank = targetEntry == null ? MobDexData.inferRank(target) : targetEntry.rank();
            int difficultyScale = CaptureDifficultySavedData.get(serverPlayer.getServer()).getDifficultyScale();
            // Positive when the mob outranks the player, by ordinal distance; a mob two ranks
            // above the player gives 2.
            int rankDiff = mobRank.ordinal() - playerRank.ordinal();
            // Difficulty scale 2 refuses outright when canCatch fails. Scale 1 instead shrinks the
            // chance further down, and any other scale ignores rank.
            if (difficultyScale == 2 && !playerRank.canCatch(mobRank)) {
                player.displayClientMessage(Component.translatable(
                        "message.bramenex.rank_too_low", mobRank.displayName(), playerRank.displayName()).withStyle(ChatFormatting.RED), true);
                return InteractionResult.FAIL;
            }
            if (requiresCompleteCaptureDex(targetId) && !hasCapturedEveryRequiredMob(serverPlayer, targetId)) {
                player.displayClientMessage(Component.translatable("message.bramenex.capture_requires_all_mobs"), true);
                return InteractionResult.FAIL;
            }
            long cooldownRemaining = captureAttemptCooldownRemaining(serverPlayer, (ServerLevel) level);
            if (cooldownRemaining > 0L) {
                player.displayClientMessage(Component.translatable("message.bramenex.capture_wait", ticksToSeconds(cooldownRemaining)), true);
                return InteractionResult.FAIL;
            }
            // Example at scale 1: a mob at half health has a chance of 0.575. Being two ranks
            // above the player multiplies this by 0.55 squared (0.3025), which gives about 0.174,
            // and the result never drops below the 0.04 floor.
            float chance = captureChance(target, targetId);
            if (difficultyScale == 1 && rankDiff > 0) {
                chance = Math.max(0.04F, chance * (float) Math.pow(0.55, rankDiff));
            }
            // The roll uses the target's own random source, and a value at or above the chance
            // fails.
            if (target.getRandom().nextFloat() >= chance) {
                setCaptureAttemptCooldown(serverPlayer, (ServerLevel) level);
                angerOnRejectedCapture(target, serverPlayer);
                player.displayClientMessage(Component.translatable("message.bramenex.capture_rejected", target.getDisplayName()), true);
                return InteractionResult.FAIL;
            }
        }

        // The capture data is built from the live mob before it is discarded, because it reads the
        // mob's NBT, health and equipment.
        CompoundTag data = createCaptureData(serverPlayer, target);
        ItemStack full = new ItemStack(ModItems.FULL_CAPTURE_CRYSTAL.get());
        full.set(DataComponents.CUSTOM_DATA, CustomData.of(data));

        // A single crystal is swapped in place. From a stack, one crystal is consumed and the full
        // crystal goes to the inventory, or is dropped at the player when there is no room.
        if (stack.getCount() == 1) {
            player.setItemInHand(hand, full);
        } else {
            stack.shrink(1);
            if (!player.getInventory().add(full)) {
                player.drop(full, false);
            }
        }

        // The mob is removed only after the full crystal is in hand, and the dex is updated last
        // from the stored data.
        target.discard();
        recordCapture(serverPlayer, target.getType(), data);
        player.displayClientMessage(Component.translatable("message.bramenex.captured", data.getString(DATA_DISPLAY_NAME)), true);
        return InteractionResult.CONSUME;
    }

    /**
     * Null-tolerant check that the stack is the empty crystal item, whether bound or not.
     */
    public static boolean isEmptyCaptureCrystal(ItemStack stack) {
        return stack != null && stack.is(ModItems.EMPTY_CAPTURE_CRYSTAL.get());
    }

    /**
     * Marks the species as discovered and captured, and records the nature and every trait in the
     * data as discovered. The attachment is written back only when one of these calls reports a
     * change.
     */
    private static void recordCapture(ServerPlayer player, EntityType<?> type, CompoundTag data) {
        PlayerMobDexData dex = player.getData(ModAttachments.PLAYER_MOBDEX);
        boolean changed = false;
        if (type != null && dex.discover(BuiltInRegistries.ENTITY_TYPE.getKey(type))) {
            changed = true;
        }
        if (type != null && dex.capture(BuiltInRegistries.ENTITY_TYPE.getKey(type))) {
            changed = true;
        }
        if (data != null) {
            String nature = data.getString(DATA_NATURE);
            if (!nature.isBlank() && dex.discoverNature(nature)) {
                changed = true;
            }
            for (String traitId : Traits.parseTraitList(data.getString(DATA_TRAITS))) {
                if (dex.discoverTrait(traitId)) {
                    changed = true;
                }
            }
        }
        if (changed) {
            player.setData(ModAttachments.PLAYER_MOBDEX, dex);
        }
    }

    /**
     * Capture chance rises linearly with missing health. Most mobs go from 0.25 at full health to
     * 0.90 at zero, and iron golems go from 0.03 to 0.25. Example: a mob at 10 of 20 health has a
     * missingRatio of 0.5 and a chance of 0.25 + 0.5 × 0.65 = 0.575, while a golem at the same
     * ratio gets 0.14. The max health floor of 1 keeps the division defined.
     */
    private static float captureChance(LivingEntity target, ResourceLocation targetId) {
        float maxHealth = Math.max(1.0F, target.getMaxHealth());
        float health = target.getHealth();
        float missingRatio = Mth.clamp(1.0F - (health / maxHealth), 0.0F, 1.0F);
        if (isIronGolem(targetId)) {
            return Mth.clamp(0.03F + missingRatio * 0.22F, 0.03F, 0.25F);
        }
        return Mth.clamp(0.25F + missingRatio * 0.65F, 0.25F, 0.90F);
    }

    private static long captureAttemptCooldownRemaining(ServerPlayer player, ServerLevel level) {
        // Ticks left until the stored end time. A missing key reads as 0, which gives no cooldown.
        return Math.max(0L, player.getPersistentData().getLong(CAPTURE_COOLDOWN_UNTIL) - level.getGameTime());
    }

    private static void setCaptureAttemptCooldown(ServerPlayer player, ServerLevel level) {
        player.getPersistentData().putLong(CAPTURE_COOLDOWN_UNTIL, level.getGameTime() + FAILED_CAPTURE_COOLDOWN_TICKS);
    }

    /**
     * A refused iron golem holds a persistent anger at the player for 600 ticks, while any other
     * mob only retargets the player.
     */
    private static void angerOnRejectedCapture(LivingEntity target, ServerPlayer player) {
        if (target instanceof IronGolem golem) {
            golem.setPersistentAngerTarget(player.getUUID());
            golem.setRemainingPersistentAngerTime(600);
            golem.setTarget(player);
            return;
        }
        if (target instanceof Mob mob) {
            mob.setTarget(player);
        }
    }

    private static boolean requiresCompleteCaptureDex(ResourceLocation targetId) {
        return targetId != null && COMPLETE_DEX_REQUIRED_TYPES.contains(targetId);
    }

    /**
     * Every MobDex entry except the target itself and the other gated species must be captured.
     * Entries whose type is not in this game's entity registry are skipped, so they cannot block
     * the check.
     */
    private static boolean hasCapturedEveryRequiredMob(ServerPlayer player, ResourceLocation targetId) {
        PlayerMobDexData dex = player.getData(ModAttachments.PLAYER_MOBDEX);
        for (MobDexEntry entry : MobDexData.ENTRIES) {
            ResourceLocation required = entry.entityType();
            if (required.equals(targetId) || requiresCompleteCaptureDex(required)) {
                continue;
            }
            if (BuiltInRegistries.ENTITY_TYPE.containsKey(required) && !dex.hasCaptured(required)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isIronGolem(ResourceLocation entityType) {
        // Compared as a string against the vanilla id; a null id is never a golem.
        return entityType != null && "minecraft:iron_golem".equals(entityType.toString());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.getItemInHand(usedHand);
        if (filled || !isBound(stack)) {
            return InteractionResultHolder.pass(stack);
        }
        if (level.isClientSide) {
            return InteractionResultHolder.success(stack);
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.fail(stack);
        }

        // Works on a copy of the data, so the held stack is only replaced, never edited.
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        normalizeTraitData(data);
        // Crystals without a stored owner pass this check for any player.
        if (!isOwner(data, serverPlayer)) {
            player.displayClientMessage(Component.translatable("message.bramenex.not_owner"), true);
            return InteractionResultHolder.fail(stack);
        }

        Optional<LivingEntity> active = findActivePet((ServerLevel) level, data);
        if (active.isPresent()) {
            LivingEntity pet = active.get();
            updateDataFromPet(data, pet);
            removeOwnedVexes(serverPlayer, pet);
            pet.discard();
        } else if (data.hasUUID(DATA_ACTIVE_ENTITY)) {
            RecalledPetsSavedData.get(serverPlayer.getServer()).markRecalled(data.getUUID(DATA_ACTIVE_ENTITY));
        }
        // The active key is removed in both cases, so the full crystal can be deployed again.
        data.remove(DATA_ACTIVE_ENTITY);
        ItemStack full = new ItemStack(ModItems.FULL_CAPTURE_CRYSTAL.get());
        full.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        player.setItemInHand(usedHand, full);
        player.displayClientMessage(Component.translatable("message.bramenex.recalled", data.getString(DATA_DISPLAY_NAME)), true);
        return InteractionResultHolder.consume(full);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!filled) {
            return InteractionResult.PASS;
        }
        Level level = context.getLevel();
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        ItemStack stack = context.getItemInHand();
        Player player = context.getPlayer();
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.FAIL;
        }

        // The owner check reads the stack's tag without copying it; the copy is made only once the
        // player may use the crystal.
        if (!isOwner(dataOwnerPreview(stack), serverPlayer)) {
            player.displayClientMessage(Component.translatable("message.bramenex.not_owner"), true);
            return InteractionResult.FAIL;
        }

        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        normalizeTraitData(data);
        // The death cooldown set by returnDeadPetToCrystal blocks deployment until its game time
        // has passed.
        long cooldownRemaining = cooldownRemaining(level, data);
        if (cooldownRemaining > 0L) {
            player.displayClientMessage(Component.translatable("message.bramenex.death_cooldown", ticksToSeconds(cooldownRemaining)), true);
            return InteractionResult.FAIL;
        }
        // At most four pets may be out at once per player.
        int activePets = countActivePets((ServerLevel) level, serverPlayer);
        if (activePets >= PetData.MAX_ACTIVE_PETS) {
            player.displayClientMessage(Component.translatable("message.bramenex.too_many_pets", PetData.MAX_ACTIVE_PETS), true);
            return InteractionResult.FAIL;
        }
        // An unbound full crystal has nothing to spawn.
        if (!data.contains(DATA_ENTITY_TYPE)) {
            return InteractionResult.FAIL;
        }

        ResourceLocation entityId = ResourceLocation.tryParse(data.getString(DATA_ENTITY_TYPE));
        if (entityId == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(entityId)) {
            return InteractionResult.FAIL;
        }

        EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.get(entityId);
        // Deploying an evoker first removes every vex owned by this player, because
        // removeOwnedVexes with no evoker matches all of them.
        if ("minecraft:evoker".equals(entityId.toString())) {
            removeOwnedVexes(serverPlayer, null);
        }
        Entity created = entityType.create(level);
        if (!(created instanceof LivingEntity living)) {
            return InteractionResult.FAIL;
        }

        // The mob spawns on the block next to the clicked face, centred on it and facing along the
        // player's rotation.
        BlockPos spawnPos = context.getClickedPos().relative(context.getClickedFace());
        living.moveTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, Mth.wrapDegrees(context.getRotation()), 0.0F);
        // A custom name is restored only if the mob had one; otherwise the entity keeps its
        // default name.
        if (data.getBoolean(DATA_HAS_CUSTOM_NAME) && data.contains(DATA_DISPLAY_NAME)) {
            living.setCustomName(Component.literal(data.getString(DATA_DISPLAY_NAME)));
        }
        // Persistence keeps the pet from despawning like a wild mob.
        if (living instanceof Mob mob) {
            mob.setPersistenceRequired();
        }
        // applyDataToPet loads the saved NBT and clears legendary keys on the entity, so the
        // BrameNex keys are written after it and keep the crystal's values.
        applyDataToPet(data, living);
        living.getPersistentData().putUUID("BrameNexOwner", serverPlayer.getUUID());
        living.getPersistentData().putInt("BrameNexLevel", data.getInt(DATA_LEVEL));
        living.getPersistentData().putString("BrameNexNature", data.getString(DATA_NATURE));
        living.getPersistentData().putString("BrameNexTraits", data.getString(DATA_TRAITS));
        living.getPersistentData().putString("BrameNexEntityType", data.getString(DATA_ENTITY_TYPE));
        living.getPersistentData().putInt("BrameNexHpPts", data.getInt(DATA_HP_PTS));
        living.getPersistentData().putInt("BrameNexStrPts", data.getInt(DATA_STR_PTS));
        living.getPersistentData().putInt("BrameNexSpdPts", data.getInt(DATA_SPD_PTS));
        living.getPersistentData().putString("BrameNexAttunement", data.getString(DATA_ATTUNEMENT));
        // Custom base stats go onto the entity too, so refreshActivePetStats can rebuild the stats
        // entry without the crystal.
        copyCustomBaseStats(data, living.getPersistentData());
        living.getPersistentData().remove("BrameNexNecroRevived"); // clear the revive marker on each deployment
        copyTraitPointsToEntity(data, living);
        if (data.hasUUID(DATA_CRYSTAL_ID)) {
            living.getPersistentData().putUUID("BrameNexCrystalId", data.getUUID(DATA_CRYSTAL_ID));
        }
        // Stats are applied before addFreshEntity, so the pet enters the world with its computed
        // max health, attack and speed, and the stored health ratio carries over.
        applyStatAttributes(data, living);
        autoSaddleIfRideable(living);
        level.addFreshEntity(living);
        // The entity's UUID is known before spawning and is stored so that use and findActivePet
        // can find the pet later.
        data.putUUID(DATA_ACTIVE_ENTITY, living.getUUID());
        // The deployed crystal becomes the empty item, which is why capture refuses bound empty
        // crystals and use treats them as a recall.
        ItemStack empty = new ItemStack(ModItems.EMPTY_CAPTURE_CRYSTAL.get());
        empty.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        // Same single-versus-stack handling as capture.
        if (stack.getCount() == 1) {
            player.setItemInHand(context.getHand(), empty);
        } else {
            stack.shrink(1);
            if (!player.getInventory().add(empty)) {
                player.drop(empty, false);
            }
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public Component getName(ItemStack stack) {
        // Bound crystals show the stored mob name through a translatable key, while unbound or
        // blank-named ones keep the item's own name. getUnsafe reads without copying, which is
        // enough here because nothing is changed.
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe();
        if (isBound(data)) {
            String mobName = data.getString(DATA_DISPLAY_NAME);
            if (!mobName.isBlank()) {
                return Component.translatable("item.bramenex.capture_crystal_full.named", mobName);
            }
        }
        return super.getName(stack);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe();
        // Starter crystals always glint.
        return data.getBoolean(DATA_STARTER) || super.isFoil(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Normalizes a copy, so building the tooltip never changes the stack. Unbound crystals
        // show one gray line, and a bound empty-item crystal, whose pet is out, also gets the
        // recall hint.
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        normalizeTraitData(data);
        if (!isBound(data)) {
            tooltip.add(Component.translatable("tooltip.bramenex.empty_crystal").withStyle(ChatFormatting.GRAY));
            return;
        }

        appendBoundPetTooltip(data, context, tooltip);
        if (!filled) {
            tooltip.add(Component.translatable("tooltip.bramenex.recall_hint").withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Recomputes the shown stats from the stored data rather than reading attributes, using the
     * same PetStats formulas as applyStatAttributes but without attunement multipliers. Missing
     * values fall back to 20 max health, 4 strength and 0.23 speed.
     */
    private static void appendBoundPetTooltip(CompoundTag data, TooltipContext context, List<Component> tooltip) {
        String name = data.getString(DATA_DISPLAY_NAME);
        if (name.isBlank()) {
            name = "Unknown Mob";
        }
        int level = Math.max(1, data.getInt(DATA_LEVEL));
        int xp = Math.max(0, data.getInt(DATA_XP));
        int unspent = Math.max(0, data.getInt(DATA_UNSPENT));
        int hpPts = Math.max(0, data.getInt(DATA_HP_PTS));
        int strPts = Math.max(0, data.getInt(DATA_STR_PTS));
        int spdPts = Math.max(0, data.getInt(DATA_SPD_PTS));
        // The tooltip context may have no level, and then the cooldown line is left out.
        long cooldownRemaining = context.level() != null
                ? cooldownRemaining(context.level(), data)
                : 0L;

        ResourceLocation entityId = ResourceLocation.tryParse(data.getString(DATA_ENTITY_TYPE));
        Nature nature = Nature.byDisplayName(data.getString(DATA_NATURE));
        float storedMaxHp = data.contains(DATA_MAX_HEALTH) ? Math.max(1.0F, data.getFloat(DATA_MAX_HEALTH)) : 20.0F;
        // Passes the stored max health and the fallback strength and speed as the base stats used
        // when there is neither a MobDex entry nor a custom base.
        MobDexEntry entry = entryFromCrystalData(data, entityId, storedMaxHp, 4.0F, 0.23F);
        float computedMaxHp = PetStats.computeMaxHp(entry == null ? storedMaxHp : entry.baseHp(), hpPts, nature);
        float storedHealth = data.contains(DATA_HEALTH) ? data.getFloat(DATA_HEALTH) : storedMaxHp;
        // Current HP keeps the stored health ratio on the recomputed maximum. For example, a
        // stored 10 of 20 with a computed max of 30 shows 15/30, and the value never goes below 1.
        float healthRatio = Mth.clamp(storedHealth / storedMaxHp, 0.0F, 1.0F);
        float currentHp = Math.max(1.0F, computedMaxHp * healthRatio);
        float strength = PetStats.computeStrength(entry == null ? 4.0F : entry.baseStrength(), strPts, nature);
        float speed = PetStats.computeSpeed(entry == null ? 0.23F : entry.baseSpeed(), spdPts, nature);

        if (cooldownRemaining > 0L) {
            tooltip.add(Component.translatable("tooltip.bramenex.death_cooldown", ticksToSeconds(cooldownRemaining))
                    .withStyle(ChatFormatting.RED));
        }
        tooltip.add(labeledLine("tooltip.bramenex.line.name", ChatFormatting.GOLD, name));
        tooltip.add(labeledLine("tooltip.bramenex.line.gender", genderColor(data), genderDisplay(data)));
        if (entry != null) {
            tooltip.add(labeledLine("tooltip.bramenex.line.rank", rankColor(entry.rank()), entry.rank().displayName()));
        }
        tooltip.add(labeledLine("tooltip.bramenex.line.level", ChatFormatting.GREEN, Integer.toString(level)));
        // The XP target comes from PetStats for this level and species.
        tooltip.add(labeledLine("tooltip.bramenex.line.xp", ChatFormatting.AQUA, xp + "/" + PetStats.xpToNextLevel(level, entityId)));
        tooltip.add(labeledLine("tooltip.bramenex.line.hp", ChatFormatting.RED, formatHpValue(currentHp) + "/" + formatHpValue(computedMaxHp)));
        tooltip.add(labeledLine("tooltip.bramenex.line.strength", ChatFormatting.LIGHT_PURPLE, formatStat(strength, 1)));
        tooltip.add(labeledLine("tooltip.bramenex.line.speed", ChatFormatting.BLUE, formatStat(speed, 2)));
        // Elements are listed by display name, separated by commas.
        if (entry != null && !entry.elements().isEmpty()) {
            StringBuilder typeText = new StringBuilder();
            for (int i = 0; i < entry.elements().size(); i++) {
                if (i > 0) {
                    typeText.append(", ");
                }
                typeText.append(entry.elements().get(i).displayName());
            }
            tooltip.add(labeledLine("tooltip.bramenex.line.type", ChatFormatting.DARK_PURPLE, typeText.toString()));
        }
        if (nature != null) {
            tooltip.add(labeledLine("tooltip.bramenex.line.nature", ChatFormatting.YELLOW, nature.displayName()));
        }
        String attunement = data.getString(DATA_ATTUNEMENT);
        if (attunement != null && !attunement.isBlank()) {
            tooltip.add(labeledLine("tooltip.bramenex.line.attunement", ChatFormatting.DARK_AQUA, attunement));
        }
        if (data.getBoolean(DATA_STARTER)) {
            tooltip.add(Component.translatable("tooltip.bramenex.line.starter").withStyle(ChatFormatting.GOLD));
        }
        if (unspent > 0) {
            tooltip.add(labeledLine("tooltip.bramenex.line.unspent", ChatFormatting.GOLD, Integer.toString(unspent)));
        }
        // Unknown trait ids are skipped. Legendary traits show only their gold name, and the
        // others show their stat label with a point count of at least 1.
        for (String id : Traits.parseTraitList(data.getString(DATA_TRAITS))) {
            Trait trait = Traits.byId(id);
            if (trait == null) {
                continue;
            }
            if (trait.legendary()) {
                tooltip.add(Component.literal(trait.name()).withStyle(ChatFormatting.GOLD));
                continue;
            }
            int points = Math.max(0, data.getInt(traitFieldKey(trait)));
            ChatFormatting color = trait.rare() ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GRAY;
            tooltip.add(Component.literal(trait.statLabel() + ": ").withStyle(color)
                    .append(Component.literal(Integer.toString(Math.max(1, points))).withStyle(ChatFormatting.WHITE)));
        }
    }

    /**
     * Shows the label in the given colour, followed by a space and the value in white.
     */
    private static Component labeledLine(String labelKey, ChatFormatting labelColor, String value) {
        return Component.translatable(labelKey).withStyle(labelColor)
                .append(Component.literal(" " + value).withStyle(ChatFormatting.WHITE));
    }

    /**
     * Female shows ♀, and anything else shows ♂.
     */
    private static String genderDisplay(CompoundTag data) {
        String gender = genderOf(data);
        return GENDER_FEMALE.equals(gender) ? "\u2640" : "\u2642";
    }

    private static ChatFormatting genderColor(CompoundTag data) {
        return GENDER_FEMALE.equals(genderOf(data)) ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.AQUA;
    }

    private static String genderOf(CompoundTag data) {
        // Only the exact strings male and female are taken from storage. Any other value,
        // including an empty one, goes to the fallback below, and a crystal with no id defaults to
        // male.
        String gender = data.getString(DATA_GENDER);
        if (GENDER_FEMALE.equals(gender) || GENDER_MALE.equals(gender)) {
            return gender;
        }
        // Fallback when no gender is stored: derived from the crystal id so it stays stable.
        if (data.hasUUID(DATA_CRYSTAL_ID)) {
            // An even low bit gives male and an odd one gives female, so a given crystal id always
            // maps to the same gender.
            return (data.getUUID(DATA_CRYSTAL_ID).getLeastSignificantBits() & 1L) == 0L
                    ? GENDER_MALE
                    : GENDER_FEMALE;
        }
        return GENDER_MALE;
    }

    /** Rolls the gender a freshly captured pet is born with — 50/50. */
    public static String rollGender(RandomSource random) {
        return random.nextBoolean() ? GENDER_MALE : GENDER_FEMALE;
    }

    private static ChatFormatting rankColor(TrainerRank rank) {
        // Exhaustive switch over the ranks, with no default branch.
        return switch (rank) {
            case D -> ChatFormatting.GRAY;
            case C -> ChatFormatting.GREEN;
            case B -> ChatFormatting.AQUA;
            case A -> ChatFormatting.LIGHT_PURPLE;
            case S -> ChatFormatting.GOLD;
        };
    }

    private static String formatStat(float value, int decimals) {
        // Formats with a fixed number of decimals in the root locale, then strips trailing zeros
        // and a bare point. For example, 1.50 with two decimals becomes 1.5, and 4.0 with one
        // decimal becomes 4.
        String formatted = String.format(Locale.ROOT, "%." + decimals + "f", value);
        if (formatted.contains(".")) {
            formatted = formatted.replaceAll("0+$", "");
            if (formatted.endsWith(".")) {
                formatted = formatted.substring(0, formatted.length() - 1);
            }
        }
        return formatted;
    }

    private static String formatHpValue(float value) {
        // Values within 0.05 of a whole number show as that integer, so 19.97 shows 20; other
        // values use one decimal, so 19.5 stays 19.5.
        return Math.abs(value - Math.round(value)) < 0.05F
                ? Integer.toString(Math.round(value))
                : formatStat(value, 1);
    }

    public static String traitFieldKey(Trait trait) {
        // Per-trait point key, used both in the crystal data and in the pet's persistent data.
        return "trait_" + trait.id();
    }

    /**
     * Canonicalizes the stored trait list, and runs the pending choices through a parse and join.
     * Pending choices that parse to nothing are removed. Returns true when anything was rewritten.
     */
    public static boolean normalizeTraitData(CompoundTag data) {
        boolean changed = Traits.normalizeStoredTraits(data, DATA_TRAITS);
        if (data.contains(DATA_PENDING_TRAIT_CHOICES)) {
            String pending = Traits.joinTraitList(Traits.parseTraitList(data.getString(DATA_PENDING_TRAIT_CHOICES)));
            if (pending.isEmpty()) {
                data.remove(DATA_PENDING_TRAIT_CHOICES);
                changed = true;
            } else if (!pending.equals(data.getString(DATA_PENDING_TRAIT_CHOICES))) {
                data.putString(DATA_PENDING_TRAIT_CHOICES, pending);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Builds a level 1 full crystal for the given species from explicit stats rather than a live
     * mob, owned by the player and with a fresh crystal id. The given health, strength and speed
     * become custom base stats, which entryFromCrystalData prefers over MobDex values. No entity
     * NBT, equipment or mob-specific data is stored, so the deployed mob starts from its defaults.
     */
    public static ItemStack createCustomCapturedCrystal(ServerPlayer player, ResourceLocation entityId, String gender, float health, float strength, float speed,
                                                        Nature nature, List<String> traits) {
        CompoundTag data = new CompoundTag();
        data.putString(DATA_ENTITY_TYPE, entityId.toString());
        String displayName = BuiltInRegistries.ENTITY_TYPE.get(entityId).getDescription().getString();
        data.putString(DATA_DISPLAY_NAME, displayName);
        data.putBoolean(DATA_HAS_CUSTOM_NAME, false);
        data.putInt(DATA_LEVEL, 1);
        data.putInt(DATA_XP, 0);
        data.putInt(DATA_UNSPENT, 0);
        data.putInt(DATA_HP_PTS, 0);
        data.putInt(DATA_STR_PTS, 0);
        data.putInt(DATA_SPD_PTS, 0);
        data.putString(DATA_NATURE, nature.displayName());
        // Female when the gender is female or girl in any letter case; any other value, including
        // null, gives male.
        data.putString(DATA_GENDER, GENDER_FEMALE.equalsIgnoreCase(gender)
                || "girl".equalsIgnoreCase(gender) ? GENDER_FEMALE : GENDER_MALE);
        data.putString(DATA_TRAITS, Traits.joinTraitList(traits));
        normalizeTraitData(data);
        data.putUUID(DATA_CRYSTAL_ID, UUID.randomUUID());
        data.putUUID(DATA_OWNER, player.getUUID());
        // Stats are floored at a health of 1, a strength of 0 and a speed of 0.01, and current and
        // max health start equal.
        data.putFloat(DATA_CUSTOM_BASE_HP, Math.max(1.0F, health));
        data.putFloat(DATA_CUSTOM_BASE_STR, Math.max(0.0F, strength));
        data.putFloat(DATA_CUSTOM_BASE_SPD, Math.max(0.01F, speed));
        data.putFloat(DATA_HEALTH, Math.max(1.0F, health));
        data.putFloat(DATA_MAX_HEALTH, Math.max(1.0F, health));
        MobDexEntry entry = MobDexData.get(entityId);
        // A species without a MobDex entry gets a rank inferred from the given stats and from
        // whether its type is a monster, plus inferred elements. A known species copies the
        // entry's rank and elements.
        if (entry == null) {
            data.putString(DATA_INFERRED_RANK, MobDexData.inferRank(health, strength, speed,
                    BuiltInRegistries.ENTITY_TYPE.get(entityId).getCategory() == MobCategory.MONSTER).id());
            data.putString(DATA_INFERRED_ELEMENTS, joinElements(MobDexData.inferElements(entityId)));
        } else {
            data.putString(DATA_INFERRED_RANK, entry.rank().id());
            data.putString(DATA_INFERRED_ELEMENTS, joinElements(entry.elements()));
        }
        // Each non-legendary trait starts with one point; legendary traits get no point key.
        for (String traitId : traits) {
            Trait trait = Traits.byId(traitId);
            if (trait != null && !trait.legendary()) {
                data.putInt(traitFieldKey(trait), 1);
            }
        }

        ItemStack crystal = new ItemStack(ModItems.FULL_CAPTURE_CRYSTAL.get());
        crystal.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        return crystal;
    }

    /**
     * Builds the crystal tag for a freshly captured mob. It starts at level 1 with no XP or
     * points, a random nature and gender, inferred rank and elements only for species missing from
     * the MobDex, and starting traits, plus a new crystal id and the capturer as owner.
     * updateDataFromPet runs last and fills in health, name, age, equipment and mob-specific
     * fields from the live mob.
     */
    private static CompoundTag createCaptureData(ServerPlayer player, LivingEntity target) {
        CompoundTag data = new CompoundTag();
        data.putString(DATA_ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()).toString());
        data.putString(DATA_DISPLAY_NAME, target.getDisplayName().getString());
        data.putBoolean(DATA_HAS_CUSTOM_NAME, target.hasCustomName());
        data.putInt(DATA_LEVEL, 1);
        data.putInt(DATA_XP, 0);
        data.putInt(DATA_UNSPENT, 0);
        data.putInt(DATA_HP_PTS, 0);
        data.putInt(DATA_STR_PTS, 0);
        data.putInt(DATA_SPD_PTS, 0);
        Nature nature = Nature.random(target.getRandom());
        data.putString(DATA_NATURE, nature.displayName());
        data.putString(DATA_GENDER, rollGender(target.getRandom()));
        ResourceLocation targetId = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType());
        if (MobDexData.get(targetId) == null) {
            data.putString(DATA_INFERRED_RANK, MobDexData.inferRank(target).id());
            data.putString(DATA_INFERRED_ELEMENTS, joinElements(MobDexData.inferElements(target)));
        }
        saveEntityNbt(data, target);

        List<String> startingTraits = new ArrayList<>();
        // The enchanted flying book always starts with MEDIC, which counts toward the nature's
        // trait total.
        if (target.getType() == ModEntities.ENCHANTED_FLYING_BOOK.get()) {
            startingTraits.add(Traits.MEDIC.id());
        }

        // Nature decides how many traits the mob starts with: one is picked at random
        // from its preferred traits, the rest are rolled.
        if (nature.startingTraits() > 0) {
            List<String> preferred = nature.preferredTraits();
            if (!preferred.isEmpty()) {
                String pick = preferred.get(target.getRandom().nextInt(preferred.size()));
                if (!startingTraits.contains(pick)) {
                    startingTraits.add(pick);
                }
            }
            // Rolls only the shortfall and excludes traits already chosen. Example: a nature
            // granting two traits with one preferred pick needs one roll, while MEDIC plus a
            // different pick needs none. Duplicates returned by the roll are skipped.
            for (Trait extra : Traits.rollRandom(startingTraits, false, Math.max(0, nature.startingTraits() - startingTraits.size()), target.getRandom())) {
                if (!startingTraits.contains(extra.id())) {
                    startingTraits.add(extra.id());
                }
            }
        }
        data.putString(DATA_TRAITS, Traits.joinTraitList(startingTraits));
        normalizeTraitData(data);
        data.putUUID(DATA_CRYSTAL_ID, UUID.randomUUID());
        data.putUUID(DATA_OWNER, player.getUUID());
        updateDataFromPet(data, target);
        return data;
    }

    /**
     * Pushes progression from the crystal data onto the deployed pet: level, nature, traits, stat
     * points, attunement, the custom name when flagged, trait points, and then recomputed
     * attributes. It searches every level for the active UUID and stops at the first pet found. It
     * does nothing when the data has no active id or the entity is not a loaded pet. The data tag
     * itself is normalized in place.
     */
    public static void syncActivePetFromData(ServerPlayer owner, CompoundTag data) {
        normalizeTraitData(data);
        if (!data.hasUUID(DATA_ACTIVE_ENTITY)) {
            return;
        }
        UUID activeEntityId = data.getUUID(DATA_ACTIVE_ENTITY);
        for (ServerLevel level : owner.getServer().getAllLevels()) {
            if (level.getEntity(activeEntityId) instanceof LivingEntity pet && PetData.isPet(pet)) {
                pet.getPersistentData().putInt("BrameNexLevel", data.getInt(DATA_LEVEL));
                pet.getPersistentData().putString("BrameNexNature", data.getString(DATA_NATURE));
                pet.getPersistentData().putString("BrameNexTraits", data.getString(DATA_TRAITS));
                pet.getPersistentData().putInt("BrameNexHpPts", data.getInt(DATA_HP_PTS));
                pet.getPersistentData().putInt("BrameNexStrPts", data.getInt(DATA_STR_PTS));
                pet.getPersistentData().putInt("BrameNexSpdPts", data.getInt(DATA_SPD_PTS));
                pet.getPersistentData().putString("BrameNexAttunement", data.getString(DATA_ATTUNEMENT));
                if (data.getBoolean(DATA_HAS_CUSTOM_NAME)) {
                    pet.setCustomName(Component.literal(data.getString(DATA_DISPLAY_NAME)));
                }
                copyTraitPointsToEntity(data, pet);
                applyStatAttributes(data, pet);
                return;
            }
        }
    }

    /** Custom pets carry their own base stats; they travel between the crystal and the live pet. */
    private static void copyCustomBaseStats(CompoundTag from, CompoundTag to) {
        // Only keys present in the source are written; absent ones are left as they are in the
        // target.
        for (String key : List.of(DATA_CUSTOM_BASE_HP, DATA_CUSTOM_BASE_STR, DATA_CUSTOM_BASE_SPD)) {
            if (from.contains(key)) {
                to.putFloat(key, from.getFloat(key));
            }
        }
    }

    /** Mirrors the crystal's trait-point stamp onto the summoned entity so behaviors read real values. */
    public static void copyTraitPointsToEntity(CompoundTag data, LivingEntity pet) {
        // Zero or negative points remove the key, so a trait that lost its points no longer shows
        // up on the entity. The data tag is normalized in place first.
        normalizeTraitData(data);
        pet.getPersistentData().putString("BrameNexTraits", data.getString(DATA_TRAITS));
        for (Trait trait : Traits.ALL) {
            String key = traitFieldKey(trait);
            int points = Math.max(0, data.getInt(key));
            if (points > 0) {
                pet.getPersistentData().putInt(key, points);
            } else {
                pet.getPersistentData().remove(key);
            }
        }
    }

    /** The points this pet actually carries for a trait, taken from the summoned entity's NBT. */
    public static int traitPointsOnEntity(LivingEntity pet, Trait trait) {
        // Negative stored points read as 0, and a null trait gives 0.
        return trait == null ? 0 : Math.max(0, pet.getPersistentData().getInt(traitFieldKey(trait)));
    }

    /**
     * Rideable pets arrive on the field saddled. An existing saddle is kept;
     * otherwise a fresh one is equipped.
     */
    private static void autoSaddleIfRideable(LivingEntity pet) {
        // Horses are checked first, any other Saddleable is handled in the second branch, and
        // other mobs are left alone.
        ItemStack saddle = new ItemStack(Items.SADDLE);
        if (pet instanceof AbstractHorse horse) {
            if (!horse.isSaddled()) {
                horse.equipSaddle(saddle, SoundSource.NEUTRAL);
            }
        } else if (pet instanceof Saddleable saddleable) {
            if (!saddleable.isSaddled()) {
                saddleable.equipSaddle(saddle, SoundSource.NEUTRAL);
            }
        }
    }

    /**
     * Re-applies the crystal's stats to a summoned pet whenever anything that feeds
     * them has changed — species, nature, stat points, or an attunement buff.
     */
    public static void refreshActivePetStats(LivingEntity pet) {
        // Non-pets are ignored. The signature joins species, nature, stat points and the three
        // attunement multipliers, and is compared with the one stored last time. Only a change
        // triggers a recompute, so repeated calls with the same inputs do no attribute work.
        if (!PetData.isPet(pet)) {
            return;
        }
        CompoundTag pd = pet.getPersistentData();
        String signature = pd.getString("BrameNexEntityType")
                + "|" + pd.getString("BrameNexNature")
                + "|" + pd.getInt("BrameNexHpPts")
                + "|" + pd.getInt("BrameNexStrPts")
                + "|" + pd.getInt("BrameNexSpdPts")
                + "|" + AttunementBehaviors.statMultiplier(pet, Nature.Stat.HP)
                + "|" + AttunementBehaviors.statMultiplier(pet, Nature.Stat.STR)
                + "|" + AttunementBehaviors.statMultiplier(pet, Nature.Stat.SPD);
        if (signature.equals(pd.getString(STAT_SIGNATURE))) {
            return;
        }
        // The signature is stored before applying, so the same inputs are not applied twice.
        pd.putString(STAT_SIGNATURE, signature);
        // The rebuilt tag carries no health keys, so applyStatAttributes keeps the pet's current
        // health ratio.
        CompoundTag data = new CompoundTag();
        data.putString(DATA_ENTITY_TYPE, pd.getString("BrameNexEntityType"));
        data.putString(DATA_NATURE, pd.getString("BrameNexNature"));
        data.putInt(DATA_HP_PTS, pd.getInt("BrameNexHpPts"));
        data.putInt(DATA_STR_PTS, pd.getInt("BrameNexStrPts"));
        data.putInt(DATA_SPD_PTS, pd.getInt("BrameNexSpdPts"));
        copyCustomBaseStats(pd, data);
        applyStatAttributes(data, pet);
    }

    public static boolean refreshCrystalFromActivePet(ItemStack stack, ServerLevel level) {
        // Copies the deployed pet's health, name and age into the empty-item crystal. The stack is
        // rewritten only when this summary differs, and the method returns true exactly then.
        // Stacks of another item, stacks without an active id, and stacks whose pet cannot be
        // found return false.
        if (!stack.is(ModItems.EMPTY_CAPTURE_CRYSTAL.get())) {
            return false;
        }
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag current = customData.getUnsafe();
        if (!current.hasUUID(DATA_ACTIVE_ENTITY)) {
            return false;
        }
        Optional<LivingEntity> pet = findActivePet(level, current);
        if (pet.isEmpty()) {
            return false;
        }
        if (liveSummaryMatches(current, pet.get())) {
            return false;
        }
        // The tag read with getUnsafe is copied before it is changed, then set back as a new
        // component.
        CompoundTag data = current.copy();
        updateLiveSummaryFromPet(data, pet.get());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        return true;
    }

    private static boolean liveSummaryMatches(CompoundTag data, LivingEntity pet) {
        // Health is floored at 1 here, the same way updateLiveSummaryFromPet writes it, so a pet
        // under 1 health matches its stored 1. Age is only compared for ageable mobs.
        float health = Math.max(1.0F, pet.getHealth());
        return Float.compare(data.getFloat(DATA_HEALTH), health) == 0
                && Float.compare(data.getFloat(DATA_MAX_HEALTH), pet.getMaxHealth()) == 0
                && data.getBoolean(DATA_HAS_CUSTOM_NAME) == pet.hasCustomName()
                && data.getString(DATA_DISPLAY_NAME).equals(pet.getDisplayName().getString())
                && (!(pet instanceof AgeableMob ageableMob) || data.getInt(DATA_AGE) == ageableMob.getAge());
    }

    // Recomputes the base values of max health, attack damage and movement speed from
    // the crystal data, keeping the pet's current health ratio.
    private static void applyStatAttributes(CompoundTag data, LivingEntity pet) {
        // The species' default attribute values act as base stats when the crystal has neither a
        // MobDex entry nor custom bases. Attack falls back to 4 and speed to 0.23 when the species
        // lacks the attribute.
        ResourceLocation entityId = ResourceLocation.tryParse(data.getString(DATA_ENTITY_TYPE));
        MobDexEntry entry = entryFromCrystalData(
                data,
                entityId,
                (float) attributeBaseValue(pet, Attributes.MAX_HEALTH, pet.getMaxHealth()),
                (float) Math.max(0.0, attributeBaseValue(pet, Attributes.ATTACK_DAMAGE, 4.0)),
                (float) Math.max(0.01, attributeBaseValue(pet, Attributes.MOVEMENT_SPEED, 0.23))
        );
        Nature nature = Nature.byDisplayName(data.getString(DATA_NATURE));
        int hpPts = Math.max(0, data.getInt(DATA_HP_PTS));
        int strPts = Math.max(0, data.getInt(DATA_STR_PTS));
        int spdPts = Math.max(0, data.getInt(DATA_SPD_PTS));

        AttributeInstance maxHp = pet.getAttribute(Attributes.MAX_HEALTH);
        if (maxHp != null) {
            float baseHp = entry != null ? entry.baseHp() : (float) maxHp.getBaseValue();
            float computed = PetStats.computeMaxHp(baseHp, hpPts, nature)
                    * AttunementBehaviors.statMultiplier(pet, Nature.Stat.HP);
            // The old health ratio comes from stored values when the crystal has them, and
            // otherwise from the pet as it is now. Example: a stored 10 of 20 with a new maximum
            // of 30 sets health to 15. Health never drops below 1 or rises above the new max.
            float oldMax = data.contains(DATA_MAX_HEALTH) ? Math.max(1.0F, data.getFloat(DATA_MAX_HEALTH)) : pet.getMaxHealth();
            float oldHealth = data.contains(DATA_HEALTH) ? Math.max(1.0F, data.getFloat(DATA_HEALTH)) : pet.getHealth();
            // Setting the base value changes getMaxHealth, which the health update below reads.
            maxHp.setBaseValue(computed);
            if (data.contains(DATA_HEALTH)) {
                float ratio = Mth.clamp(oldHealth / oldMax, 0.0F, 1.0F);
                pet.setHealth(Math.max(1.0F, Math.min(pet.getMaxHealth(), pet.getMaxHealth() * ratio)));
            } else {
                // Without stored health, as when called from refreshActivePetStats, the pet's
                // current ratio is kept; a non-positive old maximum counts as full health.
                float ratio = oldMax <= 0.0F ? 1.0F : oldHealth / oldMax;
                pet.setHealth(Math.max(1.0F, Math.min(pet.getMaxHealth(), pet.getMaxHealth() * ratio)));
            }
        }

        AttributeInstance attack = pet.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) {
            // Attack and speed follow the same pattern: the entry's base, or the current base
            // value when there is no entry, run through PetStats and the attunement multiplier.
            float baseStr = entry != null ? entry.baseStrength() : (float) attack.getBaseValue();
            attack.setBaseValue(PetStats.computeStrength(baseStr, strPts, nature)
                    * AttunementBehaviors.statMultiplier(pet, Nature.Stat.STR));
        }

        AttributeInstance speed = pet.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            float baseSpeed = entry != null ? entry.baseSpeed() : (float) speed.getBaseValue();
            float computedSpeed = PetStats.computeSpeed(baseSpeed, spdPts, nature)
                    * AttunementBehaviors.statMultiplier(pet, Nature.Stat.SPD);
            speed.setBaseValue(computedSpeed);
            AttributeInstance flyingSpeed = pet.getAttribute(Attributes.FLYING_SPEED);
            if (flyingSpeed != null) {
                // Mobs with a flying speed get 1.6 times the walking speed, at least 0.1; a
                // computed speed of 0.3 gives 0.48.
                flyingSpeed.setBaseValue(Math.max(0.1, computedSpeed * 1.6));
            }
        }
    }

    /**
     * Counts every living entity in every level that PetData reports as owned by the player, so
     * pets in other dimensions also count toward the limit.
     */
    private static int countActivePets(ServerLevel level, ServerPlayer owner) {
        int count = 0;
        for (ServerLevel serverLevel : level.getServer().getAllLevels()) {
            List<? extends LivingEntity> pets = serverLevel.getEntities(
                    EntityTypeTest.forClass(LivingEntity.class),
                    entity -> PetData.hasOwner(entity, owner.getUUID())
            );
            count += pets.size();
        }
        return count;
    }

    // The species' default, so stats already applied to the pet are never taken as its base.
    @SuppressWarnings("unchecked")
    private static double attributeBaseValue(LivingEntity pet, Holder<Attribute> attribute, double fallback) {
        // Falls back to the given value when the species' defaults lack the attribute.
        AttributeSupplier defaults = DefaultAttributes.getSupplier((EntityType<? extends LivingEntity>) pet.getType());
        return defaults.hasAttribute(attribute) ? defaults.getBaseValue(attribute) : fallback;
    }

    /**
     * Resolves the stats entry in three steps, and a null id gives null. First, if any custom base
     * key exists, a custom entry is built from it; missing custom values come from the given
     * fallbacks, and elements come from the stored inferred list or else the known or inferred
     * ones. Otherwise the MobDex entry is used when there is one. Failing both, a custom entry is
     * built from the stored inferred rank and elements and the fallback stats.
     */
    private static MobDexEntry entryFromCrystalData(CompoundTag data, ResourceLocation entityId, float hp, float strength, float speed) {
        if (entityId == null) {
            return null;
        }
        if (data.contains(DATA_CUSTOM_BASE_HP) || data.contains(DATA_CUSTOM_BASE_STR) || data.contains(DATA_CUSTOM_BASE_SPD)) {
            MobDexEntry known = MobDexData.get(entityId);
            List<PetElement> elements = parseElements(data.getString(DATA_INFERRED_ELEMENTS));
            if (elements.isEmpty()) {
                elements = known != null ? known.elements() : MobDexData.inferElements(entityId);
            }
            TrainerRank rank = TrainerRank.byId(data.getString(DATA_INFERRED_RANK));
            // A stored rank that resolves to D is replaced by the known species' rank when one
            // exists.
            if (rank == TrainerRank.D && known != null) {
                rank = known.rank();
            }
            return MobDexData.customEntry(
                    entityId,
                    elements,
                    rank,
                    data.contains(DATA_CUSTOM_BASE_HP) ? data.getFloat(DATA_CUSTOM_BASE_HP) : hp,
                    data.contains(DATA_CUSTOM_BASE_STR) ? data.getFloat(DATA_CUSTOM_BASE_STR) : strength,
                    data.contains(DATA_CUSTOM_BASE_SPD) ? data.getFloat(DATA_CUSTOM_BASE_SPD) : speed
            );
        }
        MobDexEntry entry = MobDexData.get(entityId);
        if (entry != null) {
            return entry;
        }
        TrainerRank rank = TrainerRank.byId(data.getString(DATA_INFERRED_RANK));
        return MobDexData.customEntry(entityId, parseElements(data.getString(DATA_INFERRED_ELEMENTS)), rank, hp, strength, speed);
    }

    /**
     * Writes comma-separated enum names with no spaces; parseElements reads this format back.
     */
    public static String joinElements(List<PetElement> elements) {
        StringBuilder out = new StringBuilder();
        for (PetElement element : elements) {
            if (!out.isEmpty()) {
                out.append(',');
            }
            out.append(element.name());
        }
        return out.toString();
    }

    /**
     * Returns a new, modifiable list, empty for null or blank input. Each part is trimmed before
     * lookup.
     */
    public static List<PetElement> parseElements(String raw) {
        List<PetElement> elements = new ArrayList<>();
        if (raw == null || raw.isBlank()) {
            return elements;
        }
        for (String part : raw.split(",")) {
            try {
                elements.add(PetElement.valueOf(part.trim()));
            } catch (IllegalArgumentException ignored) {
                // Unknown element names are skipped.
            }
        }
        return elements;
    }

    private static boolean isBound(ItemStack stack) {
        // Bound means the data names an entity type, whichever crystal item the stack is.
        return isBound(stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe());
    }

    private static boolean isBound(CompoundTag data) {
        return data.contains(DATA_ENTITY_TYPE);
    }

    private static CompoundTag dataOwnerPreview(ItemStack stack) {
        // Reads the tag without copying it, for a check that changes nothing.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe();
    }

    private static boolean isOwner(CompoundTag data, ServerPlayer player) {
        return !data.hasUUID(DATA_OWNER) || data.getUUID(DATA_OWNER).equals(player.getUUID());
    }

    /**
     * Searches every server level for the stored UUID and returns a living entity only if it is
     * still a pet. The result is empty when the id is missing or not found in any loaded level.
     */
    private static Optional<LivingEntity> findActivePet(ServerLevel currentLevel, CompoundTag data) {
        if (!data.hasUUID(DATA_ACTIVE_ENTITY)) {
            return Optional.empty();
        }
        UUID activeEntityId = data.getUUID(DATA_ACTIVE_ENTITY);
        for (ServerLevel level : currentLevel.getServer().getAllLevels()) {
            if (level.getEntity(activeEntityId) instanceof LivingEntity livingEntity && PetData.isPet(livingEntity)) {
                return Optional.of(livingEntity);
            }
        }
        return Optional.empty();
    }

    private static void updateDataFromPet(CompoundTag data, LivingEntity pet) {
        // Saves the pet's full state into the crystal: NBT, the live summary, equipment, then
        // mob-specific fields.
        saveEntityNbt(data, pet);
        updateLiveSummaryFromPet(data, pet);
        saveEquipment(data, pet);
        saveMobSpecificData(data, pet);
    }

    private static void updateLiveSummaryFromPet(CompoundTag data, LivingEntity pet) {
        // Health is stored as at least 1, so a crystal never holds zero health.
        data.putFloat(DATA_HEALTH, Math.max(1.0F, pet.getHealth()));
        data.putFloat(DATA_MAX_HEALTH, pet.getMaxHealth());
        data.putString(DATA_DISPLAY_NAME, pet.getDisplayName().getString());
        data.putBoolean(DATA_HAS_CUSTOM_NAME, pet.hasCustomName());
        if (pet instanceof AgeableMob ageableMob) {
            data.putInt(DATA_AGE, ageableMob.getAge());
        }
    }

    private static void applyDataToPet(CompoundTag data, LivingEntity pet) {
        // Reverse of updateDataFromPet, ending with a reset of the per-summon legendary state. Age
        // is set after loading the NBT, so the stored age value wins.
        loadEntityNbt(data, pet);
        if (pet instanceof AgeableMob ageableMob && data.contains(DATA_AGE)) {
            ageableMob.setAge(data.getInt(DATA_AGE));
        }
        loadEquipment(data, pet);
        loadMobSpecificData(data, pet);
        resetPerSummonLegendaryState(pet);
    }

    /**
     * The legendary traits stash their per-deployment spent/arming state on the entity's
     * NBT; it is cleared so each summon starts fresh.
     */
    private static void resetPerSummonLegendaryState(LivingEntity pet) {
        CompoundTag tag = pet.getPersistentData();
        tag.remove("BrameNexPerfectGuardUsed");
        tag.remove("BrameNexFinalVerdictUsed");
        tag.remove("BrameNexBanishUsed");
        tag.remove("BrameNexPossessionUsed");
        tag.remove("BrameNexWallUsed");
        tag.remove("BrameNexParadoxUsed");
        tag.remove("BrameNexGrudgeTarget");
        tag.remove("BrameNexGrudgeStacks");
        tag.remove("BrameNexAbsoluteZeroTarget");
        tag.remove("BrameNexAbsoluteZeroHits");
        tag.remove("BrameNexDoomTarget");
        tag.remove("BrameNexDoomUntil");
        tag.remove("BrameNexCheckmateTarget");
        tag.remove("BrameNexCheckmateHits");
        tag.remove("BrameNexIronWillUsed");
        tag.remove("BrameNexArcChainActive");
    }

    private static void saveEntityNbt(CompoundTag data, LivingEntity pet) {
        CompoundTag entityData = new CompoundTag();
        // Serializes the pet without its type id, then strips identity, position and mirrored keys
        // before storing.
        pet.saveWithoutId(entityData);
        stripUnsafeEntityNbt(entityData);
        data.put(DATA_ENTITY_NBT, entityData);
    }

    private static void loadEntityNbt(CompoundTag data, LivingEntity pet) {
        // Position and rotation set before loading are restored afterwards, and motion is zeroed,
        // so loading the saved NBT cannot move the freshly placed mob.
        if (data.contains(DATA_ENTITY_NBT)) {
            double x = pet.getX();
            double y = pet.getY();
            double z = pet.getZ();
            float yRot = pet.getYRot();
            float xRot = pet.getXRot();
            CompoundTag entityData = data.getCompound(DATA_ENTITY_NBT).copy();
            // Stripped again on load, so stored NBT that still has these keys cannot bring them
            // back.
            stripUnsafeEntityNbt(entityData);
            pet.load(entityData);
            pet.moveTo(x, y, z, yRot, xRot);
            pet.setDeltaMovement(Vec3.ZERO);
        }
    }

    /**
     * Removes the old UUID so the new entity keeps its own, and removes position and motion so it
     * stays where it was placed. It also drops leash, passengers and sleeping position, along with
     * the BrameNex mirror keys, which are written fresh from the crystal on deployment.
     */
    private static void stripUnsafeEntityNbt(CompoundTag data) {
        data.remove("UUID");
        data.remove("UUIDMost");
        data.remove("UUIDLeast");
        data.remove("Pos");
        data.remove("Motion");
        data.remove("Rotation");
        data.remove("Leash");
        data.remove("LeashData");
        data.remove("Passengers");
        data.remove("SleepingX");
        data.remove("SleepingY");
        data.remove("SleepingZ");
        data.remove("BrameNexOwner");
        data.remove("BrameNexCrystalId");
        data.remove("BrameNexEntityType");
        data.remove("BrameNexLevel");
        data.remove("BrameNexNature");
        data.remove("BrameNexTraits");
        data.remove("BrameNexHpPts");
        data.remove("BrameNexStrPts");
        data.remove("BrameNexSpdPts");
        data.remove("BrameNexAttunement");
    }

    private static String displayName(CompoundTag data) {
        // Blank names read as Unknown Mob.
        String name = data.getString(DATA_DISPLAY_NAME);
        return name.isBlank() ? "Unknown Mob" : name;
    }

    public static boolean isBoundToActivePet(ItemStack stack, UUID activePetId) {
        // True only for the empty crystal item whose active UUID equals the given one.
        if (!stack.is(ModItems.EMPTY_CAPTURE_CRYSTAL.get())) {
            return false;
        }
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return data.hasUUID(DATA_ACTIVE_ENTITY) && data.getUUID(DATA_ACTIVE_ENTITY).equals(activePetId);
    }

    /**
     * Turns a dead pet back into a full crystal: its state is saved, its health is reset to full,
     * and a death cooldown is set from its max health. Example: 20 max health gives 400 ticks (20
     * seconds), 5 gives 100 ticks raised to the 240 minimum, and 100 gives 2000 ticks capped at
     * 1800.
     */
    public static ItemStack returnDeadPetToCrystal(ItemStack stack, LivingEntity pet, ServerLevel level) {
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        normalizeTraitData(data);
        updateDataFromPet(data, pet);
        data.remove(DATA_ACTIVE_ENTITY);
        // Health is reset to the stored maximum, which updateDataFromPet has just written.
        data.putFloat(DATA_HEALTH, Math.max(1.0F, data.getFloat(DATA_MAX_HEALTH)));
        data.putLong(DATA_DEATH_COOLDOWN_UNTIL, level.getGameTime() + recoveryCooldownTicks(data));

        ItemStack full = new ItemStack(ModItems.FULL_CAPTURE_CRYSTAL.get());
        full.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        return full;
    }

    /**
     * Saves a live pet into a full crystal and removes the vexes tied to it; the pet entity itself
     * is not removed here.
     */
    public static ItemStack returnActivePetToCrystal(ItemStack stack, LivingEntity pet, ServerPlayer owner) {
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        normalizeTraitData(data);
        updateDataFromPet(data, pet);
        data.remove(DATA_ACTIVE_ENTITY);
        removeOwnedVexes(owner, pet);

        ItemStack full = new ItemStack(ModItems.FULL_CAPTURE_CRYSTAL.get());
        full.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        return full;
    }

    /**
     * Restores a little health to a pet stored in a full crystal. Crystals with a pet out, unbound
     * crystals, and pets already at full health return false and are left unchanged. The base heal
     * is 1 per call; with the PATIENT trait it is 1 plus 0.35 per point, so 2 points heal 1.7.
     * Health never goes past the stored max, which defaults to 20.
     */
    public static boolean healStoredPet(ItemStack stack) {
        if (!stack.is(ModItems.FULL_CAPTURE_CRYSTAL.get())) {
            return false;
        }
        CompoundTag current = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe();
        if (current.hasUUID(DATA_ACTIVE_ENTITY) || !current.contains(DATA_ENTITY_TYPE)) {
            return false;
        }

        float maxHealth = current.contains(DATA_MAX_HEALTH) ? current.getFloat(DATA_MAX_HEALTH) : 20.0F;
        float health = current.contains(DATA_HEALTH) ? current.getFloat(DATA_HEALTH) : maxHealth;
        if (health >= maxHealth) {
            return false;
        }

        CompoundTag data = current.copy();
        normalizeTraitData(data);
        Trait patient = Traits.PATIENT;
        int recovery = Math.max(0, data.getInt(traitFieldKey(patient)));
        float healAmount = hasTrait(data, patient.id())
                ? 1.0F + recovery * 0.35F
                : 1.0F;
        data.putFloat(DATA_HEALTH, Math.min(maxHealth, health + healAmount));
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        return true;
    }

    private static boolean hasTrait(CompoundTag data, String traitId) {
        return Traits.parseTraitList(data.getString(DATA_TRAITS)).contains(traitId);
    }

    private static long cooldownRemaining(Level level, CompoundTag data) {
        // Death cooldown ticks left before the crystal's stored end time; 0 when none is set or it
        // has passed.
        if (!data.contains(DATA_DEATH_COOLDOWN_UNTIL)) {
            return 0L;
        }
        return Math.max(0L, data.getLong(DATA_DEATH_COOLDOWN_UNTIL) - level.getGameTime());
    }

    private static long ticksToSeconds(long ticks) {
        // Rounds ticks up to whole seconds, never below 1: 21 ticks give 2, 20 give 1, and 0 also
        // shows 1.
        return Math.max(1L, (ticks + 19L) / 20L);
    }

    private static int recoveryCooldownTicks(CompoundTag data) {
        // Uses 20 ticks per point of max health, clamped between the two bounds; a missing max
        // health counts as 20.
        float maxHealth = data.contains(DATA_MAX_HEALTH) ? data.getFloat(DATA_MAX_HEALTH) : 20.0F;
        int scaled = Math.round(maxHealth * 20.0F);
        return Mth.clamp(scaled, MIN_DEATH_COOLDOWN_TICKS, MAX_DEATH_COOLDOWN_TICKS);
    }

    /**
     * Discards vexes in every level. A vex owned by the player through PetData is removed when no
     * evoker is given, when it carries no BrameNexEvoker tag, or when that tag names the given
     * evoker. Any other vex is removed only if its own owner is the given evoker, so passing null
     * clears just the player's vexes.
     */
    private static void removeOwnedVexes(ServerPlayer owner, LivingEntity evoker) {
        UUID ownerId = owner.getUUID();
        UUID evokerId = evoker == null ? null : evoker.getUUID();
        for (ServerLevel level : owner.getServer().getAllLevels()) {
            level.getEntities(EntityTypeTest.forClass(Vex.class), vex -> {
                if (PetData.hasOwner(vex, ownerId)) {
                    return evokerId == null
                            || !vex.getPersistentData().hasUUID("BrameNexEvoker")
                            || vex.getPersistentData().getUUID("BrameNexEvoker").equals(evokerId);
                }
                Entity vexOwner = vex.getOwner();
                return evoker != null && vexOwner != null && vexOwner.getUUID().equals(evokerId);
            }).forEach(Vex::discard);
        }
    }

    private static void saveEquipment(CompoundTag data, LivingEntity pet) {
        // Stores each non-empty slot as a slot name and a saved stack. When every slot is empty
        // the key is removed, so equipment from an earlier save does not come back.
        ListTag equipment = new ListTag();
        for (EquipmentSlot slot : CAPTURED_EQUIPMENT_SLOTS) {
            ItemStack stack = pet.getItemBySlot(slot);
            if (!stack.isEmpty()) {
                CompoundTag entry = new CompoundTag();
                entry.putString(DATA_EQUIPMENT_SLOT, slot.getName());
                entry.put(DATA_EQUIPMENT_STACK, stack.save(pet.registryAccess()));
                equipment.add(entry);
            }
        }
        if (equipment.isEmpty()) {
            data.remove(DATA_EQUIPMENT);
        } else {
            data.put(DATA_EQUIPMENT, equipment);
        }
    }

    private static void loadEquipment(CompoundTag data, LivingEntity pet) {
        // Puts each saved stack back into its named slot; slots absent from the list keep whatever
        // the loaded NBT gave them.
        if (!data.contains(DATA_EQUIPMENT)) {
            return;
        }
        ListTag equipment = data.getList(DATA_EQUIPMENT, Tag.TAG_COMPOUND);
        for (int index = 0; index < equipment.size(); index++) {
            CompoundTag entry = equipment.getCompound(index);
            EquipmentSlot slot = EquipmentSlot.byName(entry.getString(DATA_EQUIPMENT_SLOT));
            ItemStack stack = ItemStack.parseOptional(pet.registryAccess(), entry.getCompound(DATA_EQUIPMENT_STACK));
            pet.setItemSlot(slot, stack);
        }
    }

    private static void saveMobSpecificData(CompoundTag data, LivingEntity pet) {
        // Stores type-specific fields beside the full NBT: sheep colour, slime size, villager
        // type, profession, level and XP, parrot variant and scarecrow variant.
        if (pet instanceof Sheep sheep) {
            data.putString(DATA_SHEEP_COLOR, sheep.getColor().getName());
        }
        if (pet instanceof Slime slime) {
            data.putInt(DATA_SLIME_SIZE, slime.getSize());
        }
        if (pet instanceof Villager villager) {
            VillagerData villagerData = villager.getVillagerData();
            data.putString(DATA_VILLAGER_TYPE, BuiltInRegistries.VILLAGER_TYPE.getKey(villagerData.getType()).toString());
            data.putString(DATA_VILLAGER_PROFESSION, BuiltInRegistries.VILLAGER_PROFESSION.getKey(villagerData.getProfession()).toString());
            data.putInt(DATA_VILLAGER_LEVEL, villagerData.getLevel());
            data.putInt(DATA_VILLAGER_XP, villager.getVillagerXp());
        }
        if (pet instanceof Parrot parrot) {
            data.putInt(DATA_PARROT_VARIANT, parrot.getVariant().getId());
        }
        if (pet instanceof ScarecrowEntity scarecrow) {
            data.putInt(DATA_SCARECROW_VARIANT, scarecrow.getScarecrowVariant());
        }
    }

    private static void loadMobSpecificData(CompoundTag data, LivingEntity pet) {
        // Each field is applied only if present. An unknown sheep colour falls back to white,
        // slime size is clamped to 1..127, and villager level to 1..5.
        if (pet instanceof Sheep sheep && data.contains(DATA_SHEEP_COLOR)) {
            sheep.setColor(DyeColor.byName(data.getString(DATA_SHEEP_COLOR), DyeColor.WHITE));
        }
        if (pet instanceof Slime slime && data.contains(DATA_SLIME_SIZE)) {
            slime.setSize(Mth.clamp(data.getInt(DATA_SLIME_SIZE), 1, 127), true);
        }
        if (pet instanceof Villager villager && data.contains(DATA_VILLAGER_TYPE) && data.contains(DATA_VILLAGER_PROFESSION)) {
            ResourceLocation typeId = ResourceLocation.tryParse(data.getString(DATA_VILLAGER_TYPE));
            ResourceLocation professionId = ResourceLocation.tryParse(data.getString(DATA_VILLAGER_PROFESSION));
            VillagerType type = typeId == null ? null : BuiltInRegistries.VILLAGER_TYPE.get(typeId);
            VillagerProfession profession = professionId == null ? null : BuiltInRegistries.VILLAGER_PROFESSION.get(professionId);
            // Villager data changes only when both ids parse and resolve.
            if (type != null && profession != null) {
                villager.setVillagerData(new VillagerData(type, profession, Mth.clamp(data.getInt(DATA_VILLAGER_LEVEL), 1, 5)));
                villager.setVillagerXp(Math.max(0, data.getInt(DATA_VILLAGER_XP)));
            }
        }
        if (pet instanceof Parrot parrot && data.contains(DATA_PARROT_VARIANT)) {
            parrot.setVariant(Parrot.Variant.byId(data.getInt(DATA_PARROT_VARIANT)));
        }
        if (pet instanceof ScarecrowEntity scarecrow && data.contains(DATA_SCARECROW_VARIANT)) {
            scarecrow.setScarecrowVariant(data.getInt(DATA_SCARECROW_VARIANT));
        }
    }
}
