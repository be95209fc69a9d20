// Stand-in for NeoForge's NetworkRegistry: the payload handlers by payload id, one table per direction.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class NetworkRegistry {
    public static final Map<ResourceLocation, Entry<?>> TO_CLIENT = new HashMap<>();
    public static final Map<ResourceLocation, Entry<?>> TO_SERVER = new HashMap<>();

    public record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {}

    static <T extends CustomPacketPayload> void register(Map<ResourceLocation, Entry<?>> direction, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
        if (direction.containsKey(type.id())) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice for the same direction");
        }
        direction.put(type.id(), new Entry<>(codec, handler, version));
    }

    /** Encodes the payload with its stream codec and decodes it again, as the wire would; fails for unregistered payloads. */
    public static CustomPacketPayload encodeAndDecode(Map<ResourceLocation, Entry<?>> direction, CustomPacketPayload payload) {
        return roundTrip(entry(direction, payload), payload);
    }

    /** Runs the handler registered for the (already decoded) payload with a context for the receiving player. */
    public static void handle(Map<ResourceLocation, Entry<?>> direction, CustomPacketPayload payload, Player receiver) {
        handleWith(entry(direction, payload), payload, receiver);
    }

    private static Entry<?> entry(Map<ResourceLocation, Entry<?>> direction, CustomPacketPayload payload) {
        Entry<?> entry = direction.get(payload.type().id());
        if (entry == null) {
            throw new IllegalStateException("No " + (direction == TO_CLIENT ? "clientbound" : "serverbound")
                    + " handler registered for payload " + payload.type().id());
        }
        return entry;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T roundTrip(Entry<T> entry, CustomPacketPayload payload) {
        // This buffer sees only the built-in registries. A real connection's buffer also carries
        // the level's data-driven registries, so a codec that needs one of those can fail here
        // even though it would work over the wire.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
        entry.codec().encode(buf, (T) payload);
        T decoded = entry.codec().decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        }
        return decoded;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handleWith(Entry<T> entry, CustomPacketPayload payload, Player receiver) {
        entry.handler().handle((T) payload, new Context(receiver));
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            try {
                task.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                return CompletableFuture.failedFuture(e);
            }
        }
    }
}
