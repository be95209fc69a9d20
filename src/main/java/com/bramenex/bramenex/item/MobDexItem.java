/*
 * Handles use of the dex item. On the server it first records as discovered the mob, nature and
 * traits of each starter capture crystal in the player's inventory. It then sends the client one
 * payload with the discovery lists, trainer rank, auto settings and a summary of every capture
 * crystal carried. The starter sync runs before the payload is built, so anything it records is
 * already in the lists. Collecting summaries refreshes each crystal from its active pet, then
 * buildSummary fills in any missing stats, elements and rank from the dex entry or from inferred
 * values.
 */
package com.bramenex.bramenex.item;

import com.bramenex.bramenex.data.CrystalSummary;
import com.bramenex.bramenex.data.MobDexData;
import com.bramenex.bramenex.data.MobDexEntry;
import com.bramenex.bramenex.data.Nature;
import com.bramenex.bramenex.data.PetElement;
import com.bramenex.bramenex.data.PetStats;
import com.bramenex.bramenex.data.PlayerMobDexData;
import com.bramenex.bramenex.data.TrainerRank;
import com.bramenex.bramenex.data.Trait;
import com.bramenex.bramenex.data.Traits;
import com.bramenex.bramenex.network.OpenMobDexPayload;
import com.bramenex.bramenex.registry.ModAttachments;
import com.bramenex.bramenex.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public final class MobDexItem extends Item {
    public MobDexItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.getItemInHand(usedHand);
        // Only the server builds and sends the payload; the client just returns the sided success
        // result. The discovery collections are copied into new lists for the payload.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            PlayerMobDexData data = serverPlayer.getData(ModAttachments.PLAYER_MOBDEX);
            // The returned data is used below, so discoveries recorded just now are already in the
            // payload.
            data = syncStarterDiscoveries(serverPlayer, data);
            PacketDistributor.sendToPlayer(
                    serverPlayer,
                    new OpenMobDexPayload(
                            new ArrayList<>(data.discoveredMobs()),
                            new ArrayList<>(data.discoveredNatures()),
                            new ArrayList<>(data.discoveredTraits()),
                            data.trainerRank().id(),
                            collectInventoryCrystals(serverPlayer),
                            new ArrayList<>(data.discoveredItems()),
                            data.autoDisperse(),
                            data.autoDisperseMode(),
                            data.autoTrait()
                    )
            );
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /**
     * Both full and empty crystals are scanned, but only those tagged starter count. changed is
     * set whenever a discover call returns true, and only then is the attachment written back.
     */
    private static PlayerMobDexData syncStarterDiscoveries(ServerPlayer player, PlayerMobDexData data) {
        boolean changed = false;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.is(ModItems.FULL_CAPTURE_CRYSTAL.get()) && !stack.is(ModItems.EMPTY_CAPTURE_CRYSTAL.get())) {
                continue;
            }
            CompoundTag crystalData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            if (!crystalData.getBoolean("starter")) {
                continue;
            }
            // tryParse yields null for a malformed id, which skips only the mob discovery; the
            // nature and traits are still processed.
            ResourceLocation entityType = ResourceLocation.tryParse(crystalData.getString("entity_type"));
            if (entityType != null && data.discover(entityType)) {
                changed = true;
            }
            if (data.discoverNature(crystalData.getString("nature"))) {
                changed = true;
            }
            for (String traitId : Traits.parseTraitList(crystalData.getString("traits"))) {
                if (data.discoverTrait(traitId)) {
                    changed = true;
                }
            }
        }
        if (changed) {
            player.setData(ModAttachments.PLAYER_MOBDEX, data);
        }
        return data;
    }

    private static List<CrystalSummary> collectInventoryCrystals(ServerPlayer player) {
        List<CrystalSummary> out = new ArrayList<>();
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.is(ModItems.FULL_CAPTURE_CRYSTAL.get()) && !stack.is(ModItems.EMPTY_CAPTURE_CRYSTAL.get())) {
                continue;
            }
            // Called before the tag is copied, so anything the refresh writes to the stack is
            // included in this summary.
            CaptureCrystalItem.refreshCrystalFromActivePet(stack, player.serverLevel());
            CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            // Normalising works on the copied tag, so the stack's own data is untouched by this
            // step.
            CaptureCrystalItem.normalizeTraitData(data);
            // Crystals lacking an entity type or a crystal UUID are left out of the list sent to
            // the client.
            if (!data.contains("entity_type") || !data.hasUUID("crystal_id")) {
                continue;
            }
            out.add(buildSummary(stack, data));
        }
        return out;
    }

    private static CrystalSummary buildSummary(ItemStack stack, CompoundTag data) {
        UUID crystalId = data.getUUID("crystal_id");
        ResourceLocation entityType = ResourceLocation.tryParse(data.getString("entity_type"));
        // A malformed id falls back to pig, so the lookups below always have a valid key.
        if (entityType == null) {
            entityType = ResourceLocation.parse("minecraft:pig");
        }
        MobDexEntry entry = MobDexData.get(entityType);
        Nature nature = Nature.byDisplayName(data.getString("nature"));
        // Stored numbers are clamped: level to at least 1, and xp and stat points to at least 0.
        // Missing keys read as 0, so an absent level shows as 1.
        int level = Math.max(1, data.getInt("level"));
        int xp = Math.max(0, data.getInt("xp"));
        int hpPts = Math.max(0, data.getInt("hp_pts"));
        int strPts = Math.max(0, data.getInt("str_pts"));
        int spdPts = Math.max(0, data.getInt("spd_pts"));

        // The stored max health, or 20 when absent, feeds the inferred entry for mobs without dex
        // data, together with strength 4.0 and speed 0.23.
        float storedMaxHp = data.contains("max_health") ? data.getFloat("max_health") : 20.0F;
        if (entry == null) {
            entry = MobDexData.inferredEntry(entityType, storedMaxHp, 4.0F, 0.23F);
        }
        float baseHp = entry.baseHp();
        float baseStr = entry.baseStrength();
        float baseSpd = entry.baseSpeed();
        // A stored max health wins over the computed value, and current health defaults to the
        // max, so a crystal without a health key shows full.
        float maxHp = data.contains("max_health") ? data.getFloat("max_health") : PetStats.computeMaxHp(baseHp, hpPts, nature);
        float currentHp = data.contains("health") ? data.getFloat("health") : maxHp;
        float strength = PetStats.computeStrength(baseStr, strPts, nature);
        float speed = PetStats.computeSpeed(baseSpd, spdPts, nature);
        String displayName = data.getString("display_name");
        if (displayName.isBlank()) {
            displayName = entry == null ? "Unknown Mob" : entry.name();
        }
        List<String> traitIds = Traits.parseTraitList(data.getString("traits"));
        List<Integer> traitPoints = new ArrayList<>(traitIds.size());
        for (String id : traitIds) {
            Trait trait = Traits.byId(id);
            // Every trait shows at least 1 point; an unknown trait id gets 1 without reading any
            // field.
            int points = trait == null ? 1 : Math.max(1, data.getInt(CaptureCrystalItem.traitFieldKey(trait)));
            traitPoints.add(points);
        }
        // Elements come from the dex entry first, then from the crystal's inferred_elements
        // string, and last from inference on the entity type.
        List<PetElement> elements = entry != null ? entry.elements() : null;
        if (elements == null || elements.isEmpty()) {
            String rawElements = data.getString("inferred_elements");
            if (!rawElements.isBlank()) {
                elements = CaptureCrystalItem.parseElements(rawElements);
            }
            if (elements == null || elements.isEmpty()) {
                elements = MobDexData.inferElements(entityType);
            }
        }
        TrainerRank rank = entry != null ? entry.rank() : null;
        // A missing rank and rank D are both replaced by a non-blank inferred_rank. A null result
        // ends as D, so an entry of rank D with a blank inferred_rank stays D.
        if (rank == null || rank == TrainerRank.D) {
            String rawRank = data.getString("inferred_rank");
            if (!rawRank.isBlank()) {
                rank = TrainerRank.byId(rawRank);
            }
            if (rank == null) {
                rank = TrainerRank.D;
            }
        }
        String attunement = data.getString("attunement");

        // A crystal is reported active only when it is the empty kind and stores an active_entity
        // UUID; a full crystal never is.
        boolean active = stack.is(ModItems.EMPTY_CAPTURE_CRYSTAL.get()) && data.hasUUID("active_entity");
        return new CrystalSummary(
                crystalId,
                entityType,
                displayName,
                level,
                xp,
                PetStats.xpToNextLevel(level, entityType),
                currentHp,
                maxHp,
                strength,
                speed,
                nature == null ? "" : nature.displayName(),
                data.getBoolean("starter"),
                active,
                attunement,
                traitIds,
                traitPoints,
                elements,
                rank
        );
    }
}
