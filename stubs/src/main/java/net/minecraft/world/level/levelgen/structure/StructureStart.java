// Stand-in for Minecraft's StructureStart.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Holder;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new BoundingBox(0, 0, 0, -1, -1, -1));
    private final Holder<Structure> structure;
    private final BoundingBox box;

    /** Stand-in: a structure of this (registry-keyed) kind covering the box. */
    public StructureStart(Holder<Structure> structure, BoundingBox box) { this.structure = structure; this.box = box; }

    public Holder<Structure> getStructure() { return structure; }
    public BoundingBox getBoundingBox() { return box; }
    /**
     * This is an identity test here; Minecraft checks whether the start has any pieces.
     */
    public boolean isValid() { return this != INVALID_START; }
}
