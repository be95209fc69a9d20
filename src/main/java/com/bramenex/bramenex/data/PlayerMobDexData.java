/*
 * Holds one player's collection progress: mob ids discovered and captured, nature names, trait ids
 * and item ids seen, two starter flags, a trainer rank, and auto-disperse and auto-trait settings.
 * Every constructor and the codec's decoder end in the eleven-argument constructor. That
 * constructor drops mob ids that MobDexData rejects, stores traits in canonical form, resolves the
 * rank from its id and normalises the disperse mode. The sets keep insertion order internally.
 * Getters hand out HashSet copies, so changing a returned set does not change this object. copy()
 * makes an independent duplicate.
 */
package com.bramenex.bramenex.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class PlayerMobDexData {
    /**
     * Every field is optional, so data missing a key decodes to an empty list, false, rank D or
     * "lowest". Sets are encoded as lists in their stored order, and the rank is encoded by its id
     * string. Decoding goes through the full constructor, so filtering and canonicalising also
     * apply on load.
     */
    public static final Codec<PlayerMobDexData> CODEC = Codec.lazyInitialized(() -> RecordCodecBuilder.create(instance -> instance.group(
        ResourceLocation.CODEC.listOf().optionalFieldOf("discovered_mobs", List.of()).forGetter(data -> List.copyOf(data.discoveredMobs)),
        ResourceLocation.CODEC.listOf().optionalFieldOf("captured_mobs", List.of()).forGetter(data -> List.copyOf(data.capturedMobs)),
        Codec.STRING.listOf().optionalFieldOf("discovered_natures", List.of()).forGetter(data -> List.copyOf(data.discoveredNatures)),
        Codec.STRING.listOf().optionalFieldOf("discovered_traits", List.of()).forGetter(data -> List.copyOf(data.discoveredTraits)),
        Codec.BOOL.optionalFieldOf("starter_kit_given", false).forGetter(data -> data.starterKitGiven),
        Codec.BOOL.optionalFieldOf("starter_selected", false).forGetter(data -> data.starterSelected),
        Codec.STRING.optionalFieldOf("trainer_rank", TrainerRank.D.id()).forGetter(data -> data.trainerRank.id()),
        ResourceLocation.CODEC.listOf().optionalFieldOf("discovered_items", List.of()).forGetter(data -> List.copyOf(data.discoveredItems)),
        Codec.BOOL.optionalFieldOf("auto_disperse", false).forGetter(data -> data.autoDisperse),
        Codec.STRING.optionalFieldOf("auto_disperse_mode", "lowest").forGetter(data -> data.autoDisperseMode),
        Codec.BOOL.optionalFieldOf("auto_trait", false).forGetter(data -> data.autoTrait)
    ).apply(instance, (discoveredMobs, capturedMobs, discoveredNatures, discoveredTraits, starterKitGiven, starterSelected, trainerRank, discoveredItems, autoDisperse, autoDisperseMode, autoTrait) ->
        new PlayerMobDexData(discoveredMobs, capturedMobs, discoveredNatures, discoveredTraits, starterKitGiven, starterSelected, trainerRank, discoveredItems, autoDisperse, autoDisperseMode, autoTrait))));

    /**
     * This is the only set initialised at its declaration; the others are created in the full
     * constructor. All of them are LinkedHashSets, so duplicates collapse and discovery order is
     * kept.
     */
    private final Set<ResourceLocation> discoveredMobs = new LinkedHashSet<>();
    private final Set<ResourceLocation> capturedMobs;
    /**
     * Nature display names are stored exactly as given, without canonicalising, so "Bold" and
     * "bold" would be two separate entries.
     */
    private final Set<String> discoveredNatures;
    private final Set<String> discoveredTraits;
    private final Set<ResourceLocation> discoveredItems;
    private boolean starterKitGiven;
    private boolean starterSelected;
    private TrainerRank trainerRank;
    private boolean autoDisperse;
    /**
     * Always "highest" or "lowest" after setAutoSettings.
     */
    private String autoDisperseMode;
    private boolean autoTrait;

    /**
     * An empty record: nothing discovered, flags false, rank D, auto settings off, mode "lowest".
     */
    public PlayerMobDexData() {
        this(List.of(), List.of(), List.of(), List.of(), false, false, TrainerRank.D.id(), List.of(), false, "lowest", false);
    }

    /** Constructor with natures and traits (no captured mobs). */
    public PlayerMobDexData(List<ResourceLocation> discoveredMobs, List<String> discoveredNatures,
                            List<String> discoveredTraits, boolean starterKitGiven, boolean starterSelected) {
        // Fills in no captured mobs, rank D, no items and default auto settings.
        this(discoveredMobs, List.of(), discoveredNatures, discoveredTraits, starterKitGiven, starterSelected, TrainerRank.D.id(), List.of(), false, "lowest", false);
    }

    /** Constructor with natures and traits. */
    public PlayerMobDexData(List<ResourceLocation> discoveredMobs, List<ResourceLocation> capturedMobs,
                            List<String> discoveredNatures, List<String> discoveredTraits,
                            boolean starterKitGiven, boolean starterSelected) {
        // Same defaults as above, but keeps the captured list.
        this(discoveredMobs, capturedMobs, discoveredNatures, discoveredTraits, starterKitGiven, starterSelected, TrainerRank.D.id(), List.of(), false, "lowest", false);
    }

    public PlayerMobDexData(List<ResourceLocation> discoveredMobs, List<ResourceLocation> capturedMobs,
                            List<String> discoveredNatures, List<String> discoveredTraits,
                            boolean starterKitGiven, boolean starterSelected,
                            String trainerRank, List<ResourceLocation> discoveredItems) {
        // Keeps rank and items; only the auto settings fall back to off and "lowest".
        this(discoveredMobs, capturedMobs, discoveredNatures, discoveredTraits, starterKitGiven, starterSelected, trainerRank, discoveredItems, false, "lowest", false);
    }

    public PlayerMobDexData(List<ResourceLocation> discoveredMobs, List<ResourceLocation> capturedMobs,
                            List<String> discoveredNatures, List<String> discoveredTraits,
                            boolean starterKitGiven, boolean starterSelected,
                            String trainerRank, List<ResourceLocation> discoveredItems,
                            boolean autoDisperse,
                            String autoDisperseMode,
                            boolean autoTrait) {
        // Ids that fail the discoverability check are dropped without notice.
        for (ResourceLocation m : discoveredMobs) {
            if (MobDexData.isDiscoverableEntityId(m)) this.discoveredMobs.add(m);
        }
        this.capturedMobs = new LinkedHashSet<>();
        for (ResourceLocation cm : capturedMobs) {
            if (MobDexData.isDiscoverableEntityId(cm)) this.capturedMobs.add(cm);
        }
        this.discoveredNatures = new LinkedHashSet<>(discoveredNatures);
        this.discoveredTraits = new LinkedHashSet<>();
        for (String t : discoveredTraits) {
            // Aliases that share a canonical id collapse into one entry; null or blank results are
            // skipped.
            String canonical = Traits.canonicalId(t);
            if (canonical != null && !canonical.isBlank()) this.discoveredTraits.add(canonical);
        }
        this.discoveredItems = new LinkedHashSet<>(discoveredItems);
        this.starterKitGiven = starterKitGiven;
        this.starterSelected = starterSelected;
        this.trainerRank = TrainerRank.byId(trainerRank);
        // Reuses the setter so the mode is normalised the same way on construction and on later
        // updates.
        setAutoSettings(autoDisperse, autoDisperseMode, autoTrait);
    }

    /**
     * Returns true only when the id passes the check and was not already present; a repeat
     * discovery returns false.
     */
    public boolean discover(ResourceLocation entityType) {
        return MobDexData.isDiscoverableEntityId(entityType) && discoveredMobs.add(entityType);
    }

    public boolean capture(ResourceLocation entityType) {
        return MobDexData.isDiscoverableEntityId(entityType) && capturedMobs.add(entityType);
    }

    public boolean discoverNature(String natureDisplayName) {
        return natureDisplayName != null && !natureDisplayName.isBlank()
                && discoveredNatures.add(natureDisplayName);
    }

    /**
     * Returns true only when the canonical form is non-blank and newly added.
     */
    public boolean discoverTrait(String traitId) {
        // Trait ids are stored in their canonical form.
        String canonical = Traits.canonicalId(traitId);
        return canonical != null && !canonical.isBlank()
                && discoveredTraits.add(canonical);
    }

    public boolean hasDiscovered(ResourceLocation entityType) {
        return entityType != null && discoveredMobs.contains(entityType);
    }

    public boolean hasCaptured(ResourceLocation entityType) {
        return entityType != null && capturedMobs.contains(entityType);
    }

    /**
     * Each of these getters builds a fresh HashSet, which does not keep discovery order.
     */
    public Set<ResourceLocation> discoveredMobs() {
        return new HashSet<>(discoveredMobs);
    }

    public Set<ResourceLocation> capturedMobs() {
        return new HashSet<>(capturedMobs);
    }

    public Set<String> discoveredNatures() {
        return new HashSet<>(discoveredNatures);
    }

    public Set<String> discoveredTraits() {
        return new HashSet<>(discoveredTraits);
    }

    public boolean discoverItem(ResourceLocation itemId) {
        return itemId != null && discoveredItems.add(itemId);
    }

    public boolean hasDiscoveredItem(ResourceLocation itemId) {
        return itemId != null && discoveredItems.contains(itemId);
    }

    public Set<ResourceLocation> discoveredItems() {
        return new HashSet<>(discoveredItems);
    }

    public boolean starterKitGiven() {
        return starterKitGiven;
    }

    public void markStarterKitGiven() {
        starterKitGiven = true;
    }

    public boolean starterSelected() {
        return starterSelected;
    }

    public void markStarterSelected() {
        starterSelected = true;
    }

    public TrainerRank trainerRank() {
        return trainerRank;
    }

    /**
     * A next() equal to the current rank is treated as the top, so the method returns false and
     * leaves the rank as it is.
     */
    public boolean advanceTrainerRank() {
        TrainerRank next = trainerRank.next();
        if (next == trainerRank) return false;
        trainerRank = next;
        return true;
    }

    public boolean autoDisperse() {
        return autoDisperse;
    }

    public String autoDisperseMode() {
        return autoDisperseMode;
    }

    public boolean autoTrait() {
        return autoTrait;
    }

    public void setAutoSettings(boolean autoDisperse, String autoDisperseMode, boolean autoTrait) {
        this.autoDisperse = autoDisperse;
        // Only "highest" in any letter case gives "highest"; null or any other text gives
        // "lowest".
        this.autoDisperseMode = "highest".equalsIgnoreCase(autoDisperseMode) ? "highest" : "lowest";
        this.autoTrait = autoTrait;
    }

    /**
     * Fills the fields of a default instance directly, so the existing values are not filtered
     * again. The sets are new, but the rank enum value is shared.
     */
    public PlayerMobDexData copy() {
        PlayerMobDexData copy = new PlayerMobDexData();
        copy.discoveredMobs.addAll(discoveredMobs);
        copy.capturedMobs.addAll(capturedMobs);
        copy.discoveredNatures.addAll(discoveredNatures);
        copy.discoveredTraits.addAll(discoveredTraits);
        copy.discoveredItems.addAll(discoveredItems);
        copy.starterKitGiven = starterKitGiven;
        copy.starterSelected = starterSelected;
        copy.trainerRank = trainerRank;
        copy.autoDisperse = autoDisperse;
        copy.autoDisperseMode = autoDisperseMode;
        copy.autoTrait = autoTrait;
        return copy;
    }
}
