/*
 * Creates one ore block for each element named in the static block and records each DeferredBlock
 * in an EnumMap keyed by that element, so other code can look up an element's ore. The static
 * block comes after both fields on purpose: static initializers run in textual order, and
 * registerOre needs BLOCKS and ELEMENT_ORES to be non-null.
 */
package com.bramenex.bramenex.registry;

import com.bramenex.bramenex.data.PetElement;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * One ore block per PetElement, all with the same properties
 * (correct tool required for drops, stone sound).
 */
public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("bramenex");

    /**
     * Iteration follows PetElement declaration order, not the order of the registerOre calls
     * below.
     */
    public static final Map<PetElement, DeferredBlock<Block>> ELEMENT_ORES = new EnumMap<>(PetElement.class);

    static {
        registerOre(PetElement.HYDRO, "hydromite_ore");
        registerOre(PetElement.PYRO, "pyromite_ore");
        registerOre(PetElement.ECO, "ecomite_ore");
        registerOre(PetElement.AERO, "aeromite_ore");
        registerOre(PetElement.LUMO, "lumomite_ore");
        registerOre(PetElement.FLUO, "fluomite_ore");
        registerOre(PetElement.NECRO, "necromite_ore");
        registerOre(PetElement.CHRONO, "chronomite_ore");
        registerOre(PetElement.CELESTO, "celestomite_ore");
    }

    private static void registerOre(PetElement element, String id) {
        // Hardness is 4.2 and blast resistance 6.0; without the correct tool the block still
        // breaks but drops nothing.
        ELEMENT_ORES.put(element, BLOCKS.registerSimpleBlock(id, BlockBehaviour.Properties.of()
                .strength(4.2f, 6.0f)
                .requiresCorrectToolForDrops()
                .sound(SoundType.STONE)));
    }

    private ModBlocks() {}
}
