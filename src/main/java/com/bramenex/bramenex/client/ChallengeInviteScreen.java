/*
 * Screen shown to a challenged player. It draws a centred panel with the title, the challenger's
 * name and a subtitle, plus Accept and Decline buttons. Either button sends a
 * RespondChallengePayload with the challenger id and the choice, then closes the screen. Escape is
 * disabled so the player answers with a button, and the screen does not pause the game.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.network.OpenChallengeInvitePayload;
import com.bramenex.bramenex.network.RespondChallengePayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ChallengeInviteScreen extends Screen {
    private static final Component TITLE = Component.translatable("screen.bramenex.challenge.title");
    /**
     * Colours are ARGB; an alpha of E0 leaves the panel slightly see-through.
     */
    private static final int PANEL_BACKGROUND = 0xE0181A20;
    private static final int PANEL_BORDER = 0xFF6D7D8A;
    private static final int TEXT = 0xFFEDEDED;
    private static final int TEXT_MUTED = 0xFFAAB2B8;

    private final OpenChallengeInvitePayload payload;

    public ChallengeInviteScreen(OpenChallengeInvitePayload payload) {
        super(TITLE);
        this.payload = payload;
    }

    @Override
    protected void init() {
        this.clearWidgets();
        // Buttons are positioned from the current size each time init runs, for example after a
        // resize.
        int top = this.top();
        int center = this.width / 2;
        // Both buttons sit 110 px below the panel top, are 100 px wide and are 20 px apart around
        // the centre: Accept spans center-110 to center-10, and Decline spans center+10 to
        // center+110.
        this.addRenderableWidget(Button.builder(Component.translatable("screen.bramenex.challenge.accept"),
                button -> this.respond(true)).bounds(center - 110, top + 110, 100, 22).build());
        this.addRenderableWidget(Button.builder(Component.translatable("screen.bramenex.challenge.decline"),
                button -> this.respond(false)).bounds(center + 10, top + 110, 100, 22).build());
    }

    private void respond(boolean accepted) {
        // The reply is keyed by the challenger id taken from the invite payload.
        PacketDistributor.sendToServer(new RespondChallengePayload(payload.challengerId(), accepted));
        this.onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xF0101218);
        this.renderPanel(graphics);
        // Text is drawn after super.render so it lands above whatever that call draws.
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderText(graphics);
    }

    private void renderPanel(GuiGraphics graphics) {
        int left = this.left();
        int top = this.top();
        int right = left + this.panelWidth();
        int bottom = top + this.panelHeight();
        graphics.fill(left, top, right, bottom, PANEL_BACKGROUND);
        graphics.hLine(left, right, top, PANEL_BORDER);
        graphics.hLine(left, right, bottom, PANEL_BORDER);
        graphics.vLine(left, top, bottom, PANEL_BORDER);
        graphics.vLine(right, top, bottom, PANEL_BORDER);
    }

    private void renderText(GuiGraphics graphics) {
        // The three text rows sit 14, 50 and 70 px below the panel top, centred on the screen
        // width.
        graphics.drawCenteredString(this.font, TITLE, this.width / 2, this.top() + 14, TEXT);
        graphics.drawCenteredString(this.font,
                Component.translatable("screen.bramenex.challenge.body", payload.challengerName()),
                this.width / 2, this.top() + 50, TEXT);
        graphics.drawCenteredString(this.font,
                Component.translatable("screen.bramenex.challenge.subtitle"),
                this.width / 2, this.top() + 70, TEXT_MUTED);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    private int left() {
        // Centres the panel but never closer than 8 px to the edge; for example, a width of 400
        // gives a 320 px panel and left 40.
        return Math.max(8, (this.width - this.panelWidth()) / 2);
    }

    private int top() {
        return Math.max(8, (this.height - this.panelHeight()) / 2);
    }

    private int panelWidth() {
        // Capped at 320 px and shrunk on narrow screens to leave an 8 px margin on each side; a
        // 200 px wide screen gives 184.
        return Math.min(320, this.width - 16);
    }

    private int panelHeight() {
        // Same rule vertically: 170 px, or height minus 16 when smaller.
        return Math.min(170, this.height - 16);
    }
}
