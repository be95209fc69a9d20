// Stand-in for Minecraft's Structure (a placed structure's kind; no generation).
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
