/*
 * Adds a fixed loot table to chests and trapped chests placed from a structure template, unless
 * the chest already names a non-empty one. Every other block passes through unchanged. One shared,
 * stateless instance is used, and its type comes from the supplier registered in
 * ModStructureProcessors.
 */
package com.bramenex.bramenex.worldgen;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public final class KioskChestLootProcessor extends StructureProcessor {
    public static final KioskChestLootProcessor INSTANCE = new KioskChestLootProcessor();
    /**
     * The unit codec reads and writes no fields, so decoding always returns INSTANCE.
     */
    public static final MapCodec<KioskChestLootProcessor> CODEC = MapCodec.unit(INSTANCE);

    private static final ResourceLocation LOOT_TABLE = ResourceLocation.fromNamespaceAndPath(
        "bramenex",
        "chests/mscc_village_kiosk"
    );

    private KioskChestLootProcessor() {
    }

    @Nullable
    @Override
    public StructureTemplate.StructureBlockInfo processBlock(
        LevelReader level,
        BlockPos offset,
        BlockPos pos,
        StructureTemplate.StructureBlockInfo originalInfo,
        StructureTemplate.StructureBlockInfo currentInfo,
        StructurePlaceSettings settings
    ) {
        BlockState state = currentInfo.state();
        if (!state.is(Blocks.CHEST) && !state.is(Blocks.TRAPPED_CHEST)) {
            return currentInfo;
        }

        CompoundTag existing = currentInfo.nbt();
        // The copy leaves the template's own tag unchanged, and a block with no NBT starts from a
        // new empty tag.
        CompoundTag updated = existing == null ? new CompoundTag() : existing.copy();
        // Chests that already carry a loot table are left untouched
        if (updated.contains("LootTable") && !updated.getString("LootTable").isEmpty()) {
            return currentInfo;
        }

        // This stores the namespaced form "bramenex:chests/mscc_village_kiosk".
        updated.putString("LootTable", LOOT_TABLE.toString());
        return new StructureTemplate.StructureBlockInfo(currentInfo.pos(), currentInfo.state(), updated);
    }

    @Override
    protected StructureProcessorType<?> getType() {
        // This only resolves once the deferred register has completed registration.
        return ModStructureProcessors.KIOSK_CHEST_LOOT.get();
    }
}
