// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer.
package net.minecraft.client.player;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * The client's player. The stand-in client shares its integrated server's world, so this player follows the
 * logged-in server player it is bound to: its position, rotation and vehicle. It has no physics of its own.
 */
public class LocalPlayer extends Player {
    public Input input = new Input();
    private final Player serverPlayer;

    public LocalPlayer(Minecraft minecraft, Player serverPlayer) {
        super(serverPlayer.level(), serverPlayer.blockPosition(), serverPlayer.getYRot(), serverPlayer.getGameProfile());
        this.serverPlayer = serverPlayer;
        this.setUUID(serverPlayer.getUUID());
        this.setId(serverPlayer.getId());
        this.followServerPlayer();
    }

    /** Stand-in: the server player this client player follows. */
    public Player serverPlayer() {
        return this.serverPlayer;
    }

    /** Stand-in: takes the server player's level, position and rotation (what the server's packets tell the client). */
    public void followServerPlayer() {
        Player source = this.serverPlayer;
        if (this.level() != source.level()) {
            this.setLevel(source.level());
        }
        this.setPos(source.getX(), source.getY(), source.getZ());
        this.setYRot(source.getYRot());
        this.setXRot(source.getXRot());
        this.yBodyRot = source.yBodyRot;
        this.yHeadRot = source.yHeadRot;
    }

    @Override
    public void tick() {
        this.followServerPlayer();
        this.tickCount++;
    }

    @Nullable
    @Override
    public Entity getVehicle() {
        return this.serverPlayer.getVehicle();
    }

    @Override
    public boolean isPassenger() {
        return this.serverPlayer.isPassenger();
    }

    @Override
    public boolean isSpectator() {
        return this.serverPlayer.isSpectator();
    }

    @Override
    public boolean isCreative() {
        return this.serverPlayer.isCreative();
    }
}
