/*
 * Registers the kiosk chest loot processor type in the structure processor registry under the
 * "bramenex" namespace, using a deferred register.
 */
package com.bramenex.bramenex.worldgen;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModStructureProcessors {
    public static final DeferredRegister<StructureProcessorType<?>> PROCESSORS =
        DeferredRegister.create(Registries.STRUCTURE_PROCESSOR, "bramenex");

    public static final Supplier<StructureProcessorType<KioskChestLootProcessor>> KIOSK_CHEST_LOOT =
        PROCESSORS.register("kiosk_chest_loot", () -> () -> KioskChestLootProcessor.CODEC);

    private ModStructureProcessors() {
    }
}
