// Stand-in for Minecraft's FluidState.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    public Fluid getType() { return fluid; }
    public boolean is(Fluid other) { return fluid == other; }
    public boolean is(TagKey<Fluid> tag) { return BuiltInRegistries.FLUID.wrapAsHolder(fluid).is(tag); }
    public boolean isEmpty() { return fluid == Fluids.EMPTY; }
}
