/*
 * Shows a fixed, read-only guide as a paged book in a screen that does not pause the game. `init`
 * builds previous, next and done buttons. The previous and next handlers clamp the `page` index
 * and call `rebuildWidgets`, which runs `init` again so the buttons' enabled states match the new
 * page. `render` fills the window, draws the panel with the current page's title, wrapped body and
 * page counter, then draws the widgets on top. `left`, `top`, `panelWidth` and `panelHeight` are
 * shared by `init` and `render`, so the buttons and the drawn panel stay aligned at any window
 * size.
 */
package com.bramenex.bramenex.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class GuideBookScreen extends Screen {
    private static final int SCREEN_BACKGROUND = 0xFF101014;
    private static final int PANEL_BACKGROUND = 0xFF201710;
    private static final int PAGE_BACKGROUND = 0xFFFFF7DF;
    private static final int PAGE_BORDER = 0xFF6D4C2F;
    private static final int TEXT = 0xFF2A2017;
    private static final int MUTED = 0xFF6B5A45;
    /**
     * Horizontal inset of the body text from each side of the panel. The wrap width is therefore
     * panelWidth minus 56, for example 420 - 56 = 364 pixels.
     */
    private static final int PAGE_PADDING = 28;

    /**
     * List order is display order, and `page` indexes straight into it. The list must stay
     * non-empty because `renderBook` calls `PAGES.get(page)` starting at index 0.
     */
    private static final List<GuidePage> PAGES = List.of(
        new GuidePage("Capture Crystals", "Use capture crystals on mobs to bind them to that crystal. In creative, captures always work. In survival, wounded mobs are easier to capture. Mobs from other Java mods can be captured too, but some custom mobs may not keep every special behavior after becoming pets."),
        new GuidePage("Your Pets", "Right-click with a full crystal on the ground to summon that mob. Right-click with its empty crystal to recall it. If it falls in battle, it returns to the crystal and recovers."),
        new GuidePage("Training", "Pets gain XP from fights. On level up, choose HP, Strength, Speed, a trait boost, or milestone trait choices when available."),
        new GuidePage("MobDex", "The MobDex records mobs you have seen, mobs you have captured, discovered natures, traits, and your current pets."),
        new GuidePage("Natures, Traits, Gems", "Natures adjust stats and may grant a starting trait. Traits add special behavior. Use the Trainer Button and elemental gems to attune pets."),
        new GuidePage("Mob Ranks", "Every mob is rated D, C, B, A, or S. Common animals are D. Tougher fighters like Wolves and Skeletons are C. Mid-tier monsters like Creepers, Witches, and Pillagers are B. Heavy threats like Iron Golems, Ravagers, Hoglins, and most boss-tier mobs are A. The Warden is S. The mob's rank decides who can catch it."),
        new GuidePage("Trainer Ranks", "Your trainer rank also runs from D to S. You start at D and can only capture mobs of your current rank or lower. To rank up, raise a captured pet of your current rank to level 15 and keep its crystal in your inventory \u2014 the next time you log in or your pets tick, your rank advances. Each rank-up unlocks the next tier of mobs."),
        new GuidePage("Challenges", "Use a Challenge Ticket on another player to duel. Pets can damage opposing pets during a challenge, and the winning pet gains bonus XP.")
    );

    /**
     * Zero-based index of the page shown. It starts at 0, so a new screen always opens on the
     * first page, and the button handlers keep it within 0 to PAGES.size() - 1.
     */
    private int page;

    public GuideBookScreen() {
        super(Component.translatable("screen.bramenex.guide.title"));
    }

    @Override
    protected void init() {
        // `init` runs again on every page turn and window resize, so widgets are cleared first to
        // stop buttons from stacking up.
        this.clearWidgets();
        int left = left();
        int top = top();
        // The button row sits 30 pixels above the panel's bottom edge, for example at top + 230
        // when the panel is 260 tall.
        int buttonY = top + panelHeight() - 30;
        Button previous = addRenderableWidget(Button.builder(Component.literal("<"), button -> {
            this.page = Math.max(0, this.page - 1);
            this.rebuildWidgets();
        }).bounds(left + 16, buttonY, 34, 20).build());
        // The active flags are only computed here. They reflect the current page only because each
        // handler rebuilds the widgets after changing `page`.
        previous.active = this.page > 0;
        Button next = addRenderableWidget(Button.builder(Component.literal(">"), button -> {
            this.page = Math.min(PAGES.size() - 1, this.page + 1);
            this.rebuildWidgets();
        }).bounds(left + panelWidth() - 50, buttonY, 34, 20).build());
        next.active = this.page < PAGES.size() - 1;
        // The done button is 90 wide and offset by 45, so it is centred on the window between the
        // two arrow buttons.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
            .bounds(this.width / 2 - 45, buttonY, 90, 20)
            .build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // An opaque fill over the whole window takes the place of the usual background rendering.
        graphics.fill(0, 0, this.width, this.height, SCREEN_BACKGROUND);
        renderBook(graphics);
        // Widgets are drawn after the book, so the buttons appear on top of the page fill.
        for (var renderable : this.renderables) {
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    private void renderBook(GuiGraphics graphics) {
        int left = left();
        int top = top();
        int right = left + panelWidth();
        int bottom = top + panelHeight();
        graphics.fill(left, top, right, bottom, PANEL_BACKGROUND);
        // The cream page is inset 8 pixels inside the dark panel, which leaves a frame. The border
        // lines trace the page's edge.
        graphics.fill(left + 8, top + 8, right - 8, bottom - 8, PAGE_BACKGROUND);
        graphics.hLine(left + 8, right - 8, top + 8, PAGE_BORDER);
        graphics.hLine(left + 8, right - 8, bottom - 8, PAGE_BORDER);
        graphics.vLine(left + 8, top + 8, bottom - 8, PAGE_BORDER);
        graphics.vLine(right - 8, top + 8, bottom - 8, PAGE_BORDER);

        GuidePage guidePage = PAGES.get(this.page);
        graphics.drawCenteredString(this.font, guidePage.title(), this.width / 2, top + 22, TEXT);
        // The body is wrapped to the padded page width, and each wrapped line moves down 14 pixels
        // from top + 54.
        List<FormattedCharSequence> lines = this.font.split(Component.literal(guidePage.body()), panelWidth() - PAGE_PADDING * 2);
        int textY = top + 54;
        for (FormattedCharSequence line : lines) {
            graphics.drawString(this.font, line, left + PAGE_PADDING, textY, TEXT, false);
            textY += 14;
        }
        // The counter is one-based. For example, index 2 of 8 pages shows "3 / 8", 52 pixels above
        // the panel bottom.
        graphics.drawCenteredString(this.font, Component.literal((this.page + 1) + " / " + PAGES.size()), this.width / 2, bottom - 52, MUTED);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private int left() {
        // Centres the panel horizontally but never closer than 8 pixels to the edge. In a 300-wide
        // window the panel is 284 wide and `left` is max(8, 8) = 8, leaving 8-pixel margins on
        // both sides.
        return Math.max(8, (this.width - panelWidth()) / 2);
    }

    private int top() {
        return Math.max(8, (this.height - panelHeight()) / 2);
    }

    private int panelWidth() {
        // Width is capped at 420 but shrinks to leave 16 pixels of margin in smaller windows.
        // `panelHeight` below does the same with 260.
        return Math.min(420, this.width - 16);
    }

    private int panelHeight() {
        return Math.min(260, this.height - 16);
    }

    private record GuidePage(String title, String body) {
    }
}
