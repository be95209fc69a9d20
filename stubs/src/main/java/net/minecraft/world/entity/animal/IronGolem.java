// Stand-in for Minecraft's IronGolem.
package net.minecraft.world.entity.animal;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Does not implement NeutralMob, unlike Minecraft's IronGolem.
 */
public class IronGolem extends AbstractGolem {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) { super(type, level); }
    @Nullable private UUID persistentAngerTarget;
    private int remainingPersistentAngerTime;

    public void setPersistentAngerTarget(@Nullable UUID target) { persistentAngerTarget = target; }
    public void setRemainingPersistentAngerTime(int ticks) { remainingPersistentAngerTime = ticks; }
    @Override public void aiStep() {
        super.aiStep();
        if (remainingPersistentAngerTime > 0 && --remainingPersistentAngerTime == 0) persistentAngerTarget = null;
    }
}
