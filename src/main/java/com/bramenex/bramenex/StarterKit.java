package com.bramenex.bramenex;

import com.bramenex.bramenex.registry.ModItems;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/** Empty-crystal bonus common to every starter grant path (onboarding or pick). */
public final class StarterKit {
    private StarterKit() {}

    /**
     * The starter kit always grants at least one empty capture crystal; there is
     * a small bonus chance of finding more than one in the same starter pack.
     */
    public static ItemStack emptyCrystals(RandomSource random) {
        float roll = random.nextFloat();
        // A roll below 0.05 gives 3 (5%), below 0.25 gives 2 (20%), and anything else gives 1
        // (75%).
        int count = roll < 0.05F ? 3 : (roll < 0.25F ? 2 : 1);
        return new ItemStack(ModItems.EMPTY_CAPTURE_CRYSTAL.get(), count);
    }
}
