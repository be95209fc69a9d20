// Stand-in for Minecraft's MerchantScreen: the title and each offer drawn as text ("8 Emerald + 1 Diamond -> 1 Name Tag").
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantScreen extends Screen {
    private final MerchantOffers offers;

    public MerchantScreen(Component title, MerchantOffers offers) { super(title); this.offers = offers; }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, title, 5, 6, 0x404040);
        int y = 18;
        // Every offer gets its own row with no limit or scrolling, unlike Minecraft's screen,
        // which shows a scrollable list with item icons.
        for (MerchantOffer offer : offers) {
            String cost = text(offer.getCostA()) + (offer.getCostB().isEmpty() ? "" : " + " + text(offer.getCostB()));
            graphics.drawString(font, cost + " -> " + text(offer.getResult()), 5, y, 0xFFFFFF);
            y += 10;
        }
    }

    private static String text(ItemStack stack) { return stack.getCount() + " " + stack.getHoverName().getString(); }
}
