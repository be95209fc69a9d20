// Stand-in for NeoForge's IPayloadContext.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving side's player: the server player on the server, the local player on the client. */
    Player player();

    /** Runs the work on the receiving side's main thread; the stand-in has one thread, so it runs at once. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
