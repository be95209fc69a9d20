/*
 * Shows a centered panel with one card per starter choice from the open payload. Each card shows
 * the mob's name, icon, element chip, base stats and a line of flavor text, with a choose button
 * at its foot. Clicking a button sends the chosen entity type to the server and closes the screen.
 * Escape is disabled, so the only exit the screen itself offers is a choose button. The card
 * positions are computed the same way in init, renderCardBackgrounds and renderCardContent, and
 * the three must stay in step for the buttons to land inside their cards.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.data.MobDexData;
import com.bramenex.bramenex.data.MobDexEntry;
import com.bramenex.bramenex.data.StarterChoice;
import com.bramenex.bramenex.network.OpenStarterPayload;
import com.bramenex.bramenex.network.SubmitStarterPayload;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

public final class StarterScreen extends Screen {
    private static final Component TITLE = Component.translatable("screen.bramenex.starter.title");
    /**
     * Colors are ARGB, with alpha in the top byte, so the panel background (E0) is slightly
     * see-through while the cards (FF) are opaque.
     */
    private static final int PANEL_BACKGROUND = 0xE0181A20;
    private static final int PANEL_BORDER = 0xFF6D7D8A;
    private static final int CARD_BACKGROUND = 0xFF1F252B;
    private static final int CARD_BORDER = 0xFF3D4750;
    private static final int CARD_BORDER_HOVER = 0xFFAAB2B8;
    private static final int TEXT = 0xFFEDEDED;
    private static final int TEXT_MUTED = 0xFFAAB2B8;
    /**
     * Sizes are in GUI pixels. CARD_TOP_OFFSET leaves room above the cards for the title and
     * subtitle, which renderHeader draws at top()+12 and top()+28.
     */
    private static final int CARD_WIDTH = 118;
    private static final int CARD_HEIGHT = 152;
    private static final int CARD_GAP = 10;
    private static final int CARD_TOP_OFFSET = 46;

    /**
     * The list order from the payload is the left-to-right card order.
     */
    private final List<StarterChoice> choices;

    public StarterScreen(OpenStarterPayload payload) {
        super(TITLE);
        this.choices = payload.choices();
    }

    @Override
    protected void init() {
        // Starts from an empty widget list so a repeated init rebuilds the buttons rather than
        // adding to them.
        clearWidgets();
        if (choices.isEmpty()) {
            return;
        }

        // The row is centered as a whole. For example, three choices take 3*118 + 2*10 = 374 px;
        // on a 480-px-wide screen startX is (480-374)/2 = 53, so the cards start at 53, 181 and
        // 309.
        int totalWidth = choices.size() * CARD_WIDTH + (choices.size() - 1) * CARD_GAP;
        int startX = (width - totalWidth) / 2;
        int cardY = top() + CARD_TOP_OFFSET;
        for (int i = 0; i < choices.size(); i++) {
            StarterChoice choice = choices.get(i);
            int cardX = startX + i * (CARD_WIDTH + CARD_GAP);
            // The button sits 24 px above the card bottom and is 18 px tall, so it ends 6 px above
            // the border, below the flavor line at cardY+108.
            int buttonY = cardY + CARD_HEIGHT - 24;
            // Each lambda captures its own loop's choice, so a button always submits the card it
            // sits on.
            addRenderableWidget(Button.builder(Component.translatable("screen.bramenex.starter.choose"),
                            button -> submit(choice))
                    .bounds(cardX + 6, buttonY, CARD_WIDTH - 12, 18)
                    .build());
        }
    }

    private void submit(StarterChoice choice) {
        // Only the entity type goes to the server, not the card index.
        PacketDistributor.sendToServer(new SubmitStarterPayload(choice.entityType()));
        onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        // An almost opaque fill (alpha F0) over the whole screen hides most of the default
        // background drawn just before it.
        graphics.fill(0, 0, width, height, 0xF0101218);
        renderPanel(graphics);
        renderCardBackgrounds(graphics);
        // Widgets are drawn here by hand instead of through super.render. This keeps the order
        // panel, card backgrounds, buttons, then header and card text on top.
        for (Renderable renderable : this.renderables) {
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }
        renderHeader(graphics);
        renderCardContent(graphics);
    }

    private void renderPanel(GuiGraphics graphics) {
        int left = left();
        int top = top();
        int right = left + panelWidth();
        int bottom = top + panelHeight();
        graphics.fill(left, top, right, bottom, PANEL_BACKGROUND);
        graphics.hLine(left, right, top, PANEL_BORDER);
        graphics.hLine(left, right, bottom, PANEL_BORDER);
        graphics.vLine(left, top, bottom, PANEL_BORDER);
        graphics.vLine(right, top, bottom, PANEL_BORDER);
    }

    private void renderHeader(GuiGraphics graphics) {
        graphics.drawCenteredString(font, TITLE, width / 2, top() + 12, TEXT);
        Component subtitle = Component.translatable("screen.bramenex.starter.subtitle");
        graphics.drawCenteredString(font, subtitle, width / 2, top() + 28, TEXT_MUTED);
    }

    private void renderCardBackgrounds(GuiGraphics graphics) {
        if (choices.isEmpty()) {
            return;
        }
        int totalWidth = choices.size() * CARD_WIDTH + (choices.size() - 1) * CARD_GAP;
        int startX = (width - totalWidth) / 2;
        int cardY = top() + CARD_TOP_OFFSET;
        for (int i = 0; i < choices.size(); i++) {
            int cardX = startX + i * (CARD_WIDTH + CARD_GAP);
            int right = cardX + CARD_WIDTH;
            int bottom = cardY + CARD_HEIGHT;
            graphics.fill(cardX, cardY, right, bottom, CARD_BACKGROUND);
            graphics.hLine(cardX, right, cardY, CARD_BORDER);
            graphics.hLine(cardX, right, bottom, CARD_BORDER);
            graphics.vLine(cardX, cardY, bottom, CARD_BORDER);
            graphics.vLine(right, cardY, bottom, CARD_BORDER);
        }
    }

    private void renderCardContent(GuiGraphics graphics) {
        if (choices.isEmpty()) {
            return;
        }
        int totalWidth = choices.size() * CARD_WIDTH + (choices.size() - 1) * CARD_GAP;
        int startX = (width - totalWidth) / 2;
        int cardY = top() + CARD_TOP_OFFSET;

        for (int i = 0; i < choices.size(); i++) {
            StarterChoice choice = choices.get(i);
            // The entry may be null; the name, icon and chip still draw, but the stats and flavor
            // block is skipped.
            MobDexEntry entry = MobDexData.get(choice.entityType());
            int cardX = startX + i * (CARD_WIDTH + CARD_GAP);

            // Name — centered at top
            graphics.drawCenteredString(font, Component.literal(choice.displayName()),
                    cardX + CARD_WIDTH / 2, cardY + 8, TEXT);

            // Mob icon — 28x28 centered below name
            ResourceLocation icon = MobIconTextures.get(choice.entityType());
            // If there is no icon, the space stays empty and the chip keeps its fixed position
            // below it.
            if (icon != null) {
                int iconSize = 28;
                int iconX = cardX + (CARD_WIDTH - iconSize) / 2;
                // Draws the whole 64x64 texture scaled down to 28x28, centered in the card 20 px
                // below its top.
                graphics.blit(icon, iconX, cardY + 20, iconSize, iconSize, 0, 0, 64, 64, 64, 64);
            }

            // Element chip
            int chipY = cardY + 52;
            // The chip is the text width plus 6 px padding on each side. For example, 30-px text
            // gives a 42-px chip at cardX + (118-42)/2 = cardX + 38.
            int chipWidth = font.width(choice.element().displayName()) + 12;
            int chipX = cardX + (CARD_WIDTH - chipWidth) / 2;
            // OR-ing in 0xFF000000 forces full alpha, so the element color is treated as plain
            // RGB.
            graphics.fill(chipX, chipY, chipX + chipWidth, chipY + 14, 0xFF000000 | choice.element().color());
            graphics.drawString(font, Component.literal(choice.element().displayName()), chipX + 6, chipY + 3, 0xFF111111, false);

            // Stats
            if (entry != null) {
                // The stats use different precision: HP has no decimals, STR has one and SPD has
                // two, so 20.0, 3.0 and 0.25 show as "HP 20", "STR 3.0" and "SPD 0.25".
                int statY = cardY + 74;
                graphics.drawString(font,
                        Component.literal(String.format("HP %.0f", entry.baseHp())).withStyle(ChatFormatting.RED),
                        cardX + 8, statY, TEXT, true);
                graphics.drawString(font,
                        Component.literal(String.format("STR %.1f", entry.baseStrength())).withStyle(ChatFormatting.LIGHT_PURPLE),
                        cardX + 8, statY + 10, TEXT, true);
                graphics.drawString(font,
                        Component.literal(String.format("SPD %.2f", entry.baseSpeed())).withStyle(ChatFormatting.BLUE),
                        cardX + 8, statY + 20, TEXT, true);

                // Flavor text
                int flavorY = cardY + 108;
                // Wraps to 104 px, leaving 7 px of margin on each side of the card.
                List<FormattedCharSequence> wrapped = font.split(Component.literal(entry.flavor()), CARD_WIDTH - 14);
                int lineHeight = 10;
                // Integer division gives 14 / 10 = 1, so only the first wrapped line is drawn,
                // between cardY+108 and the button at cardY+128.
                int maxLines = 14 / lineHeight;
                for (int line = 0; line < Math.min(wrapped.size(), maxLines); line++) {
                    graphics.drawString(font, wrapped.get(line), cardX + 7, flavorY + line * lineHeight, TEXT, true);
                }
            }
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // With Escape ignored, the screen stays open until a choose button calls onClose.
        return false;
    }

    private int left() {
        // Centers the panel but never less than 8 px from the edge. For example, a 300-px-wide
        // screen gives panelWidth 284 and left = max(8, 8) = 8.
        return Math.max(8, (width - panelWidth()) / 2);
    }

    private int top() {
        return Math.max(8, (height - panelHeight()) / 2);
    }

    private int panelWidth() {
        // The panel is at most 410 px wide, and it shrinks on small screens to keep an 8-px margin
        // on each side.
        return Math.min(410, width - 16);
    }

    private int panelHeight() {
        return Math.min(210, height - 16);
    }
}
