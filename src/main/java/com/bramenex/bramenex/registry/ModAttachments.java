/*
 * Registers NeoForge data attachment types under the bramenex namespace. The single entry attaches
 * PlayerMobDexData to players, built by its no-arg constructor when first needed and saved through
 * its CODEC.
 */
package com.bramenex.bramenex.registry;

import com.bramenex.bramenex.data.PlayerMobDexData;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ModAttachments {

    /**
     * This register has to be attached to the mod event bus before registration runs, or
     * PLAYER_MOBDEX.get() will have no value to return.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "bramenex");

    // Per-player MobDex data, saved with the player and kept across death.
    public static final Supplier<AttachmentType<PlayerMobDexData>> PLAYER_MOBDEX =
            ATTACHMENT_TYPES.register("player_mobdex", () ->
                    AttachmentType.builder(PlayerMobDexData::new)
                            .serialize(PlayerMobDexData.CODEC)
                            .copyOnDeath()
                            .build());

    private ModAttachments() {}
}
