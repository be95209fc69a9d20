/*
 * Runs a chat wizard, for command sources with permission level 2, that builds a capture crystal
 * holding a chosen mob with chosen stats. The custompet subcommand stores a Session under the
 * player's UUID in a shared map and asks the first question. While that entry exists, onServerChat
 * cancels each of the player's chat messages and passes it to handleAnswer. handleAnswer checks
 * the answer against the current Step, stores it, moves to the next step and asks again. finish
 * builds the crystal through CaptureCrystalItem, gives it to the player and removes the session;
 * typing cancel or running cancelcustompet removes it early.
 */
package com.bramenex.bramenex;

import com.bramenex.bramenex.data.Nature;
import com.bramenex.bramenex.data.Trait;
import com.bramenex.bramenex.data.Traits;
import com.bramenex.bramenex.item.CaptureCrystalItem;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;

public final class CustomPetCommand {
    /**
     * Holds one Session per player UUID, and an entry here is what makes onServerChat swallow that
     * player's chat. The map is private and entries leave only through finish, a cancel answer or
     * the cancel command, so a player who disconnects mid-prompt keeps their entry.
     */
    private static final Map<UUID, Session> SESSIONS = new ConcurrentHashMap<>();

    private CustomPetCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The permission check sits on the root literal, so both subcommands need level 2.
        dispatcher.register(Commands.literal("bramenex")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("custompet")
                        .executes(context -> start(context.getSource())))
                .then(Commands.literal("cancelcustompet")
                        .executes(context -> cancel(context.getSource()))));
    }

    @SubscribeEvent
    public static void onServerChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        Session session = SESSIONS.get(player.getUUID());

        // Players without a session chat normally because the event is left untouched.
        if (session == null) {
            return;
        }

        // While a prompt is active, chat messages are consumed as answers.
        event.setCanceled(true);
        // Trimming lets answers like "yes " still match yes() and the equalsIgnoreCase checks.
        String input = event.getRawText().trim();

        // Checked before handleAnswer so cancel works at every step, including MOB, where it would
        // otherwise be read as the entity id minecraft:cancel.
        if (input.equalsIgnoreCase("cancel")) {
            SESSIONS.remove(player.getUUID());
            player.displayClientMessage(Component.literal("Custom captured mob creation cancelled.").withStyle(ChatFormatting.YELLOW), false);
            return;
        }

        handleAnswer(player, session, input);
    }

    /**
     * put replaces any existing session, so running the command again restarts at MOB and drops
     * earlier answers; getPlayerOrException throws for sources that are not players, such as the
     * console.
     */
    private static int start(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Session session = new Session();
        SESSIONS.put(player.getUUID(), session);

        player.displayClientMessage(Component.literal("Custom captured mob creator started. Type cancel at any time.").withStyle(ChatFormatting.AQUA), false);
        ask(player, session);
        return 1;
    }

    private static int cancel(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        if (SESSIONS.remove(player.getUUID()) != null) {
            source.sendSuccess(() -> Component.literal("Cancelled custom captured mob creation."), false);
            return 1;
        }

        source.sendFailure(Component.literal("You do not have an active custom captured mob prompt."));
        return 0;
    }

    /**
     * Each case either rejects the input with fail and returns, which leaves the step unchanged
     * and does not repeat the question, or stores the value, advances the step and falls out of
     * the switch to ask. Cases that call finish return so that ask is skipped after the session is
     * gone.
     */
    private static void handleAnswer(ServerPlayer player, Session session, String input) {
        switch (session.step) {
            case MOB -> {
                // A bare name gets the minecraft namespace, so "wolf" becomes minecraft:wolf.
                ResourceLocation id = parseEntityId(input);
                if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
                    fail(player, "Unknown mob. Use an entity id like minecraft:wolf or bramenex:scarecrow.");
                    return;
                }

                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
                // A throwaway instance is made only to test whether the type is a LivingEntity,
                // and it is discarded on both paths; a null from create also fails the instanceof
                // test.
                Entity entity = type.create(player.serverLevel());
                if (!(entity instanceof LivingEntity)) {
                    fail(player, "That entity is not a living mob and cannot be captured.");
                    if (entity != null) {
                        entity.discard();
                    }
                    return;
                }

                entity.discard();
                session.entityId = id;
                session.step = Step.GENDER;
            }
            case GENDER -> {
                // boy and girl pass too and are stored lowercased as typed, so gender can hold any
                // of four strings.
                String gender = input.toLowerCase(Locale.ROOT);
                if (!gender.equals("male") && !gender.equals("female") && !gender.equals("boy") && !gender.equals("girl")) {
                    fail(player, "Enter male or female.");
                    return;
                }
                session.gender = gender;
                session.step = Step.STRENGTH;
            }
            case STRENGTH -> {
                // Zero is accepted here, and STRENGTH, SPEED and HEALTH share the same parser.
                Float value = parsePositiveFloat(input);
                if (value == null) {
                    fail(player, "Enter a valid strength number, like 4 or 7.5.");
                    return;
                }
                session.strength = value;
                session.step = Step.SPEED;
            }
            case SPEED -> {
                Float speedVal = parsePositiveFloat(input);
                if (speedVal == null) {
                    fail(player, "Enter a valid speed number, like 0.25 or 0.4.");
                    return;
                }
                session.speed = speedVal;
                session.step = Step.HEALTH;
            }
            case HEALTH -> {
                Float healthVal = parsePositiveFloat(input);
                if (healthVal == null) {
                    fail(player, "Enter a valid health number, like 20 or 40.");
                    return;
                }
                session.health = healthVal;
                session.step = Step.NATURE;
            }
            case NATURE -> {
                Nature nature = Nature.byDisplayName(input);
                if (nature == null) {
                    fail(player, "Unknown nature. Example: Boring, Gentle, Aggressive, Proud.");
                    return;
                }
                session.nature = nature;
                session.step = Step.HAS_TRAITS;
            }
            case HAS_TRAITS -> {
                // Answering no finishes at once with an empty trait list.
                if (yes(input)) {
                    session.step = Step.TRAIT_COUNT;
                } else if (no(input)) {
                    finish(player, session);
                    return;
                } else {
                    fail(player, "Enter yes or no.");
                    return;
                }
            }
            case TRAIT_COUNT -> {
                Integer count = parseInt(input);
                // Only 0 to 12 are allowed, and 0 finishes immediately just as answering no would.
                if (count == null || count < 0 || count > 12) {
                    fail(player, "Enter how many traits to add, from 0 to 12.");
                    return;
                }
                session.expectedTraits = count;
                if (count == 0) {
                    finish(player, session);
                    return;
                }
                session.step = Step.TRAIT;
            }
            case TRAIT -> {
                Trait trait = parseTrait(input);
                if (trait == null) {
                    fail(player, "Unknown trait. Use the trait id, like to_battle, or its display name.");
                    return;
                }
                // A repeated trait is neither added nor counted. For example, with 2 expected and
                // to_battle entered twice, the size stays 1 and the prompt "Enter trait 2 of 2"
                // comes again.
                if (!session.traits.contains(trait.id())) {
                    session.traits.add(trait.id());
                }
                // The prompt ends as soon as the number of distinct traits reaches the requested
                // count.
                if (session.traits.size() >= session.expectedTraits) {
                    finish(player, session);
                    return;
                }
            }
        }

        ask(player, session);
    }

    private static void ask(ServerPlayer player, Session session) {
        // This switch expression covers every Step, so any new Step constant also needs a question
        // here.
        String question = switch (session.step) {
            case MOB -> "What mob do you want? Enter an entity id, like minecraft:wolf.";
            case GENDER -> "What gender? Enter male or female.";
            case STRENGTH -> "What is its Strength?";
            case SPEED -> "What is its Speed? Vanilla-ish values are usually around 0.20 to 0.35.";
            case HEALTH -> "What is its Health?";
            case NATURE -> "What is its nature?";
            case HAS_TRAITS -> "Does it have traits? Enter yes or no.";
            case TRAIT_COUNT -> "How many traits does it have?";
            case TRAIT -> "Enter trait " + (session.traits.size() + 1) + " of " + session.expectedTraits + ".";
        };

        player.displayClientMessage(Component.literal(question).withStyle(ChatFormatting.GOLD), false);
    }

    /**
     * finish is reached only from HAS_TRAITS onward, so every earlier answer has already been
     * stored.
     */
    private static void finish(ServerPlayer player, Session session) {
        ItemStack crystal = CaptureCrystalItem.createCustomCapturedCrystal(
                player,
                session.entityId,
                session.gender,
                session.health,
                session.strength,
                session.speed,
                session.nature,
                session.traits
        );

        // If the inventory has no room, the crystal is dropped at the player instead.
        if (!player.getInventory().add(crystal)) {
            player.drop(crystal, false);
        }

        // Removing the session is what returns the player's chat to normal.
        SESSIONS.remove(player.getUUID());
        player.displayClientMessage(Component.literal("Custom captured mob crystal created.").withStyle(ChatFormatting.GREEN), false);
    }

    private static void fail(ServerPlayer player, String message) {
        player.displayClientMessage(Component.literal(message).withStyle(ChatFormatting.RED), false);
    }

    /**
     * The input is lowercased before tryParse, which returns null for ids it can't parse;
     * handleAnswer treats that null as an unknown mob.
     */
    private static ResourceLocation parseEntityId(String input) {
        String raw = input.contains(":") ? input : "minecraft:" + input;
        return ResourceLocation.tryParse(raw.toLowerCase(Locale.ROOT));
    }

    /**
     * Returns null for non-numbers, negatives, NaN and infinities, so callers treat them all as
     * one invalid answer; zero and every finite non-negative value pass.
     */
    private static Float parsePositiveFloat(String input) {
        try {
            float value = Float.parseFloat(input);
            return Float.isFinite(value) && value >= 0.0F ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns null for anything that isn't a plain integer, such as "3.0", and leaves the range
     * check to TRAIT_COUNT.
     */
    private static Integer parseInt(String input) {
        try {
            return Integer.parseInt(input);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * First tries the input as an id, so "To Battle" becomes to_battle, then falls back to a
     * case-insensitive match against each trait's name().
     */
    private static Trait parseTrait(String input) {
        String id = input.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
        Trait trait = Traits.byId(id);
        if (trait != null) {
            return trait;
        }

        for (Trait candidate : Traits.ALL) {
            if (candidate.name().equalsIgnoreCase(input.trim())) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * Accepts yes, y or true in any case.
     */
    private static boolean yes(String input) {
        return input.equalsIgnoreCase("yes") || input.equalsIgnoreCase("y") || input.equalsIgnoreCase("true");
    }

    private static boolean no(String input) {
        return input.equalsIgnoreCase("no") || input.equalsIgnoreCase("n") || input.equalsIgnoreCase("false");
    }

    /**
     * Holds one player's answers in progress; step starts at MOB and traits keeps trait ids in the
     * order entered.
     */
    private static final class Session {
        private Step step = Step.MOB;
        private ResourceLocation entityId;
        private String gender = "male";
        private float strength;
        private float speed;
        private float health;
        private Nature nature = Nature.BORING;
        /**
         * Set at TRAIT_COUNT and compared with traits.size() to decide when the TRAIT step ends.
         */
        private int expectedTraits;
        private final List<String> traits = new ArrayList<>();
    }

    private enum Step {
        MOB,
        GENDER,
        STRENGTH,
        SPEED,
        HEALTH,
        NATURE,
        HAS_TRAITS,
        TRAIT_COUNT,
        TRAIT
    }
}
