/*
 * Runs player-versus-player pet duels in two static in-memory maps keyed by player UUID: pending
 * invites keyed by the invited player, and active duels stored both ways so each side maps to the
 * other. issueInvite records an invite and sends the target a payload; handleResponse consumes it
 * and calls startDuel, which points each side's mob pets at the nearest opposing pet. onPetDeath
 * ends the duel when either side loses a pet and awards XP when the killer belongs to the
 * opponent. The query methods let other code ask whether two owners are fighting each other.
 */
package com.bramenex.bramenex;

import com.bramenex.bramenex.network.OpenChallengeInvitePayload;
import com.bramenex.bramenex.network.RespondChallengePayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Trainer challenges. A player challenges another player; the target is
 * sent an invite. On Accept, both players' pets are told to attack the
 * nearest pet of their owner's opponent. On Decline the challenger is
 * notified; unanswered invites expire after a minute.
 *
 * <p>The duel ends when a pet of either duelist dies, and the winning pet
 * gets a duel bonus on its XP.
 */
public final class ChallengeActions {

    /**
     * Compared against System.currentTimeMillis, so invites expire by wall-clock time, not game
     * ticks.
     */
    private static final long INVITE_TIMEOUT_MS = 60_000L;
    /**
     * Holds both directions of each duel; endDuel removes both keys.
     */
    private static final Map<UUID, UUID> ACTIVE_DUELS = new HashMap<>();
    /**
     * One invite per target: a fresh one blocks new challengers, and an expired one is
     * overwritten.
     */
    private static final Map<UUID, PendingInvite> PENDING_INVITES = new HashMap<>();

    private ChallengeActions() {}

    public static boolean inDuelTogether(UUID a, UUID b) {
        if (a == null || b == null) return false;
        UUID other = ACTIVE_DUELS.get(a);
        // True only when a's recorded opponent is b; null ids never match.
        return other != null && other.equals(b);
    }

    public static UUID opponentOf(UUID playerId) {
        return playerId == null ? null : ACTIVE_DUELS.get(playerId);
    }

    public static boolean inAnyDuel(UUID playerId) {
        return ACTIVE_DUELS.containsKey(playerId);
    }

    public static void issueInvite(ServerPlayer challenger, ServerPlayer target) {
        if (challenger.getUUID().equals(target.getUUID())) {
            challenger.displayClientMessage(
                    Component.translatable("message.bramenex.challenge.self")
                            .withStyle(ChatFormatting.YELLOW), false);
            return;
        }
        // Either player already being in a duel blocks the invite.
        if (inAnyDuel(challenger.getUUID()) || inAnyDuel(target.getUUID())) {
            challenger.displayClientMessage(
                    Component.translatable("message.bramenex.challenge.busy")
                            .withStyle(ChatFormatting.YELLOW), false);
            return;
        }
        PendingInvite existing = PENDING_INVITES.get(target.getUUID());
        long now = System.currentTimeMillis();
        // Any challenger's invite under 60 seconds old blocks a new one to the same target; the
        // old entry stays until it is answered or replaced.
        if (existing != null && now - existing.issuedAt < INVITE_TIMEOUT_MS) {
            challenger.displayClientMessage(
                    Component.translatable("message.bramenex.challenge.has_pending")
                            .withStyle(ChatFormatting.YELLOW), false);
            return;
        }
        PENDING_INVITES.put(target.getUUID(), new PendingInvite(challenger.getUUID(), now));
        PacketDistributor.sendToPlayer(target,
                new OpenChallengeInvitePayload(challenger.getUUID(), challenger.getGameProfile().getName()));
        challenger.displayClientMessage(
                Component.translatable("message.bramenex.challenge.sent",
                        target.getGameProfile().getName()).withStyle(ChatFormatting.AQUA), false);
    }

    public static void handleResponse(ServerPlayer responder, RespondChallengePayload payload) {
        // The remove runs before the checks, so a response that is mismatched or expired still
        // discards the pending invite.
        PendingInvite invite = PENDING_INVITES.remove(responder.getUUID());
        if (invite == null || !invite.challengerId.equals(payload.challengerId())) return;
        if (System.currentTimeMillis() - invite.issuedAt > INVITE_TIMEOUT_MS) return; // expired
        ServerPlayer challenger = responder.server.getPlayerList().getPlayer(invite.challengerId);
        // An offline challenger makes the response a silent no-op.
        if (challenger == null) return;

        if (!payload.accepted()) {
            challenger.displayClientMessage(
                    Component.translatable("message.bramenex.challenge.declined",
                            responder.getGameProfile().getName()).withStyle(ChatFormatting.YELLOW), false);
            return;
        }
        // Checked again because either player may have started another duel since the invite went
        // out.
        if (inAnyDuel(challenger.getUUID()) || inAnyDuel(responder.getUUID())) {
            challenger.displayClientMessage(
                    Component.translatable("message.bramenex.challenge.busy")
                            .withStyle(ChatFormatting.YELLOW), false);
            return;
        }
        startDuel(challenger, responder);
    }

    private static void startDuel(ServerPlayer a, ServerPlayer b) {
        // Both directions are written so opponentOf works from either player.
        ACTIVE_DUELS.put(a.getUUID(), b.getUUID());
        ACTIVE_DUELS.put(b.getUUID(), a.getUUID());
        Component start = Component.translatable("message.bramenex.challenge.started",
                a.getGameProfile().getName(), b.getGameProfile().getName())
                .withStyle(ChatFormatting.GOLD);
        a.displayClientMessage(start, false);
        b.displayClientMessage(start, false);
        // Seed each player's pets with an explicit target so they engage right away.
        if (a.level() instanceof ServerLevel level) {
            // Pets are looked up only in the challenger's level, so pets in other levels get no
            // target.
            seedAggro(level, a.getUUID(), b.getUUID());
            seedAggro(level, b.getUUID(), a.getUUID());
        }
    }

