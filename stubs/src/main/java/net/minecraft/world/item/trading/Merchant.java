// Stand-in for Minecraft's Merchant (no trading menu: opening the trading screen shows nothing).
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
    default void openTradingScreen(Player player, Component displayName, int level) {}
}
