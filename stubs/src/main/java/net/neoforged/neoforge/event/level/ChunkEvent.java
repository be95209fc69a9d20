// Stand-in for NeoForge's ChunkEvent.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.chunk.ChunkAccess;

public abstract class ChunkEvent extends LevelEvent {
    private final ChunkAccess chunk;

    public ChunkEvent(ChunkAccess chunk) {
        super(chunk.getLevel());
        this.chunk = chunk;
    }

    public ChunkAccess getChunk() { return chunk; }

    /** Posted when a chunk is loaded into a level; newChunk is true the first time it is generated. */
    public static class Load extends ChunkEvent {
        public Load(ChunkAccess chunk, boolean newChunk) {
            // newChunk is dropped; NeoForge exposes isNewChunk.
            super(chunk);
        }
    }
}