    private static void seedAggro(ServerLevel level, UUID ownerA, UUID ownerB) {
        List<? extends LivingEntity> aPets = level.getEntities(
                EntityTypeTest.forClass(LivingEntity.class),
                e -> PetData.hasOwner(e, ownerA));
        List<? extends LivingEntity> bPets = level.getEntities(
                EntityTypeTest.forClass(LivingEntity.class),
                e -> PetData.hasOwner(e, ownerB));
        // With no pets on one side nothing is targeted, but the duel still stands.
        if (aPets.isEmpty() || bPets.isEmpty()) return;
        for (LivingEntity pet : aPets) {
            // Only Mob pets can take a target; other living pets are skipped.
            if (!(pet instanceof Mob mob)) continue;
            LivingEntity nearest = nearest(pet, bPets);
            if (nearest != null) mob.setTarget(nearest);
        }
    }

    private static LivingEntity nearest(LivingEntity from, List<? extends LivingEntity> candidates) {
        LivingEntity best = null;
        double bestSqr = Double.MAX_VALUE;
        for (LivingEntity c : candidates) {
            double d = c.distanceToSqr(from);
            // Strict less-than keeps the first candidate on ties; the result is null only for an
            // empty list.
            if (d < bestSqr) { bestSqr = d; best = c; }
        }
        return best;
    }

    /** Called when a pet dies; ends the duel its owner is in and notifies
     *  both players. */
    public static void onPetDeath(LivingEntity pet, MinecraftServer server, Entity killer) {
        Optional<UUID> ownerOpt = PetData.ownerOf(pet);
        // Deaths of unowned entities, and of pets whose owner is not dueling, are ignored.
        if (ownerOpt.isEmpty()) return;
        UUID loserId = ownerOpt.get();
        UUID winnerId = opponentOf(loserId);
        if (winnerId == null) return;
        ServerPlayer loser = server.getPlayerList().getPlayer(loserId);
        ServerPlayer winner = server.getPlayerList().getPlayer(winnerId);

        // Award XP to the winning side's killer.
        awardDuelXp(pet, server, killer, winnerId);

        // The duel ends whether or not XP was awarded, for example when the pet died to the
        // environment.
        endDuel(loserId, winnerId);

        // An offline player's name shows as "?".
        Component winMsg = winner != null
                ? Component.translatable("message.bramenex.challenge.you_win",
                loser == null ? "?" : loser.getGameProfile().getName()).withStyle(ChatFormatting.GREEN)
                : null;
        Component loseMsg = Component.translatable("message.bramenex.challenge.you_lose",
                winner == null ? "?" : winner.getGameProfile().getName()).withStyle(ChatFormatting.RED);
        if (winner != null) winner.displayClientMessage(winMsg, false);
        if (loser != null) loser.displayClientMessage(loseMsg, false);
    }

    private static void awardDuelXp(LivingEntity defeatedPet, MinecraftServer server,
                                    Entity killer, UUID expectedWinnerId) {
        // XP needs a living killer that has a crystal id and belongs to the expected winner; a hit
        // from a player or from a third party's pet earns nothing.
        if (!(killer instanceof LivingEntity winningPet)) return;
        Optional<UUID> ownerOpt = PetData.ownerOf(winningPet);
        Optional<UUID> crystalOpt = PetData.crystalIdOf(winningPet);
        if (ownerOpt.isEmpty() || crystalOpt.isEmpty()) return;
        if (!ownerOpt.get().equals(expectedWinnerId)) return;
        ServerPlayer winner = server.getPlayerList().getPlayer(ownerOpt.get());
        if (winner == null) return;
        // Baseline from the defeated pet's max health, tripled as the duel bonus.
        int baseline = Math.max(12, Math.round(defeatedPet.getMaxHealth() * 2.2f));
        // Example: max health 20 gives round(44.0) = 44, so 132 XP; max health 4 gives 9, which is
        // raised to 12, so 36 XP.
        int xp = baseline * 3;
        PlayerEvents.awardXp(winner, crystalOpt.get(), xp, winningPet.getDisplayName().getString());
    }

    private static void endDuel(UUID a, UUID b) {
        ACTIVE_DUELS.remove(a);
        ACTIVE_DUELS.remove(b);
    }

    /**
     * Returns both owner ids only when attacker and victim are owned by the two sides of one
     * active duel; otherwise it returns an empty set, and a new set is built on each call.
     */
    public static Set<UUID> activeOpponentsOf(Entity attacker, Entity victim) {
        Set<UUID> out = new HashSet<>();
        if (attacker == null || victim == null) return out;
        Optional<UUID> aOwner = PetData.ownerOf(attacker);
        Optional<UUID> vOwner = PetData.ownerOf(victim);
        if (aOwner.isPresent() && vOwner.isPresent() && inDuelTogether(aOwner.get(), vOwner.get())) {
            out.add(aOwner.get());
            out.add(vOwner.get());
        }
        return out;
    }

    /**
     * issuedAt is the wall-clock time, in milliseconds, when the invite was sent.
     */
    private record PendingInvite(UUID challengerId, long issuedAt) {}
}
