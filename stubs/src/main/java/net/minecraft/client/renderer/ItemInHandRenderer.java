// Stand-in for Minecraft's net.minecraft.client.renderer.ItemInHandRenderer.
package net.minecraft.client.renderer;

/** Draws held items; item drawing is dropped, so there is nothing to hold. */
public class ItemInHandRenderer {
}
