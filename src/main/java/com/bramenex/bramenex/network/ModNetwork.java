/*
 * Registers the mod's custom packets when the mod event bus fires RegisterPayloadHandlersEvent,
 * binding each payload type to its stream codec, its direction and a handler. The six
 * server-to-client payloads each pass their decoded payload to a ClientHooks method. The six
 * client-to-server payloads first confirm the sender is a ServerPlayer. They then either hand off
 * to an action class or write the values straight into the player's data. Every handler defers its
 * body through enqueueWork, so it runs on the main game thread instead of the network thread that
 * decoded the packet.
 */
package com.bramenex.bramenex.network;

import com.bramenex.bramenex.ChallengeActions;
import com.bramenex.bramenex.LevelUpActions;
import com.bramenex.bramenex.StarterActions;
import com.bramenex.bramenex.TrainerActions;
import com.bramenex.bramenex.client.ClientHooks;
import com.bramenex.bramenex.registry.ModAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "bramenex", bus = EventBusSubscriber.Bus.MOD)
public final class ModNetwork {
    /**
     * Only static members exist here, so instances are never created.
     */
    private ModNetwork() {}

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // All payloads below share the bramenex namespace and this version string, which NeoForge
        // compares between the two sides when a connection negotiates its channels.
        var registrar = event.registrar("bramenex").versioned("1.0.0");
        // Each call binds a payload type to the codec that turns it into bytes and the handler run
        // after decoding; playToClient limits the payload to being sent from server to client.
        registrar.playToClient(OpenMobDexPayload.TYPE, OpenMobDexPayload.STREAM_CODEC, ModNetwork::handleOpenMobDex);
        registrar.playToClient(OpenLevelUpPayload.TYPE, OpenLevelUpPayload.STREAM_CODEC, ModNetwork::handleOpenLevelUp);
        // playToServer limits this payload to being sent from client to server, so its handler
        // runs on the server.
        registrar.playToServer(SubmitLevelUpPayload.TYPE, SubmitLevelUpPayload.STREAM_CODEC, ModNetwork::handleSubmitLevelUp);
        registrar.playToClient(OpenStarterPayload.TYPE, OpenStarterPayload.STREAM_CODEC, ModNetwork::handleOpenStarter);
        registrar.playToServer(SubmitStarterPayload.TYPE, SubmitStarterPayload.STREAM_CODEC, ModNetwork::handleSubmitStarter);
        registrar.playToClient(OpenTrainerPayload.TYPE, OpenTrainerPayload.STREAM_CODEC, ModNetwork::handleOpenTrainer);
        registrar.playToServer(SubmitTrainerPayload.TYPE, SubmitTrainerPayload.STREAM_CODEC, ModNetwork::handleSubmitTrainer);
        registrar.playToClient(OpenChallengeInvitePayload.TYPE, OpenChallengeInvitePayload.STREAM_CODEC, ModNetwork::handleOpenChallenge);
        registrar.playToClient(OpenGuideBookPayload.TYPE, OpenGuideBookPayload.STREAM_CODEC, ModNetwork::handleOpenGuideBook);
        registrar.playToServer(RespondChallengePayload.TYPE, RespondChallengePayload.STREAM_CODEC, ModNetwork::handleRespondChallenge);
        registrar.playToServer(ToBattleInputPayload.TYPE, ToBattleInputPayload.STREAM_CODEC, ModNetwork::handleToBattleInput);
        registrar.playToServer(SubmitMobDexSettingsPayload.TYPE, SubmitMobDexSettingsPayload.STREAM_CODEC, ModNetwork::handleSubmitMobDexSettings);
    }

    /**
     * The handler is invoked on the network thread, so the client-side work is queued for the main
     * thread before the payload is passed on.
     */
    private static void handleOpenMobDex(OpenMobDexPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientHooks.openMobDex(payload));
    }

    private static void handleOpenLevelUp(OpenLevelUpPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientHooks.openLevelUp(payload));
    }

    /**
     * On the server, context.player() is the sender; the pattern match both checks that it is a
     * ServerPlayer and binds it, and the submission is silently skipped otherwise.
     */
    private static void handleSubmitLevelUp(SubmitLevelUpPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                LevelUpActions.handleSubmit(serverPlayer, payload);
            }
        });
    }

    private static void handleOpenStarter(OpenStarterPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientHooks.openStarter(payload));
    }

    private static void handleSubmitStarter(SubmitStarterPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                StarterActions.handleSubmit(serverPlayer, payload);
            }
        });
    }

    private static void handleOpenTrainer(OpenTrainerPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientHooks.openTrainer(payload));
    }

    private static void handleSubmitTrainer(SubmitTrainerPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                TrainerActions.handleSubmit(serverPlayer, payload);
            }
        });
    }

    private static void handleOpenChallenge(OpenChallengeInvitePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientHooks.openChallengeInvite(payload));
    }

    private static void handleOpenGuideBook(OpenGuideBookPayload payload, IPayloadContext context) {
        // The guide-book payload carries no data, so the queued work is a plain method reference
        // that ignores it.
        context.enqueueWork(ClientHooks::openGuideBook);
    }

    private static void handleRespondChallenge(RespondChallengePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                ChallengeActions.handleResponse(serverPlayer, payload);
            }
        });
    }

    /**
     * Each packet overwrites the previous input values under fixed persistent-data keys, so only
     * the latest forward, strafe and jump state is kept per player.
     */
    private static void handleToBattleInput(ToBattleInputPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                serverPlayer.getPersistentData().putFloat("BrameNexToBattleForward", payload.forward());
                serverPlayer.getPersistentData().putFloat("BrameNexToBattleStrafe", payload.strafe());
                serverPlayer.getPersistentData().putBoolean("BrameNexToBattleJump", payload.jumping());
                // Stamps the game time at which the input was applied, for example 1200 if the
                // packet is handled on tick 1200, so each stored input set carries when it
                // arrived.
                serverPlayer.getPersistentData().putLong("BrameNexToBattleInputTick", serverPlayer.level().getGameTime());
            }
        });
    }

    /**
     * Reads the player's MobDex attachment, applies the three auto settings from the client, and
     * stores the object back as the attachment value.
     */
    private static void handleSubmitMobDexSettings(SubmitMobDexSettingsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                var data = serverPlayer.getData(ModAttachments.PLAYER_MOBDEX);
                data.setAutoSettings(payload.autoDisperse(), payload.autoDisperseMode(), payload.autoTrait());
                serverPlayer.setData(ModAttachments.PLAYER_MOBDEX, data);
            }
        });
    }
}
