/*
 * Adds element ore veins to overworld chunks when they load on the server, rather than through
 * world-generation features. onChunkLoad calls generateOres only when
 * GeneratedOreChunksSavedData.markIfNeeded returns true for the chunk. generateOres seeds a Random
 * from the world seed and chunk coordinates and rolls once per element in ORE_ORDER. placeVein
 * then scatters a small vein around a random point clamped to Y -48 to 48.
 */
package com.bramenex.bramenex;

import com.bramenex.bramenex.data.GeneratedOreChunksSavedData;
import com.bramenex.bramenex.data.PetElement;
import com.bramenex.bramenex.registry.ModBlocks;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;

public final class ElementOreGenerationEvents {
    private static final int MIN_Y = -48;
    private static final int MAX_Y = 48;
    private static final int VEIN_CHANCE = 3;
    private static final int VEIN_SIZE = 5;
    /**
     * This list fixes the order in which random numbers are drawn, so reordering or adding
     * elements changes which veins a given seed produces.
     */
    private static final List<PetElement> ORE_ORDER = List.of(
            PetElement.HYDRO,
            PetElement.PYRO,
            PetElement.ECO,
            PetElement.AERO,
            PetElement.LUMO,
            PetElement.FLUO,
            PetElement.NECRO,
            PetElement.CHRONO,
            PetElement.CELESTO
    );

    @SubscribeEvent
    public void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level) || level.dimension() != Level.OVERWORLD) {
            return;
        }

        ChunkAccess chunk = event.getChunk();
        ChunkPos chunkPos = chunk.getPos();
        // Chunks for which markIfNeeded returns false are skipped, so ores are not placed again on
        // every load.
        if (!GeneratedOreChunksSavedData.get(level.getServer()).markIfNeeded(chunkPos)) {
            return;
        }

        generateOres(level, chunk);
    }

    private static void generateOres(ServerLevel level, ChunkAccess chunk) {
        ChunkPos chunkPos = chunk.getPos();
        // Deterministic per-chunk seed derived from the world seed.
        long seed = level.getSeed()
                ^ (chunkPos.x * 341873128712L)
                ^ (chunkPos.z * 132897987541L)
                ^ 0x43A7C9B3D1E2F705L;
        Random random = new Random(seed);

        // The Y band is clamped to the level's build limits, and a level too short for the band
        // gets no ores.
        int minY = Math.max(level.getMinBuildHeight(), MIN_Y);
        int maxY = Math.min(level.getMaxBuildHeight() - 1, MAX_Y);
        if (minY >= maxY) {
            return;
        }

        for (PetElement element : ORE_ORDER) {
            // Each element has a 1 in 3 chance, so across the 9 elements a chunk expects about 3
            // veins.
            if (random.nextInt(VEIN_CHANCE) != 0) {
                continue;
            }

            Block ore = ModBlocks.ELEMENT_ORES.get(element).get();
            int x = chunkPos.getMinBlockX() + random.nextInt(16);
            // The +1 makes maxY inclusive, which gives 97 possible heights for the band -48 to 48.
            int y = minY + random.nextInt((maxY - minY) + 1);
            int z = chunkPos.getMinBlockZ() + random.nextInt(16);
            placeVein(chunk, new BlockPos(x, y, z), ore.defaultBlockState(), random);
        }

        // Marks the chunk as changed so the placed ores get written out.
        chunk.setUnsaved(true);
    }

    /**
     * Makes 5 tries, each offset by -1 to +1 on every axis from the origin, so a vein has at most
     * 5 blocks inside a 3x3x3 cube; repeated offsets can hit the same block.
     */
    private static void placeVein(ChunkAccess chunk, BlockPos origin, BlockState oreState, Random random) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < VEIN_SIZE; i++) {
            pos.set(
                    origin.getX() + random.nextInt(3) - 1,
                    origin.getY() + random.nextInt(3) - 1,
                    origin.getZ() + random.nextInt(3) - 1
            );

            // Near chunk edges an offset can land in a neighbouring chunk, and those positions are
            // skipped because only this chunk is written.
            if (!chunk.getPos().equals(new ChunkPos(pos))) {
                continue;
            }

            BlockState current = chunk.getBlockState(pos);
            // Only blocks tagged as stone or deepslate ore-replaceable are turned into ore, so
            // air, water and other blocks stay as they are.
            if (current.is(BlockTags.STONE_ORE_REPLACEABLES) || current.is(BlockTags.DEEPSLATE_ORE_REPLACEABLES)) {
                chunk.setBlockState(pos, oreState, false);
            }
        }
    }
}
