// Stand-in for Minecraft's net.minecraft.world.level.pathfinder.Path.
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.phys.Vec3;

/** Where the stand-in's straight walk ends, and whether that is the target. */
public record Path(Vec3 end, boolean canReach) {
}
