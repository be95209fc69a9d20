/*
 * Registers operator commands (permission level 2). "bramenex fillmobdex" fills the calling
 * player's dex. "bramenex difficultyscale" and "bramenex difficulty", plus the top-level alias
 * "difficultyscale", read or set the server-wide capture difficulty held in
 * CaptureDifficultySavedData. Each form calls the same query and set handlers, and a set accepts
 * only 0 to 2.
 */
package com.bramenex.bramenex;

import com.bramenex.bramenex.data.CaptureDifficultySavedData;
import com.bramenex.bramenex.data.ItemDexCatalog;
import com.bramenex.bramenex.data.ItemDexEntry;
import com.bramenex.bramenex.data.MobDexData;
import com.bramenex.bramenex.data.MobDexEntry;
import com.bramenex.bramenex.data.Nature;
import com.bramenex.bramenex.data.PlayerMobDexData;
import com.bramenex.bramenex.data.Trait;
import com.bramenex.bramenex.data.Traits;
import com.bramenex.bramenex.registry.ModAttachments;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class MobDexCommands {
    private MobDexCommands() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Three paths reach the same difficulty handlers; the integer argument type already
        // rejects values outside 0 to 2 before setDifficulty runs.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(
                Commands.literal("bramenex")
                        .requires((source) -> source.hasPermission(2))
                        .then(Commands.literal("fillmobdex")
                                .executes((context) -> fillMobDex(context.getSource())))
                        .then(Commands.literal("difficultyscale")
                                .executes((context) -> queryDifficulty(context.getSource()))
                                .then(Commands.argument("scale", IntegerArgumentType.integer(0, 2))
                                        .executes((context) -> setDifficulty(context.getSource(), IntegerArgumentType.getInteger(context, "scale")))))
                        .then(Commands.literal("difficulty")
                                .executes((context) -> queryDifficulty(context.getSource()))
                                .then(Commands.argument("scale", IntegerArgumentType.integer(0, 2))
                                        .executes((context) -> setDifficulty(context.getSource(), IntegerArgumentType.getInteger(context, "scale")))))
        );
        
        dispatcher.register(
                Commands.literal("difficultyscale")
                        .requires((source) -> source.hasPermission(2))
                        .executes((context) -> queryDifficulty(context.getSource()))
                        .then(Commands.argument("scale", IntegerArgumentType.integer(0, 2))
                                .executes((context) -> setDifficulty(context.getSource(), IntegerArgumentType.getInteger(context, "scale"))))
        );
    }

    /**
     * Returns the scale itself as the command result, e.g. 2 for Hard, and prints any value
     * outside 0 to 2 as a bare number; the message goes only to the caller.
     */
    private static int queryDifficulty(CommandSourceStack source) {
        int current = CaptureDifficultySavedData.get(source.getServer()).getDifficultyScale();
        String label = switch (current) {
            case 0 -> "0 (Easy - All ranks catchable, rank up every 10 mob levels)";
            case 1 -> "1 (Normal - Outranked mobs catchable with penalty, rank up every 10 mob levels)";
            case 2 -> "2 (Hard - Strict rank-gated capture, must level current rank mob to 10)";
            default -> String.valueOf(current);
        };
        source.sendSuccess(() -> Component.literal("Capture difficulty scale is currently set to: " + label), false);
        return current;
    }

    private static int setDifficulty(CommandSourceStack source, int scale) {
        // Repeats the argument bounds so the method stays correct if called with an unchecked
        // value.
        if (scale < 0 || scale > 2) {
            source.sendFailure(Component.literal("Invalid scale. Valid values are 0 (Easy), 1 (Normal), 2 (Hard)."));
            return 0;
        }
        CaptureDifficultySavedData.get(source.getServer()).setDifficultyScale(scale);
        String label = switch (scale) {
            case 0 -> "0 (Easy - All ranks catchable, rank up every 10 mob levels)";
            case 1 -> "1 (Normal - Outranked mobs catchable with penalty, rank up every 10 mob levels)";
            case 2 -> "2 (Hard - Strict rank-gated capture, must level current rank mob to 10)";
            default -> String.valueOf(scale);
        };
        // Passing true broadcasts the change to other operators; the labels must be kept in step
        // with queryDifficulty.
        source.sendSuccess(() -> Component.literal("Capture difficulty scale set to " + label + "."), true);
        return 1;
    }

    private static int fillMobDex(CommandSourceStack source) throws CommandSyntaxException {
        // Throws a command error when run from a non-player source such as the console.
        ServerPlayer player = source.getPlayerOrException();
        PlayerMobDexData data = player.getData(ModAttachments.PLAYER_MOBDEX);
        // Every catalogue entry is marked both discovered and captured.
        for (MobDexEntry entry : MobDexData.ENTRIES) {
            data.discover(entry.entityType());
            data.capture(entry.entityType());
        }
        // Discover every discoverable registered entity type
        for (Map.Entry<ResourceKey<EntityType<?>>, EntityType<?>> entry : BuiltInRegistries.ENTITY_TYPE.entrySet()) {
                EntityType<?> entityType = entry.getValue();
                ResourceLocation entityLocation = entry.getKey().location();
                
                // Only registry types that pass the discoverability check are added, keyed by
                // their registry location.
                if (MobDexData.isDiscoverableEntityType(entityType, entityLocation)) {
                data.discover(entityLocation);
                data.capture(entityLocation); // Also mark captured
            }
        }

        // Discover all natures, traits and items
        for (Nature nature : Nature.values()) {
            // Natures are recorded by display name, and traits and items by id.
            data.discoverNature(nature.displayName());
        }
        for (Trait trait : Traits.ALL) {
            data.discoverTrait(trait.id());
        }
        for (ItemDexEntry item : ItemDexCatalog.ENTRIES) {
            data.discoverItem(item.itemId());
        }

        // Advance the trainer rank until it can go no further
        while (data.advanceTrainerRank()) { }

        // Stores the changed data back on the player attachment after all updates.
        player.setData(ModAttachments.PLAYER_MOBDEX, data);
        source.sendSuccess(() -> Component.literal("Filled " + player.getGameProfile().getName() + "'s MobDex with all vanilla and custom mobs."), true);
        return 1;
    }
}
