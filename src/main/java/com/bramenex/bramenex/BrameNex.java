/*
 * Entry point that NeoForge loads through the @Mod id. The constructor hooks the block, entity,
 * item, creative tab, attachment and structure processor registers to the mod event bus and adds
 * listeners for entity attributes and spawn placements.
 */
package com.bramenex.bramenex;

import com.bramenex.bramenex.registry.ModAttachments;
import com.bramenex.bramenex.registry.ModBlocks;
import com.bramenex.bramenex.registry.ModCreativeTabs;
import com.bramenex.bramenex.registry.ModEntities;
import com.bramenex.bramenex.registry.ModItems;
import com.bramenex.bramenex.worldgen.ModStructureProcessors;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(BrameNex.MOD_ID)
public final class BrameNex {
    public static final String MOD_ID = "bramenex";
    public static final Logger LOGGER = LogUtils.getLogger();

    public BrameNex(IEventBus modEventBus) {
        ModBlocks.BLOCKS.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);
        ModStructureProcessors.PROCESSORS.register(modEventBus);
        modEventBus.addListener(ModEntities::registerAttributes);
        modEventBus.addListener(ModEntities::registerSpawnPlacements);

        // Game-side handlers go to NeoForge.EVENT_BUS; the objects are registered for their
        // instance handlers, while the two command classes are registered as classes, which
        // subscribes their static handlers.
        NeoForge.EVENT_BUS.register(new PetBehaviorEvents());
        NeoForge.EVENT_BUS.register(new PlayerEvents());
        NeoForge.EVENT_BUS.register(new KioskTraderEvents());
        NeoForge.EVENT_BUS.register(new StructureProtectionEvents());
        NeoForge.EVENT_BUS.register(new ElementOreGenerationEvents());
        NeoForge.EVENT_BUS.register(MobDexCommands.class);
        NeoForge.EVENT_BUS.register(CustomPetCommand.class);
    }
}
