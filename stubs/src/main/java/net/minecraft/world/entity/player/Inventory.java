// Stand-in for Minecraft's Inventory: 36 main slots (0-8 the hotbar), 4 armor slots (36-39) and the offhand (40).
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public final ItemStack[] items = new ItemStack[INVENTORY_SIZE];
    public final ItemStack[] armor = new ItemStack[4];
    public final ItemStack[] offhand = new ItemStack[1];
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
        Arrays.fill(armor, ItemStack.EMPTY);
        Arrays.fill(offhand, ItemStack.EMPTY);
    }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < 9; }
    public ItemStack getSelected() { return isHotbarSlot(selected) ? items[selected] : ItemStack.EMPTY; }
    public int getContainerSize() { return items.length + armor.length + offhand.length; }

    private ItemStack[] compartment(int slot) { return slot < 36 ? items : slot < 40 ? armor : offhand; }
    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }
    public ItemStack getItem(int slot) {
        if (slot < 0 || slot >= getContainerSize()) return ItemStack.EMPTY;
        return compartment(slot)[index(slot)];
    }
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < getContainerSize()) compartment(slot)[index(slot)] = stack;
    }
    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(count);
        if (stack.isEmpty()) setItem(slot, ItemStack.EMPTY);
        return taken;
    }
    public int getFreeSlot() {
        for (int i = 0; i < items.length; i++) if (items[i].isEmpty()) return i;
        return -1;
    }
    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.length; i++) if (!items[i].isEmpty() && ItemStack.isSameItemSameComponents(stack, items[i])) return i;
        return -1;
    }
    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
        Arrays.fill(armor, ItemStack.EMPTY);
        Arrays.fill(offhand, ItemStack.EMPTY);
    }

    /** As the game: fills stacks of the same item (selected slot, offhand, then the main slots), then free slots;
     *  the stack shrinks by what was taken; true if anything was added. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // The game also sets a short pop-in time on the added stack, and for a player with
        // infinite materials clears a leftover stack and returns true; this stub does neither.
        if (stack.isDamaged()) {
            int slot = getFreeSlot();
            if (slot < 0) return false;
            items[slot] = stack.copy();
            stack.setCount(0);
            return true;
        }
        int before = stack.getCount();
        int previous;
        do {
            previous = stack.getCount();
            stack.setCount(addResource(stack));
        } while (!stack.isEmpty() && stack.getCount() < previous);
        // In the game a player with infinite materials who finds no room still gets the stack
        // cleared and true; here the leftover stays and the result can be false.
        return stack.getCount() < before;
    }
    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) slot = getFreeSlot();
        if (slot == -1) return stack.getCount();
        ItemStack existing = getItem(slot);
        if (existing.isEmpty()) {
            existing = stack.copyWithCount(0);
            setItem(slot, existing);
        }
        int room = existing.getMaxStackSize() - existing.getCount();
        int moved = Math.min(stack.getCount(), room);
        if (moved == 0) return stack.getCount();
        existing.grow(moved);
        return stack.getCount() - moved;
    }
    private boolean hasRemainingSpaceForItem(ItemStack existing, ItemStack stack) {
        return !existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack) && existing.isStackable()
                && existing.getCount() < existing.getMaxStackSize();
    }
    private int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getSelected(), stack)) return selected;
        if (hasRemainingSpaceForItem(offhand[0], stack)) return 40;
        for (int i = 0; i < items.length; i++) if (hasRemainingSpaceForItem(items[i], stack)) return i;
        return -1;
    }
    /** Every stack is dropped at the player (death without keepInventory). */
    public void dropAll() {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            // The game drops each stack through the player's own drop with a random scatter; this
            // stub spawns it at the player's location instead.
            if (!stack.isEmpty()) { player.spawnAtLocation(stack); setItem(i, ItemStack.EMPTY); }
        }
    }

    public ListTag save(HolderLookup.Provider registries, ListTag list) {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (stack.isEmpty()) continue;
            CompoundTag t = (CompoundTag) stack.save(registries);
            t.putByte("Slot", (byte) (i < 36 ? i : i < 40 ? 100 + i - 36 : 150));
            list.add(t);
        }
        return list;
    }
    public void load(HolderLookup.Provider registries, ListTag list) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            int slot = t.getByte("Slot") & 255;
            ItemStack stack = ItemStack.parseOptional(registries, t);
            if (slot < 36) items[slot] = stack;
            else if (slot >= 100 && slot < 104) armor[slot - 100] = stack;
            else if (slot == 150) offhand[0] = stack;
        }
    }
}
