// Stand-in for Minecraft's Merchant (opening the trading screen shows the offers on the trading player's client).
package net.minecraft.world.item.trading;

import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Merchant {
    void setTradingPlayer(@Nullable Player player);
    @Nullable Player getTradingPlayer();
    MerchantOffers getOffers();
    void overrideOffers(MerchantOffers offers);
    void notifyTrade(MerchantOffer offer);
    void notifyTradeUpdated(ItemStack stack);
    int getVillagerXp();
    void overrideXp(int xp);
    boolean showProgressBar();
    SoundEvent getNotifyTradeSound();
    boolean isClientSide();

    default boolean canRestock() { return false; }
    /** The game opens a MerchantMenu and sends the offers to the player's client, which shows the MerchantScreen. */
    default void openTradingScreen(Player player, Component displayName, int level) {
        net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.getInstance();
        // Only the local client's own player gets a screen; no menu opens.
        if (!player.level().isClientSide() && client.player != null && client.player.serverPlayer() == player)
            client.setScreen(new net.minecraft.client.gui.screens.inventory.MerchantScreen(displayName, getOffers()));
    }
}
