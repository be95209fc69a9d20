/*
 * Lets the player pick one of the crystals from the open payload, then rename it with a name tag
 * or attune it with a gem element. Either action is sent to the server as a SubmitTrainerPayload.
 * The view field moves from CRYSTALS to ACTIONS and then to RENAME or ATTUNE. Each step changes
 * view, may set selected, and calls rebuildWidgets so that init lays out only that view's buttons.
 * Back moves one level up, Done closes at any point, and a submitting button closes the screen
 * right after sending.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.data.PetElement;
import com.bramenex.bramenex.network.OpenTrainerPayload;
import com.bramenex.bramenex.network.SubmitTrainerPayload;
import com.bramenex.bramenex.network.TrainerCrystal;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public final class TrainerScreen extends Screen {
    private static final Component TITLE = Component.translatable("screen.bramenex.trainer.title");
    private static final int PANEL_BACKGROUND = 0xE0181A20;
    private static final int PANEL_BORDER = 0xFF6D7D8A;
    private static final int CARD_BACKGROUND = 0xFF1F252B;
    private static final int CARD_BORDER = 0xFF3D4750;
    private static final int TEXT = 0xFFEDEDED;
    private static final int TEXT_MUTED = 0xFFAAB2B8;

    private enum View { CRYSTALS, ACTIONS, RENAME, ATTUNE }

    private final List<TrainerCrystal> crystals;
    private final List<String> namedTags;
    private final List<String> gemElements;

    /**
     * view and selected survive widget rebuilds. selected is set by a crystal click and cleared
     * only when going back to CRYSTALS.
     */
    private View view = View.CRYSTALS;
    private TrainerCrystal selected;

    public TrainerScreen(OpenTrainerPayload payload) {
        super(TITLE);
        this.crystals = payload.crystals();
        this.namedTags = payload.namedTags();
        this.gemElements = payload.gemElements();
    }

    @Override
    protected void init() {
        clearWidgets();
        int left = left();
        int top = top();

        // Done is added in every view and is placed near the bottom of the screen rather than
        // inside the panel.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 50, height - 34, 100, 20).build());

        // There is nothing above the crystal list, so Back appears only in the later views.
        if (view != View.CRYSTALS) {
            addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> goBack())
                    .bounds(left + 14, top + 18, 70, 18).build());
        }

        switch (view) {
            case CRYSTALS -> addCrystalButtons(left, top);
            case ACTIONS -> addActionButtons(left, top);
            case RENAME -> addRenameButtons(left, top);
            case ATTUNE -> addAttuneButtons(left, top);
        }
    }

    private void goBack() {
        // RENAME and ATTUNE return to ACTIONS with the same crystal still selected; ACTIONS
        // returns to the list and drops the selection.
        if (view == View.RENAME || view == View.ATTUNE) {
            view = View.ACTIONS;
        } else if (view == View.ACTIONS) {
            view = View.CRYSTALS;
            selected = null;
        }
        // Re-runs init so the button set matches the new view.
        rebuildWidgets();
    }

    private void addCrystalButtons(int left, int top) {
        if (crystals.isEmpty()) return;
        int x = left + 18;
        int y = top + 50;
        int rowH = 22;
        // Lists at most eight crystals in 22-px rows, so the last row ends at 50 + 7*22 + 20 = 224
        // px below top(), inside a full 260-px panel. Crystals after the eighth get no button.
        int max = Math.min(crystals.size(), 8);
        for (int i = 0; i < max; i++) {
            TrainerCrystal c = crystals.get(i);
            String label = c.displayName() + " Lv." + c.level();
            addRenderableWidget(Button.builder(Component.literal(label), b -> {
                selected = c;
                view = View.ACTIONS;
                rebuildWidgets();
            }).bounds(x, y + i * rowH, panelWidth() - 36, 20).build());
        }
    }

    private void addActionButtons(int left, int top) {
        int x = left + 18;
        int y = top + 50;
        addRenderableWidget(Button.builder(
                Component.translatable("screen.bramenex.trainer.action.rename"),
                b -> { view = View.RENAME; rebuildWidgets(); }
        ).bounds(x, y, panelWidth() - 36, 20).build());
        addRenderableWidget(Button.builder(
                Component.translatable("screen.bramenex.trainer.action.attune"),
                b -> { view = View.ATTUNE; rebuildWidgets(); }
        ).bounds(x, y + 24, panelWidth() - 36, 20).build());
    }

    private void addRenameButtons(int left, int top) {
        // Without a selection there is no crystal id to send, so no buttons are added.
        if (selected == null) return;
        int x = left + 18;
        int y = top + 50;
        int max = Math.min(namedTags.size(), 8);
        for (int i = 0; i < max; i++) {
            String tag = namedTags.get(i);
            addRenderableWidget(Button.builder(Component.literal(tag), b -> {
                // The lambda reads selected when clicked and sends the crystal id, the action word
                // "rename" and the tag text.
                PacketDistributor.sendToServer(new SubmitTrainerPayload(selected.crystalId(), "rename", tag));
                onClose();
            }).bounds(x, y + i * 22, panelWidth() - 36, 20).build());
        }
    }

    private void addAttuneButtons(int left, int top) {
        if (selected == null) return;
        int x = left + 18;
        int y = top + 50;
        for (int i = 0; i < gemElements.size(); i++) {
            String elementName = gemElements.get(i);
            final PetElement element;
            // valueOf needs an exact constant name, so a name that matches no PetElement gets no
            // button. Rows are placed by list index i, so such a name leaves its row empty.
            try { element = PetElement.valueOf(elementName); } catch (IllegalArgumentException e) { continue; }
            String label = element.displayName() + " Gem";
            addRenderableWidget(Button.builder(Component.literal(label), b -> {
                // The server gets the raw element name string from the payload, not the enum.
                PacketDistributor.sendToServer(new SubmitTrainerPayload(selected.crystalId(), "attune", elementName));
                onClose();
            }).bounds(x, y + i * 22, panelWidth() - 36, 20).build());
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Paints the screen and the panel first. super.render then draws the widgets (its
        // background call is the empty override below), and the header is drawn last, above
        // everything.
        graphics.fill(0, 0, width, height, 0xF0101218);
        renderPanel(graphics);
        super.render(graphics, mouseX, mouseY, partialTick);
        renderHeader(graphics);
    }

    // render() fills this screen's own background; the default one would be drawn over the panel.
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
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
        int top = top();
        graphics.drawCenteredString(font, TITLE, width / 2, top + 8, TEXT);
        // Each view has its own subtitle. An empty crystal, tag or gem list switches it to a
        // yellow notice.
        Component subtitle = switch (view) {
            case CRYSTALS -> crystals.isEmpty()
                    ? Component.translatable("screen.bramenex.trainer.empty").withStyle(ChatFormatting.YELLOW)
                    : Component.translatable("screen.bramenex.trainer.pick_crystal");
            case ACTIONS -> selected == null ? Component.empty()
                    : Component.literal(selected.displayName() + (selected.attunement() == null || selected.attunement().isBlank() ? "" : " - " + selected.attunement()));
            case RENAME -> namedTags.isEmpty()
                    ? Component.translatable("screen.bramenex.trainer.no_tags").withStyle(ChatFormatting.YELLOW)
                    : Component.translatable("screen.bramenex.trainer.pick_tag");
            case ATTUNE -> gemElements.isEmpty()
                    ? Component.translatable("screen.bramenex.trainer.no_gems").withStyle(ChatFormatting.YELLOW)
                    : Component.translatable("screen.bramenex.trainer.pick_gem");
        };
        graphics.drawCenteredString(font, subtitle, width / 2, top + 28, TEXT_MUTED);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }

    private int left() { return Math.max(8, (width - panelWidth()) / 2); }
    private int top() { return Math.max(8, (height - panelHeight()) / 2); }
    /**
     * The panel is at most 360x260 and shrinks on small screens to keep an 8-px margin.
     */
    private int panelWidth() { return Math.min(360, width - 16); }
    private int panelHeight() { return Math.min(260, height - 16); }
}
