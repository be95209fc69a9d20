// Stand-in for Minecraft's LookControl: turns the mob toward the wanted point (at once).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected int lookAtCooldown;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(Entity entity) { setLookAt(entity.getX(), entity.getEyeY(), entity.getZ()); }
    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) { setLookAt(entity.getX(), entity.getEyeY(), entity.getZ()); }
    public void setLookAt(double x, double y, double z) { wantedX = x; wantedY = y; wantedZ = z; lookAtCooldown = 2; }

    /**
     * Turns instantly and ignores any rotation limits, where the game turns the head a bounded
     * step each tick.
     */
    public void tick() {
        if (lookAtCooldown <= 0) return;
        lookAtCooldown--;
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getEyeY(), dz = wantedZ - mob.getZ();
        double h = Math.sqrt(dx * dx + dz * dz);
        if (Math.abs(dx) > 1.0E-5 || Math.abs(dz) > 1.0E-5) mob.setYRot((float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F);
        mob.setXRot((float) -(Math.atan2(dy, h) * (180.0 / Math.PI)));
    }
}
