/*
 * Cancels block breaks, and removes blocks from explosion damage lists, when the position lies
 * inside a piece of a structure tagged bramenex:protected. Both handlers go through isProtected,
 * which asks the server level's structure manager for a tagged structure start covering the block.
 * Levels that are not a ServerLevel never count as protected. The handlers are instance methods,
 * so an instance must be registered on the event bus.
 */
package com.bramenex.bramenex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * Prevents destruction of blocks inside structures tagged
 * {@code bramenex:protected}. Supports any vanilla or
 * datapack structure that is tagged, making protection configurable without
 * code changes.
 */
public final class StructureProtectionEvents {

    /**
     * Membership in this structure tag decides protection, so it is changed through tag data
     * alone.
     */
    private static final TagKey<Structure> PROTECTED_STRUCTURES = TagKey.create(
            Registries.STRUCTURE,
            ResourceLocation.fromNamespaceAndPath("bramenex", "protected"));

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        // The event exposes a LevelAccessor; only an actual Level can be checked, and any other
        // accessor lets the break proceed.
        if (event.getLevel() instanceof Level level && isProtected(level, event.getPos())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onExplosionDetonate(ExplosionEvent.Detonate event) {
        // Filtering the affected list, rather than cancelling the event, lets the explosion still
        // go off and destroy unprotected blocks.
        event.getAffectedBlocks().removeIf(pos -> isProtected(event.getLevel(), pos));
    }

    private static boolean isProtected(Level level, BlockPos pos) {
        if (level instanceof ServerLevel serverLevel) {
            StructureStart start = serverLevel.structureManager()
                    .getStructureWithPieceAt(pos, PROTECTED_STRUCTURES);
            // A block is protected only when a start was found and reports itself valid; otherwise
            // it stays breakable.
            return start != null && start.isValid();
        }
        return false;
    }
}
