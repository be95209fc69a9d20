// Stand-in for Minecraft's DataFixTypes (no data fixing: saved data factories name none).
package net.minecraft.util.datafix;

/**
 * Empty here; Minecraft's enum has constants.
 */
public enum DataFixTypes {
}
