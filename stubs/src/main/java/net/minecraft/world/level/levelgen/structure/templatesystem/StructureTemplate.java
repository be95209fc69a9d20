// Stand-in for Minecraft's StructureTemplate.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
    public record StructureBlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {}

    /** Runs each block (already offset to world positions) through the settings' processors, as placing a template does. */
    public static List<StructureBlockInfo> processBlockInfos(LevelReader level, BlockPos offset, BlockPos pos,
            StructurePlaceSettings settings, List<StructureBlockInfo> blockInfos) {
        List<StructureBlockInfo> out = new ArrayList<>();
        for (StructureBlockInfo original : blockInfos) {
            StructureBlockInfo current = original;
            for (StructureProcessor processor : settings.getProcessors()) {
                if (current == null) break;
                current = processor.processBlock(level, offset, pos, original, current, settings);
            }
            if (current != null) out.add(current);
        }
        // Returns without a finalizeProcessing pass over the processors, which Minecraft runs on
        // the whole list.
        return out;
    }
}
