// Stand-in for Minecraft's Parrot.
package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Extends Animal directly, unlike Minecraft, where Parrot extends ShoulderRidingEntity.
 */
public class Parrot extends Animal implements FlyingAnimal {
    public Parrot(EntityType<? extends Parrot> type, Level level) { super(type, level); }
    private Variant variant = Variant.RED_BLUE;

    public Variant getVariant() { return variant; }
    public void setVariant(Variant variant) { this.variant = variant; }
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putInt("Variant", variant.getId()); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); variant = Variant.byId(tag.getInt("Variant")); }

    public enum Variant {
        RED_BLUE(0, "red_blue"), BLUE(1, "blue"), GREEN(2, "green"), YELLOW_BLUE(3, "yellow_blue"), GRAY(4, "gray");
        private final int id;
        private final String name;
        Variant(int id, String name) { this.id = id; this.name = name; }
        public int getId() { return id; }
        public String getSerializedName() { return name; }
        public static Variant byId(int id) { return id >= 0 && id < values().length ? values()[id] : RED_BLUE; }
    }
}
