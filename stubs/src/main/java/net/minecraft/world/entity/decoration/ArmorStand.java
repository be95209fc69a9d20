// Stand-in for Minecraft's ArmorStand.
package net.minecraft.world.entity.decoration;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);
    private boolean marker, noBasePlate, small, showArms;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) { super(type, level); }
    public ArmorStand(Level level, double x, double y, double z) {
        this(EntityType.ARMOR_STAND, level);
        setPos(x, y, z);
    }

    @Override public boolean isPickable() { return super.isPickable() && !marker; }
    @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return items.getOrDefault(slot, ItemStack.EMPTY); }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) { items.put(slot, stack); }
    /** A marker stand has no size: nothing touches or hits it. */
    @Override protected net.minecraft.world.phys.AABB makeBoundingBox() {
        return marker ? new net.minecraft.world.phys.AABB(getX(), getY(), getZ(), getX(), getY(), getZ()) : super.makeBoundingBox();
    }

    /**
     * Unlike the game, the equipped items, disabled slots and pose are not saved here.
     */
    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Invisible", isInvisible());
        tag.putBoolean("Small", small);
        tag.putBoolean("ShowArms", showArms);
        tag.putBoolean("NoBasePlate", noBasePlate);
        if (marker) tag.putBoolean("Marker", true);
    }
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setInvisible(tag.getBoolean("Invisible"));
        small = tag.getBoolean("Small");
        showArms = tag.getBoolean("ShowArms");
        noBasePlate = tag.getBoolean("NoBasePlate");
        marker = tag.getBoolean("Marker");
        setPos(getX(), getY(), getZ());
    }
}
