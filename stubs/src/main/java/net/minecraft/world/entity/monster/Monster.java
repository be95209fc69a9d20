// Stand-in for Minecraft's Monster (made directly for vanilla monsters the stand-in has no own class for).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Monster extends PathfinderMob implements Enemy {
    public Monster(EntityType<? extends Monster> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createMonsterAttributes() {
        return PathfinderMob.createMobAttributes().add(Attributes.ATTACK_DAMAGE);
    }
}
