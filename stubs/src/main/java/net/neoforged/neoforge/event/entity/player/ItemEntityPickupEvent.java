// Stand-in for NeoForge's ItemEntityPickupEvent.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class ItemEntityPickupEvent extends Event {
    private final Player player;
    private final ItemEntity item;

    protected ItemEntityPickupEvent(Player player, ItemEntity item) {
        this.player = player;
        this.item = item;
    }

    public Player getPlayer() { return player; }
    public ItemEntity getItemEntity() { return item; }

    /** Posted after the player picked up (part of) the item; originalStack is a copy from before pickup. */
    public static class Post extends ItemEntityPickupEvent {
        private final ItemStack originalStack;

        public Post(Player player, ItemEntity item, ItemStack originalStack) {
            super(player, item);
            this.originalStack = originalStack;
        }

        /** A copy of the stack as it was before the pickup (the entity's own stack may now be empty). */
        public ItemStack getOriginalStack() { return originalStack; }
    }
}
