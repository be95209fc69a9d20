// Stand-in for Minecraft's AbstractVillager (made directly for the wandering trader).
package net.minecraft.world.entity.npc;

import javax.annotation.Nullable;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class AbstractVillager extends AgeableMob implements Npc {
    public AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }
    @Nullable protected MerchantOffers offers;
    @Nullable private Player tradingPlayer;

    /**
     * The game fills newly made offers with trades; here a new list stays empty.
     */
    public MerchantOffers getOffers() {
        if (offers == null) offers = new MerchantOffers();
        return offers;
    }
    public void overrideOffers(MerchantOffers offers) { this.offers = offers; }
    public void setTradingPlayer(@Nullable Player player) { tradingPlayer = player; }
    @Nullable public Player getTradingPlayer() { return tradingPlayer; }
}
