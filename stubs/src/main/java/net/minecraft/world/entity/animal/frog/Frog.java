// Stand-in for Minecraft's Frog.
package net.minecraft.world.entity.animal.frog;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Frog extends Animal {
    public Frog(EntityType<? extends Frog> type, Level level) { super(type, level); }
    private final Brain<Frog> brain = new Brain<>();

    public Brain<Frog> getBrain() { return brain; }
    @Override protected void serverAiStep() {
        super.serverAiStep();
        if (level() instanceof ServerLevel serverLevel) brain.tick(serverLevel, this);
    }
}
