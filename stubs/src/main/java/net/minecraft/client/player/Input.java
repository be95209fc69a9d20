// Stand-in for Minecraft's net.minecraft.client.player.Input.
package net.minecraft.client.player;

/** The movement keys held this tick; the stand-in has no keyboard, so callers set these fields. */
public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean jumping;
}
