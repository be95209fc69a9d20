// Stand-in for NeoForge's LivingChangeTargetEvent.
package net.neoforged.neoforge.event.entity.living;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingChangeTargetEvent extends LivingEvent implements ICancellableEvent {
    private LivingEntity newTarget;

    /**
     * In this stub the target type is ignored and the original target is not kept, while
     * NeoForge's event returns both.
     */
    public LivingChangeTargetEvent(LivingEntity entity, @Nullable LivingEntity originalTarget, ILivingTargetType targetType) {
        super(entity);
        this.newTarget = originalTarget;
    }

    @Nullable
    public LivingEntity getNewAboutToBeSetTarget() { return newTarget; }
    public void setNewAboutToBeSetTarget(@Nullable LivingEntity newTarget) { this.newTarget = newTarget; }

    public interface ILivingTargetType {}

    public enum LivingTargetType implements ILivingTargetType { MOB_TARGET, BEHAVIOR_TARGET }
}
