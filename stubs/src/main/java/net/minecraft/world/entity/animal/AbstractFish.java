// Stand-in for Minecraft's AbstractFish (made directly for the vanilla fish and the tadpole).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractFish extends WaterAnimal {
    public AbstractFish(EntityType<? extends AbstractFish> type, Level level) { super(type, level); }
}
