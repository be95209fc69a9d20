// Stand-in for Minecraft's Axolotl.
package net.minecraft.world.entity.animal.axolotl;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Axolotl extends Animal {
    public Axolotl(EntityType<? extends Axolotl> type, Level level) { super(type, level); }
    private final Brain<Axolotl> brain = new Brain<>();

    public Brain<Axolotl> getBrain() { return brain; }
    @Override protected void serverAiStep() {
        super.serverAiStep();
        if (level() instanceof ServerLevel serverLevel) brain.tick(serverLevel, this);
    }
    /**
     * The game's axolotl dries out when kept on land too long; this stub has no such handling.
     */
    @Override public boolean canBreatheUnderwater() { return true; }
}
