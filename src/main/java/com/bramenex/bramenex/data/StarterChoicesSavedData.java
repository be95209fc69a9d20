package com.bramenex.bramenex.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class StarterChoicesSavedData extends SavedData {
    public static final String NAME = "bramenex_starter_choices";
    private static final List<PetElement> STARTER_ELEMENTS = List.of(PetElement.HYDRO, PetElement.PYRO, PetElement.ECO);
    private static final ResourceLocation IRON_GOLEM = ResourceLocation.parse("minecraft:iron_golem");
    private final List<StarterChoice> choices;

    public StarterChoicesSavedData(List<StarterChoice> choices) {
        // Copied so later changes to the caller's list don't alter the saved state.
        this.choices = new ArrayList<>(choices);
    }

    public List<StarterChoice> choices() {
        // Callers get an unmodifiable snapshot, so edits to it never reach the saved data.
        return List.copyOf(this.choices);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (StarterChoice choice : this.choices) {
            CompoundTag entry = new CompoundTag();
            entry.putString("element", choice.element().name());
            entry.putString("entity", choice.entityType().toString());
            entry.putString("name", choice.displayName());
            list.add(entry);
        }
        tag.put("choices", list);
        return tag;
    }

    public static StarterChoicesSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        List<StarterChoice> parsed = new ArrayList<>();
        if (tag.contains("choices", Tag.TAG_LIST)) {
            // Entries are read as compounds; a list holding another tag type comes back empty.
            ListTag list = tag.getList("choices", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); ++i) {
                CompoundTag entry = list.getCompound(i);
                // An entry whose element name matches no PetElement is dropped rather than failing
                // the whole load.
                try {
                    PetElement element = PetElement.valueOf(entry.getString("element"));
                    ResourceLocation type = ResourceLocation.parse(entry.getString("entity"));
                    String name = entry.getString("name");
                    parsed.add(new StarterChoice(element, type, name));
                } catch (IllegalArgumentException ignored) {}
            }
        }
        return new StarterChoicesSavedData(parsed);
    }

    public static StarterChoicesSavedData get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        // Stored on the overworld so every dimension shares one set; generate runs only when
        // nothing is saved yet.
        return overworld.getDataStorage().computeIfAbsent(new SavedData.Factory<>(StarterChoicesSavedData::generate, StarterChoicesSavedData::load, null), NAME);
    }

    public static StarterChoicesSavedData generate() {
        // The seed comes from the clock, so each new world rolls its own starters.
        long seed = System.nanoTime() ^ System.currentTimeMillis();
        Random random = new Random(seed);
        List<StarterChoice> picks = new ArrayList<>();
        HashSet<ResourceLocation> used = new HashSet<>();
        // One distinct starter per element, never the iron golem
        for (PetElement element : STARTER_ELEMENTS) {
            List<MobDexEntry> pool = new ArrayList<>();
            for (MobDexEntry entry : MobDexData.ENTRIES) {
                if (IRON_GOLEM.equals(entry.entityType()) || !entry.elements().contains(element) || used.contains(entry.entityType())) continue;
                pool.add(entry);
            }
            // An element with no eligible mob is skipped, so fewer than three choices can result.
            if (pool.isEmpty()) continue;
            MobDexEntry chosen = pool.get(random.nextInt(pool.size()));
            used.add(chosen.entityType());
            picks.add(new StarterChoice(element, chosen.entityType(), chosen.name()));
        }
        StarterChoicesSavedData data = new StarterChoicesSavedData(picks);
        // Marked dirty so the rolled picks are written out and not rolled again on the next load.
        data.setDirty();
        return data;
    }
}
