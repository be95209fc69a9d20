// Stand-in for Minecraft's StructureProcessor.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public abstract class StructureProcessor {
    @Nullable
    public StructureTemplate.StructureBlockInfo processBlock(LevelReader level, BlockPos offset, BlockPos pos,
            StructureTemplate.StructureBlockInfo originalInfo, StructureTemplate.StructureBlockInfo currentInfo, StructurePlaceSettings settings) {
        return currentInfo;
    }

    protected abstract StructureProcessorType<?> getType();
}
