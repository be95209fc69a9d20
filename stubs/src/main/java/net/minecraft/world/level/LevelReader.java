// Stand-in for Minecraft's LevelReader.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();
    Holder<Biome> getBiome(BlockPos pos);
    int getHeight(Heightmap.Types type, int x, int z);
    int getBrightness(LightLayer layer, BlockPos pos);
    boolean canSeeSky(BlockPos pos);
    int getSkyDarken();
    int getMinBuildHeight();
    int getMaxBuildHeight();
    boolean isLoaded(BlockPos pos);
}
