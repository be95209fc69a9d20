/*
 * A trader mob built on the animal entity that implements Merchant with a fixed list of offers.
 * The list is built on the first getOffers call, unless overrideOffers has already set one, and is
 * then kept in memory. A main-hand click on the server records the player and opens the trading
 * screen, as long as no player is already recorded as trading. Trades count their uses and play a
 * villager sound, while experience and levels are stubbed out.
 */
package com.bramenex.bramenex.entity;

import com.bramenex.bramenex.data.PetElement;
import com.bramenex.bramenex.registry.ModItems;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class WanderingCollectorEntity extends SimpleNicoAnimalEntity implements Merchant, Npc {

    @Nullable
    private Player tradingPlayer;

    @Nullable
    private MerchantOffers offers;

    public WanderingCollectorEntity(EntityType<? extends WanderingCollectorEntity> entityType, Level level) {
        super(entityType, level);
    }

    public void setTradingPlayer(@Nullable Player player) {
        this.tradingPlayer = player;
    }

    @Nullable
    public Player getTradingPlayer() {
        return this.tradingPlayer;
    }

    @Override
    public MerchantOffers getOffers() {
        if (this.offers == null) {
            this.offers = new MerchantOffers();
            populateOffers(this.offers);
        }
        return this.offers;
    }

    private static void populateOffers(MerchantOffers offers) {
        // Offers are appended in display order: fixed trades first, then one gem trade per
        // element, then two trades that pay out emeralds. Each call passes cost, result, max uses
        // and villager xp; here 8 emeralds buy one empty capture crystal, up to 16 times.
        offers.add(offer(Items.EMERALD, 8, ModItems.EMPTY_CAPTURE_CRYSTAL.get(), 1, 16, 2));
        offers.add(offer(Items.AMETHYST_SHARD, 4, Items.DIAMOND, 1, ModItems.EMPTY_CAPTURE_CRYSTAL.get(), 1, 12, 3));
        offers.add(offer(Items.EMERALD, 5, ModItems.TRAINER_BUTTON.get(), 1, 12, 3));
        offers.add(offer(Items.EMERALD, 3, ModItems.CHALLENGE_TICKET.get(), 1, 16, 1));
        offers.add(offer(Items.EMERALD, 10, Items.NAME_TAG, 1, 8, 3));
        offers.add(offer(Items.EMERALD, 6, Items.GOLDEN_APPLE, 1, 6, 5));
        for (PetElement element : new PetElement[]{
            PetElement.HYDRO, PetElement.PYRO, PetElement.ECO, PetElement.AERO, PetElement.LUMO,
            PetElement.FLUO, PetElement.NECRO, PetElement.MYSTO, PetElement.CHRONO, PetElement.CELESTO
        }) {
            // Elements without an entry in ELEMENT_GEMS are skipped. The gem trades therefore
            // number only as many as the listed elements present in the map, at most ten.
            if (ModItems.ELEMENT_GEMS.containsKey(element)) {
                offers.add(offer(Items.EMERALD, 5, ModItems.ELEMENT_GEMS.get(element).get(), 1, 10, 2));
            }
        }
        offers.add(offer(Items.DIAMOND, 1, Items.EMERALD, 2, 16, 2));
        offers.add(offer(Items.AMETHYST_SHARD, 4, Items.EMERALD, 1, 16, 1));
    }

    /**
     * Builds a single-cost offer; 0.05 is the price multiplier, and both overloads use it.
     */
    private static MerchantOffer offer(ItemLike buy, int buyCount, ItemLike sell, int sellCount, int maxUses, int xp) {
        return new MerchantOffer(
            new ItemCost(buy, buyCount),
            new ItemStack(sell, sellCount),
            maxUses, xp, 0.05F
        );
    }

    /**
     * In this two-cost form the second ItemCost fills the optional second slot, as in the
     * amethyst-plus-diamond crystal trade.
     */
    private static MerchantOffer offer(ItemLike buyA, int buyACount, ItemLike buyB, int buyBCount, ItemLike sell, int sellCount, int maxUses, int xp) {
        return new MerchantOffer(
            new ItemCost(buyA, buyACount),
            Optional.of(new ItemCost(buyB, buyBCount)),
            new ItemStack(sell, sellCount),
            maxUses, xp, 0.05F
        );
    }

    @Override
    public void overrideOffers(MerchantOffers offers) {
        this.offers = offers;
    }

    @Override
    public void notifyTrade(MerchantOffer offer) {
        offer.increaseUses();
        // Setting the ambient timer to minus one interval pushes the next ambient sound back a
        // full interval after each trade.
        this.ambientSoundTime = -getAmbientSoundInterval();
        this.playSound(SoundEvents.VILLAGER_YES, 1.0F, 1.0F);
    }

    @Override
    public void notifyTradeUpdated(ItemStack stack) {}

    /**
     * No xp or levels are tracked: xp is always 0, overrideXp ignores its input and no progress
     * bar is shown.
     */
    @Override
    public int getVillagerXp() { return 0; }

    @Override
    public void overrideXp(int xp) {}

    @Override
    public boolean showProgressBar() { return false; }

    @Override
    public SoundEvent getNotifyTradeSound() { return SoundEvents.VILLAGER_YES; }

    @Override
    public boolean isClientSide() {
        return this.level().isClientSide();
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (hand == InteractionHand.MAIN_HAND && this.tradingPlayer == null) {
            // The client only reports success; the trading player and the screen are set up on the
            // server side.
            if (this.level().isClientSide()) {
                return InteractionResult.sidedSuccess(true);
            }
            this.setTradingPlayer(player);
            openTradingScreen(player, Component.literal("Wandering Collector"), 1);
            return InteractionResult.sidedSuccess(false);
        }
        return super.mobInteract(player, hand);
    }
}
