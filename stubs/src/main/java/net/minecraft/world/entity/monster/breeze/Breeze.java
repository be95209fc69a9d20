// Stand-in for Minecraft's Breeze.
package net.minecraft.world.entity.monster.breeze;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Breeze extends Monster {
    public Breeze(EntityType<? extends Breeze> type, Level level) { super(type, level); }
    private final Brain<Breeze> brain = new Brain<>();

    public Brain<Breeze> getBrain() { return brain; }
    @Override protected void serverAiStep() {
        super.serverAiStep();
        if (level() instanceof ServerLevel serverLevel) brain.tick(serverLevel, this);
    }
}
