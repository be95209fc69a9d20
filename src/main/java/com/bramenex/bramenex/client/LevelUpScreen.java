/*
 * Lets the player spend a pet's level-up on one choice described by an `OpenLevelUpPayload`.
 * `init` creates fixed HP, strength and speed buttons, a column of trait-boost buttons from the
 * payload's traits, and up to two "learn" buttons for rolled trait choices. Every button calls
 * `submit`, which sends a `SubmitLevelUpPayload` with the crystal id and a choice string, then
 * closes the screen. `render` draws the backdrop, the panel, the trait cards, the widgets and
 * finally the text labels. `init` and `renderTraitCards` compute card positions the same way, so
 * each learn button lands inside its card.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.data.Trait;
import com.bramenex.bramenex.data.Traits;
import com.bramenex.bramenex.network.OpenLevelUpPayload;
import com.bramenex.bramenex.network.SubmitLevelUpPayload;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

public final class LevelUpScreen extends Screen {
    private static final int PANEL_BACKGROUND = 0xE0181A20;
    private static final int PANEL_BORDER = 0xFF6D7D8A;
    private static final int CARD_BACKGROUND = 0xFF1F252B;
    private static final int CARD_BORDER = 0xFF3D4750;
    private static final int TEXT = 0xFFEDEDED;
    private static final int TEXT_MUTED = 0xFFAAB2B8;

    /**
     * Card geometry. Cards start 156 pixels below the panel top, and two cards side by side span 2
     * * 175 + 12 = 362 pixels.
     */
    private static final int CARD_WIDTH = 175;
    private static final int CARD_HEIGHT = 122;
    private static final int CARD_TOP_OFFSET = 156;
    private static final int CARD_GAP = 12;

    /**
     * Read on every `init` and `render`. Whether `traitChoices` is empty also decides the panel
     * height.
     */
    private final OpenLevelUpPayload payload;

    public LevelUpScreen(OpenLevelUpPayload payload) {
        super(Component.translatable("screen.bramenex.level_up"));
        this.payload = payload;
    }

    @Override
    protected void init() {
        this.clearWidgets();
        int left = left();
        int top = top();
        int buttonX = left + 18;
        int y = top + 58;
        // The stat buttons send the fixed choice strings "hp", "str" and "spd".
        addChoice(buttonX, y, Component.translatable("screen.bramenex.level_up.hp"), "hp");
        addChoice(buttonX, y + 24, Component.translatable("screen.bramenex.level_up.strength"), "str");
        addChoice(buttonX, y + 48, Component.translatable("screen.bramenex.level_up.speed"), "spd");

        // The trait-boost column starts level with the stat column but 170 pixels in from the
        // panel's left edge.
        int traitY = y;
        int traitX = left + 170;
        for (String traitId : this.payload.traits()) {
            Trait trait = Traits.byId(traitId);
            // Ids that `Traits.byId` cannot resolve and legendary traits get no boost button.
            if (trait == null || trait.legendary()) {
                continue;
            }
            addChoice(traitX, traitY, Component.literal("+ " + trait.statLabel()), "trait:" + traitId);
            traitY += 24;
            // Stops the column at three buttons. Buttons go at offsets 58, 82 and 106; after the
            // third, traitY becomes top + 130, which passes top + 120 and breaks. Skipped ids do
            // not use up a slot.
            if (traitY > top + 120) {
                break;
            }
        }

        List<String> rolls = this.payload.traitChoices();
        if (!rolls.isEmpty()) {
            // Only the first two rolled choices get a learn button; any further entries are
            // ignored.
            int cardCount = Math.min(2, rolls.size());
            int totalCardWidth = cardCount * CARD_WIDTH + (cardCount - 1) * CARD_GAP;
            // Centres the cards in the panel with at least an 18-pixel inset. With a 400-wide
            // panel, two cards give (400 - 362) / 2 = 19, and one card gives (400 - 175) / 2 =
            // 112.
            int cardStartX = left + Math.max(18, (panelWidth() - totalCardWidth) / 2);
            for (int i = 0; i < cardCount; i++) {
                String traitId = rolls.get(i);
                int cardX = cardStartX + i * (CARD_WIDTH + CARD_GAP);
                int cardY = top + CARD_TOP_OFFSET;
                // Each learn button sits 24 pixels above the card's bottom and is inset 6 pixels
                // on each side, making it 163 wide. It sends "roll:" followed by the trait id.
                int buttonY = cardY + CARD_HEIGHT - 24;
                addRenderableWidget(Button.builder(Component.translatable("screen.bramenex.level_up.learn", Traits.displayNameFor(traitId)), button -> submit("roll:" + traitId))
                    .bounds(cardX + 6, buttonY, CARD_WIDTH - 12, 18)
                    .build());
            }
        }
    }

    /**
     * All stat and trait-boost buttons share the same 145 by 20 size.
     */
    private void addChoice(int x, int y, Component label, String choice) {
        addRenderableWidget(Button.builder(label, button -> submit(choice))
            .bounds(x, y, 145, 20)
            .build());
    }

    /**
     * The screen closes as soon as the packet is sent and does not wait for any server reply.
     */
    private void submit(String choice) {
        PacketDistributor.sendToServer(new SubmitLevelUpPayload(this.payload.crystalId(), choice));
        onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        // A nearly opaque fill is laid over the standard background, so the world behind is almost
        // fully hidden.
        graphics.fill(0, 0, this.width, this.height, 0xF0101218);
        renderPanel(graphics);
        renderTraitCards(graphics);
        for (var renderable : this.renderables) {
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }
        // Labels are drawn last, so the text is never covered by cards or widgets.
        renderLabels(graphics);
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

    private void renderLabels(GuiGraphics graphics) {
        int left = left();
        int top = top();
        graphics.drawCenteredString(this.font, this.title, this.width / 2, top + 14, TEXT);
        graphics.drawString(this.font, Component.translatable("screen.bramenex.level_up.notice", this.payload.petName()), left + 18, top + 30, TEXT, false);
        graphics.drawString(this.font, Component.literal("Lv. " + this.payload.level()), left + 18, top + 42, TEXT_MUTED, false);
        // The unspent-points line sits above the trait-boost column, at the same x of 170.
        graphics.drawString(this.font, Component.translatable("screen.bramenex.level_up.points", this.payload.unspent()), left + 170, top + 30, TEXT_MUTED, false);
        if (!this.payload.traitChoices().isEmpty()) {
            // The roll header and hint sit at top + 136 and top + 146, just above the cards at top
            // + 156. They appear only when the cards exist.
            graphics.drawString(this.font, Component.translatable("screen.bramenex.level_up.trait_rolls"), left + 18, top + 136, TEXT_MUTED, false);
            graphics.drawString(this.font, Component.translatable("screen.bramenex.level_up.trait_rolls_hint"), left + 18, top + 146, TEXT_MUTED, false);
        }
    }

    private void renderTraitCards(GuiGraphics graphics) {
        List<String> rolls = this.payload.traitChoices();
        if (rolls.isEmpty()) {
            return;
        }
        int left = left();
        int top = top();
        // This layout must stay identical to the one in `init`, or the learn buttons drift off
        // their cards.
        int cardCount = Math.min(2, rolls.size());
        int totalCardWidth = cardCount * CARD_WIDTH + (cardCount - 1) * CARD_GAP;
        int cardStartX = left + Math.max(18, (panelWidth() - totalCardWidth) / 2);
        for (int i = 0; i < cardCount; i++) {
            String traitId = rolls.get(i);
            Trait trait = Traits.byId(traitId);
            // A roll whose id cannot be resolved gets no card drawn.
            if (trait == null) {
                continue;
            }
            int cardX = cardStartX + i * (CARD_WIDTH + CARD_GAP);
            int cardY = top + CARD_TOP_OFFSET;
            int cardRight = cardX + CARD_WIDTH;
            int cardBottom = cardY + CARD_HEIGHT;
            graphics.fill(cardX, cardY, cardRight, cardBottom, CARD_BACKGROUND);
            graphics.hLine(cardX, cardRight, cardY, CARD_BORDER);
            graphics.hLine(cardX, cardRight, cardBottom, CARD_BORDER);
            graphics.vLine(cardX, cardY, cardBottom, CARD_BORDER);
            graphics.vLine(cardRight, cardY, cardBottom, CARD_BORDER);

            // Legendary traits take priority and show in gold. Otherwise rare traits show in light
            // purple, and all others in white.
            ChatFormatting nameColor = trait.legendary() ? ChatFormatting.GOLD
                : trait.rare() ? ChatFormatting.LIGHT_PURPLE
                : ChatFormatting.WHITE;
            graphics.drawString(this.font, Component.literal(trait.name()).withStyle(nameColor),
                cardX + 6, cardY + 6, TEXT, true);

            // A legendary trait shows only "Legendary". Otherwise prefixes are stacked, so a rare
            // ranged-only trait reads "Rare Ranged " followed by its stat label.
            String tag = trait.legendary() ? "Legendary"
                : (trait.rare() ? "Rare " : "") + (trait.rangedOnly() ? "Ranged " : "") + trait.statLabel();
            graphics.drawString(this.font, Component.literal(tag),
                cardX + 6, cardY + 18, TEXT_MUTED, true);

            List<FormattedCharSequence> wrapped = this.font.split(
                Component.literal(trait.description()), CARD_WIDTH - 12);
            int textY = cardY + 32;
            int lineHeight = 10;
            // (122 - 60) / 10 gives at most 6 description lines, from cardY + 32 to cardY + 92.
            // Longer descriptions are cut off, which keeps the text clear of the learn button.
            int maxLines = (CARD_HEIGHT - 60) / lineHeight;
            for (int line = 0; line < Math.min(wrapped.size(), maxLines); line++) {
                graphics.drawString(this.font, wrapped.get(line), cardX + 6, textY + line * lineHeight, TEXT, true);
            }
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private int left() {
        return Math.max(8, (this.width - panelWidth()) / 2);
    }

    private int top() {
        return Math.max(8, (this.height - panelHeight()) / 2);
    }

    private int panelWidth() {
        return Math.min(400, this.width - 16);
    }

    private int panelHeight() {
        // The panel is 230 tall without rolls and 300 with them, so the cards, which end at top +
        // 278, fit inside. Both heights are clamped to the window height minus 16.
        return Math.min(this.payload.traitChoices().isEmpty() ? 230 : 300, this.height - 16);
    }
}
