// Stand-in for Minecraft's Vex.
package net.minecraft.world.entity.monster;

import javax.annotation.Nullable;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Vex extends Monster {
    public Vex(EntityType<? extends Vex> type, Level level) { super(type, level); }

    @Nullable private Mob owner;

    @Nullable public Mob getOwner() { return owner; }
    public void setOwner(@Nullable Mob owner) { this.owner = owner; }
    @Override protected boolean flies() { return true; }
}
