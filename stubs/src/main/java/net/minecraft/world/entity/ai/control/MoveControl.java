// Stand-in for Minecraft's MoveControl (movement itself is done by the stand-in's PathNavigation).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    protected final Mob mob;

    public MoveControl(Mob mob) { this.mob = mob; }
}
