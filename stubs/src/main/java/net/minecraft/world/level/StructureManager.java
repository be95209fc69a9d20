// Stand-in for Minecraft's StructureManager.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** The structures placed in a level (no generation: callers place them with {@link #addStart}). */
public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();

    /** Stand-in: records a structure placed in the level. */
    public void addStart(StructureStart start) { starts.add(start); }

    public StructureStart getStructureWithPieceAt(BlockPos pos, TagKey<Structure> tag) {
        for (StructureStart start : starts) {
            // Checks the whole box; Minecraft checks each piece, so gaps match here.
            if (start.isValid() && start.getStructure().is(tag) && start.getBoundingBox().isInside(pos)) return start;
        }
        return StructureStart.INVALID_START;
    }

    public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
        for (StructureStart start : starts) {
            if (start.isValid() && start.getStructure().value() == structure && start.getBoundingBox().isInside(pos)) return start;
        }
        return StructureStart.INVALID_START;
    }
}
