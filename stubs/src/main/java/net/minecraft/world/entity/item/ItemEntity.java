// Stand-in for Minecraft's ItemEntity: a dropped stack; a player touching it picks it up (NeoForge's
// ItemEntityPickupEvent.Post follows); it despawns after 5 minutes.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { this.item = stack; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }

    @Override public void tick() {
        super.tick();
        // In the game a delay of 32767 never counts down, so the item can't be picked up; here it
        // runs out like any other.
        if (pickupDelay > 0) pickupDelay--;
        applyMotion();
        // In the game an age of -32768 keeps the item forever; here the age counts up to 6000 from
        // whatever it holds.
        if (!level().isClientSide() && ++age >= 6000) discard();
        if (item.isEmpty()) discard();
    }

    @Override public void playerTouch(Player player) {
        if (level().isClientSide() || pickupDelay > 0 || item.isEmpty()) return;
        ItemStack copy = item.copy();
        int before = item.getCount();
        if (player.getInventory().add(item) || item.getCount() < before) {
            copy.setCount(before - item.getCount());
            NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Post(player, this, copy));
            if (item.isEmpty()) discard();
        }
    }

    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        if (!item.isEmpty()) tag.put("Item", item.save(level().registryAccess()));
    }
    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        pickupDelay = tag.getShort("PickupDelay");
        item = ItemStack.parseOptional(level().registryAccess(), tag.getCompound("Item"));
    }
}
