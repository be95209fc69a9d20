/*
 * Turns villagers into a fixed "Crystal Kiosk Trader" shop. A villager counts as one if its
 * persistent data has the KIOSK_TRADER flag or its custom name equals TRADER_NAME. On server-side
 * level join and on player interaction, such villagers pass through configureTrader, which resets
 * their name, profession, level and protections each time. The trade list is built only once per
 * villager, as tracked by TRADES_READY. configureTrader is public, so other code can turn a plain
 * villager into a trader.
 */
package com.bramenex.bramenex;

import com.bramenex.bramenex.data.PetElement;
import com.bramenex.bramenex.registry.ModItems;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class KioskTraderEvents {
    public static final String KIOSK_TRADER = "BrameNexKioskTrader";
    private static final String TRADES_READY = "BrameNexKioskTradesReady";
    private static final String TRADER_NAME = "Crystal Kiosk Trader";

    /**
     * Runs on every join, including reloads, so saved traders get their settings back.
     */
    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }

        if (event.getEntity() instanceof Villager villager && isKioskTrader(villager)) {
            configureTrader(villager);
        }
    }

    /**
     * Also covers villagers that gained the trader name after joining the level, since the join
     * event would not catch them.
     */
    @SubscribeEvent
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().isClientSide()) {
            return;
        }

        if (event.getTarget() instanceof Villager villager && isKioskTrader(villager)) {
            configureTrader(villager);
        }
    }

    /**
     * The flag is checked first, and the custom name match is a fallback that lets an unflagged
     * villager be recognised.
     */
    private static boolean isKioskTrader(Villager villager) {
        if (villager.getPersistentData().getBoolean(KIOSK_TRADER)) {
            return true;
        }

        Component name = villager.getCustomName();
        return name != null && TRADER_NAME.equals(name.getString());
    }

    public static void configureTrader(Villager villager) {
        // Setting the flag means the villager stays recognised even if its name is later changed.
        villager.getPersistentData().putBoolean(KIOSK_TRADER, true);
        villager.setCustomName(Component.literal(TRADER_NAME));
        villager.setCustomNameVisible(true);
        villager.setPersistenceRequired();
        villager.setInvulnerable(true);
        // With no AI the trader stands still, and being invulnerable it cannot be killed.
        villager.setNoAi(true);
        // Overwrites the villager's type, profession and level on every call, making it a plains
        // librarian at level 5.
        villager.setVillagerData(new VillagerData(VillagerType.PLAINS, VillagerProfession.LIBRARIAN, 5));

        // Offers are rebuilt only if they were never built or the list is empty; otherwise the
        // existing offers and their use counts are kept.
        if (!villager.getPersistentData().getBoolean(TRADES_READY) || villager.getOffers().isEmpty()) {
            MerchantOffers offers = new MerchantOffers();
            offers.add(offer(Items.EMERALD, 8, ModItems.EMPTY_CAPTURE_CRYSTAL.get(), 1, 16, 2));
            // This is the only offer with two inputs, taking 4 amethyst shards plus 1 diamond for
            // one empty capture crystal.
            offers.add(offer(Items.AMETHYST_SHARD, 4, Items.DIAMOND, 1, ModItems.EMPTY_CAPTURE_CRYSTAL.get(), 1, 12, 3));
            offers.add(offer(Items.EMERALD, 5, ModItems.TRAINER_BUTTON.get(), 1, 12, 3));
            offers.add(offer(Items.EMERALD, 3, ModItems.CHALLENGE_TICKET.get(), 1, 16, 1));
            offers.add(offer(Items.EMERALD, 10, Items.NAME_TAG, 1, 8, 3));
            offers.add(offer(Items.EMERALD, 6, Items.GOLDEN_APPLE, 1, 6, 5));

            // Adds one offer per element, each selling that element's gem for 5 emeralds with 10
            // uses.
            for (PetElement element : new PetElement[]{
                    PetElement.HYDRO,
                    PetElement.PYRO,
                    PetElement.ECO,
                    PetElement.AERO,
                    PetElement.LUMO,
                    PetElement.FLUO,
                    PetElement.NECRO,
                    PetElement.CHRONO,
                    PetElement.CELESTO
            }) {
                offers.add(offer(Items.EMERALD, 5, ModItems.ELEMENT_GEMS.get(element).get(), 1, 10, 2));
            }

            villager.overrideOffers(offers);
            villager.getPersistentData().putBoolean(TRADES_READY, true);
        }
    }

    /**
     * Every offer, with one input or two, uses a price multiplier of 0.05.
     */
    private static MerchantOffer offer(ItemLike buy, int buyCount, ItemLike sell, int sellCount, int maxUses, int xp) {
        return new MerchantOffer(new ItemCost(buy, buyCount), new ItemStack(sell, sellCount), maxUses, xp, 0.05F);
    }

    private static MerchantOffer offer(
            ItemLike buyA,
            int buyACount,
            ItemLike buyB,
            int buyBCount,
            ItemLike sell,
            int sellCount,
            int maxUses,
            int xp
    ) {
        return new MerchantOffer(
                new ItemCost(buyA, buyACount),
                Optional.of(new ItemCost(buyB, buyBCount)),
                new ItemStack(sell, sellCount),
                maxUses,
                xp,
                0.05F
        );
    }
}
