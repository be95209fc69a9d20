// Stand-in for Minecraft's Brain: the memories of a brain-driven mob; of its behaviours only the fight is kept
// (walk to the ATTACK_TARGET memory and hit it in reach every 20 ticks; a dead target is forgotten).
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E extends LivingEntity> {
    /**
     * Values never expire here, while the game's Brain can store memories with a time to live.
     */
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();
    private int attackCooldown;

    public <U> void setMemory(MemoryModuleType<U> type, @Nullable U value) {
        if (value == null) memories.remove(type); else memories.put(type, value);
    }
    public <U> void eraseMemory(MemoryModuleType<U> type) { memories.remove(type); }
    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) { return Optional.ofNullable((U) memories.get(type)); }

    public void tick(ServerLevel level, E entity) {
        if (attackCooldown > 0) attackCooldown--;
        LivingEntity target = getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null);
        if (target == null) return;
        if (!target.isAlive() || target.level() != level) { eraseMemory(MemoryModuleType.ATTACK_TARGET); return; }
        if (!(entity instanceof Mob mob)) return;
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (mob.isWithinMeleeAttackRange(target)) {
            mob.getNavigation().stop();
            if (attackCooldown <= 0) {
                attackCooldown = 20;
                mob.swing(InteractionHand.MAIN_HAND);
                mob.doHurtTarget(target);
            }
        } else {
            mob.getNavigation().moveTo(target, 1.0);
        }
    }
}
