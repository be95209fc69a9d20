/*
 * Client-side MobDex screen that browses a player's discovered mobs, natures, traits, owned
 * crystals and items, and edits three auto-settings. It is built from two layers of state. The
 * view picks the layout (main menu, settings, or a list page). The tab picks which data source
 * fills the list, the "discovered" counter and the detail pane on the right. Each state change
 * resets the selection and scroll, then calls rebuildWidgets, which re-runs init to recreate the
 * buttons for the rows now visible. Settings changes are sent to the server right away as a
 * SubmitMobDexSettingsPayload.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.data.CrystalSummary;
import com.bramenex.bramenex.data.ItemDexCatalog;
import com.bramenex.bramenex.data.ItemDexEntry;
import com.bramenex.bramenex.data.MobDexData;
import com.bramenex.bramenex.data.MobDexEntry;
import com.bramenex.bramenex.data.Nature;
import com.bramenex.bramenex.data.PetElement;
import com.bramenex.bramenex.data.PlayerMobDexData;
import com.bramenex.bramenex.data.TrainerRank;
import com.bramenex.bramenex.data.Trait;
import com.bramenex.bramenex.data.Traits;
import com.bramenex.bramenex.network.SubmitMobDexSettingsPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Widgets are rebuilt from scratch on every state change, so each row button only exists while its
 * entry is scrolled into view. Fills, labels and detail text are redrawn each frame from the same
 * fields.
 */
public final class MobDexScreen extends Screen {
    private static final Component TITLE = Component.translatable("screen.bramenex.mobdex");
    private static final int PANEL_BACKGROUND = 0xE0181A20;
    private static final int PANEL_BORDER = 0xFF6D7D8A;
    private static final int ROW_SELECTED = 0xFF35556E;
    private static final int ROW_IDLE = 0xFF242A31;
    private static final int ROW_LOCKED = 0xFF1B1F25;
    private static final int TEXT = 0xFFEDEDED;
    private static final int TEXT_MUTED = 0xFFAAB2B8;
    private static final int TEXT_LOCKED = 0xFF6F767D;
    private static final int TAB_ACTIVE = 0xFF35556E;
    private static final int TAB_IDLE = 0xFF1F252B;

    private static final int MAIN_MENU_BUTTON_Y_OFFSET = 48;
    private static final int MAIN_MENU_BUTTON_SPACING = 26;
    private static final int MAIN_MENU_BUTTON_COUNT = 5;

    /**
     * Source of every discovery check (mobs, natures, traits, items), the trainer rank, and the
     * initial settings values.
     */
    private final PlayerMobDexData playerData;
    /**
     * When true, every discovery check is skipped: no row is locked, names are shown, and the
     * progress counter equals the total.
     */
    private final boolean revealAll;
    /**
     * Summaries of the player's own mobs. They fill the YOUR_MOBS tab and supply stats for
     * discovered mobs missing from the static catalog.
     */
    private final List<CrystalSummary> crystals;
    private View currentView = View.MAIN;
    private Tab currentTab = Tab.MOBS;
    private TraitFilter traitFilter = TraitFilter.NORMAL;
    /**
     * Absolute index into the current tab's list, not a row on screen. It can point at an entry
     * that is scrolled out of view.
     */
    private int selectedIndex;
    /**
     * Index of the first entry shown in the list. Scroll actions keep it between 0 and
     * totalEntries() - visibleRows().
     */
    private int scrollOffset;
    /**
     * Lazily built by mobEntries() and only assigned there, so the merged and sorted mob list is
     * computed once per screen instance.
     */
    private List<MobDexEntry> mobEntries;
    /**
     * Local copies of the three settings, seeded from playerData. The settings buttons flip these
     * and send them, so labels update without waiting for the server.
     */
    private boolean autoDisperse;
    private String autoDisperseMode;
    private boolean autoTrait;
    /**
     * Set when a left click lands on the scroll rail. Later drag events keep moving the list until
     * the button is released, even if the cursor leaves the rail.
     */
    private boolean draggingScrollBar;

    /**
     * Convenience constructor with no crystals, which leaves the YOUR_MOBS tab showing its empty
     * message.
     */
    public MobDexScreen(PlayerMobDexData playerData, boolean revealAll) {
        this(playerData, revealAll, List.of());
    }

    public MobDexScreen(PlayerMobDexData playerData, boolean revealAll, List<CrystalSummary> crystals) {
        super(TITLE);
        this.playerData = playerData;
        this.revealAll = revealAll;
        this.crystals = crystals;
        this.autoDisperse = playerData.autoDisperse();
        this.autoDisperseMode = playerData.autoDisperseMode();
        this.autoTrait = playerData.autoTrait();
    }

    /**
     * Recreates all buttons for the current view. MAIN gets the navigation column and a Done
     * button. SETTINGS gets Back, three toggles and Done. Every list view gets Back, navigation,
     * optional trait filters, scroll arrows, one button per visible row and Done. Returning early
     * in the first two branches keeps list widgets off those layouts.
     */
    @Override
    protected void init() {
        // Clearing first is what lets every state change simply call rebuildWidgets without
        // leaving stale buttons behind.
        this.clearWidgets();
        int left = this.left();
        int top = this.top();

        if (this.currentView == View.MAIN) {
            this.addLeftNav(left, top);
            this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
                    .bounds(left + 14, top + this.panelHeight() - 34, 132, 20)
                    .build());
            return;
        }

        this.addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> this.setView(View.MAIN))
                .bounds(left + 14, top + 18, 132, 18)
                .build());
        // The settings layout puts its toggles where the navigation column would otherwise sit
        // beside them, so the navigation column is left out there.
        if (this.currentView != View.SETTINGS) {
            this.addLeftNav(left, top);
        }

        if (this.currentView == View.SETTINGS) {
            int x = left + 24;
            int y = top + 58;
            // Each toggle flips its local field, sends all three values together, then rebuilds so
            // the button label shows the new state.
            this.addRenderableWidget(Button.builder(Component.literal("Auto Disperse: " + onOff(this.autoDisperse)), button -> {
                this.autoDisperse = !this.autoDisperse;
                this.sendSettings();
                this.rebuildWidgets();
            }).bounds(x, y, 170, 20).build());
            this.addRenderableWidget(Button.builder(Component.literal("Disperse: " + modeLabel()), button -> {
                // Any mode other than "highest", including null, becomes "highest". Repeated
                // clicks therefore alternate between the two strings.
                this.autoDisperseMode = "highest".equals(this.autoDisperseMode) ? "lowest" : "highest";
                this.sendSettings();
                this.rebuildWidgets();
            }).bounds(x, y + 26, 170, 20).build());
            this.addRenderableWidget(Button.builder(Component.literal("Auto Trait: " + onOff(this.autoTrait)), button -> {
                this.autoTrait = !this.autoTrait;
                this.sendSettings();
                this.rebuildWidgets();
            }).bounds(x, y + 52, 170, 20).build());
            this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
                    .bounds(left + this.panelWidth() / 2 - 50, this.doneY(), 100, 20)
                    .build());
            return;
        }

        // Filter buttons sit at top + 48 and are 18 px tall. listY() moves the traits list down 12
        // px so the scroll controls at listY - 14 clear them.
        if (this.currentTab == Tab.TRAITS) {
            int filterY = top + 48;
            this.addRenderableWidget(Button.builder(
                            Component.translatable("screen.bramenex.mobdex.traits.normal"),
                            button -> this.setTraitFilter(TraitFilter.NORMAL))
                    .bounds(left + 158, filterY, 68, 18)
                    .build());
            this.addRenderableWidget(Button.builder(
                            Component.translatable("screen.bramenex.mobdex.traits.rare"),
                            button -> this.setTraitFilter(TraitFilter.RARE))
                    .bounds(left + 230, filterY, 68, 18)
                    .build());
            this.addRenderableWidget(Button.builder(
                            Component.literal("Legendary"),
                            button -> this.setTraitFilter(TraitFilter.LEGENDARY))
                    .bounds(left + 302, filterY, 82, 18)
                    .build());
        }

        int listX = this.listX();
        int listY = this.listY();
        int rowWidth = this.listRowWidth();
        int visibleRows = this.visibleRows();
        this.addRenderableWidget(Button.builder(Component.literal("▲"), button -> this.scroll(-1))
                .bounds(listX + rowWidth - 50, this.listControlsY(), 22, 12)
                .build());
        this.addRenderableWidget(Button.builder(Component.literal("▼"), button -> this.scroll(1))
                .bounds(listX + rowWidth - 26, this.listControlsY(), 22, 12)
                .build());
        // Row buttons are created only for entries from scrollOffset to scrollOffset + visibleRows
        // - 1. The loop stops early when the list runs out, e.g. 3 entries with 6 rows yields 3
        // buttons.
        int total = this.totalEntries();
        for (int row = 0; row < visibleRows; row++) {
            int entryIndex = this.scrollOffset + row;
            if (entryIndex >= total) {
                break;
            }
            Component label = this.listLabel(entryIndex);
            // entryIndex is a fresh local on each iteration, so each lambda selects its own entry.
            // Selecting needs no rebuild because the outline and detail are drawn per frame.
            this.addRenderableWidget(Button.builder(label, button -> this.selectedIndex = entryIndex)
                    .bounds(listX, listY + row * 22, rowWidth, 20)
                    .build());
        }

        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
                .bounds(left + this.panelWidth() / 2 - 50, this.doneY(), 100, 20)
                .build());
    }

    /**
     * Builds the six navigation buttons at 24 px steps from top + 48, inside the column that ends
     * at left + 146, just before the divider drawn at left + 150.
     */
    private void addLeftNav(int left, int top) {
        int x = left + 14;
        int y = top + 48;
        this.addRenderableWidget(Button.builder(Component.translatable("screen.bramenex.mobdex.menu.discovered_mobs"), button -> this.setView(View.DISCOVERED_MOBS))
                .bounds(x, y, 132, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("screen.bramenex.mobdex.menu.traits"), button -> this.setView(View.TRAITS))
                .bounds(x, y + 24, 132, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("screen.bramenex.mobdex.menu.natures"), button -> this.setView(View.NATURES))
                .bounds(x, y + 48, 132, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("screen.bramenex.mobdex.menu.your_mobs"), button -> this.setView(View.YOUR_MOBS))
                .bounds(x, y + 72, 132, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("screen.bramenex.mobdex.menu.items"), button -> this.setView(View.ITEMS))
                .bounds(x, y + 96, 132, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.literal("Settings"), button -> this.setView(View.SETTINGS))
                .bounds(x, y + 120, 132, 20)
                .build());
    }

    /**
     * Drawing order matters. The darkened backdrop and panel go first, then row highlights and the
     * rail under the widgets, then the buttons, then labels and the detail pane on top.
     * renderables is drawn directly rather than through super.render, so background drawing
     * happens only once here.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(0, 0, this.width, this.height, 0xF0101218);
        this.renderPanelBackground(graphics);
        for (Renderable renderable : this.renderables) {
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }
        this.renderPanelLabels(graphics);
        this.renderDetail(graphics);
    }

    /**
     * Returning false keeps a single-player world running while the screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Changing the tab resets selection and scroll because the indices belong to a different list.
     * Picking the current tab again does nothing.
     */
    private void setTab(Tab tab) {
        if (this.currentTab != tab) {
            this.currentTab = tab;
            this.selectedIndex = 0;
            this.scrollOffset = 0;
            this.rebuildWidgets();
        }
    }

    /**
     * Switching the trait filter changes traitEntries(), so the old index and offset would point
     * into a different list. Both go back to 0.
     */
    private void setTraitFilter(TraitFilter traitFilter) {
        if (this.traitFilter != traitFilter) {
            this.traitFilter = traitFilter;
            this.selectedIndex = 0;
            this.scrollOffset = 0;
            this.rebuildWidgets();
        }
    }

    /**
     * Maps each list view onto its tab. MAIN and SETTINGS keep the previous tab because neither
     * shows a list. Selection and scroll are reset even when the same view is chosen again.
     */
    private void setView(View view) {
        this.currentView = view;
        this.currentTab = switch (view) {
            case MAIN -> this.currentTab;
            case DISCOVERED_MOBS -> Tab.MOBS;
            case TRAITS -> Tab.TRAITS;
            case NATURES -> Tab.NATURES;
            case YOUR_MOBS -> Tab.YOUR_MOBS;
            case ITEMS -> Tab.ITEMS;
            case SETTINGS -> this.currentTab;
        };
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        this.rebuildWidgets();
    }

    /**
     * Size of the list behind the current tab. Traits depend on the active filter, mobs on the
     * merged catalog, and YOUR_MOBS on the crystals passed in.
     */
    private int totalEntries() {
        return switch (this.currentTab) {
            case MOBS -> this.mobEntries().size();
            case NATURES -> Nature.values().length;
            case TRAITS -> this.traitEntries().size();
            case YOUR_MOBS -> this.crystals.size();
            case ITEMS -> ItemDexCatalog.ENTRIES.size();
        };
    }

    /**
     * Row text for an entry. An undiscovered entry shows a dark gray "???" unless revealAll is
     * set. Natures are matched by display name, traits by id, and mobs and items by
     * ResourceLocation. Owned mobs are never hidden, and an active one is tinted aqua.
     */
    private Component listLabel(int index) {
        return switch (this.currentTab) {
            case MOBS -> {
                MobDexEntry entry = this.mobEntries().get(index);
                yield this.revealAll || this.playerData.hasDiscovered(entry.entityType())
                        ? Component.literal(entry.name())
                        : Component.literal("???").withStyle(ChatFormatting.DARK_GRAY);
            }
            case NATURES -> {
                Nature nature = Nature.values()[index];
                yield this.revealAll || this.playerData.discoveredNatures().contains(nature.displayName())
                        ? Component.literal(nature.displayName())
                        : Component.literal("???").withStyle(ChatFormatting.DARK_GRAY);
            }
            case TRAITS -> {
                Trait trait = this.traitEntries().get(index);
                yield this.revealAll || this.playerData.discoveredTraits().contains(trait.id())
                        ? Component.literal(trait.name()).withStyle(traitColor(trait))
                        : Component.literal("???").withStyle(ChatFormatting.DARK_GRAY);
            }
            case YOUR_MOBS -> {
                // Guards against an index past the crystal list by returning an empty label
                // instead of calling get.
                if (index < 0 || index >= this.crystals.size()) {
                    yield Component.literal("");
                }
                CrystalSummary summary = this.crystals.get(index);
                Component label = Component.literal(summary.displayName() + " Lv." + summary.level());
                yield summary.active() ? label.copy().withStyle(ChatFormatting.AQUA) : label;
            }
            case ITEMS -> {
                ItemDexEntry itemEntry = ItemDexCatalog.ENTRIES.get(index);
                yield this.revealAll || this.playerData.hasDiscoveredItem(itemEntry.itemId())
                        ? Component.literal(itemEntry.displayName())
                        : Component.literal("???").withStyle(ChatFormatting.DARK_GRAY);
            }
        };
    }

    /**
     * Draws the panel, a 3 px border on all four sides, and the vertical divider between the
     * navigation column and the content. For list views it also draws locked-row shading and a 1
     * px selection outline around visible rows.
     */
    private void renderPanelBackground(GuiGraphics graphics) {
        int left = this.left();
        int top = this.top();
        int panelWidth = this.panelWidth();
        int panelHeight = this.panelHeight();
        graphics.fill(left, top, left + panelWidth, top + panelHeight, PANEL_BACKGROUND);
        graphics.fill(left, top, left + panelWidth, top + 3, PANEL_BORDER);
        graphics.fill(left, top + panelHeight - 3, left + panelWidth, top + panelHeight, PANEL_BORDER);
        graphics.fill(left, top, left + 3, top + panelHeight, PANEL_BORDER);
        graphics.fill(left + panelWidth - 3, top, left + panelWidth, top + panelHeight, PANEL_BORDER);
        graphics.fill(left + 150, top + 12, left + 152, top + panelHeight - 12, 0xFF33404A);

        if (this.currentView == View.MAIN || this.currentView == View.SETTINGS) {
            return;
        }

        int listX = this.listX();
        int listY = this.listY();
        int total = this.totalEntries();
        for (int row = 0; row < this.visibleRows(); row++) {
            int entryIndex = this.scrollOffset + row;
            if (entryIndex >= total) {
                break;
            }
            int y = listY + row * 22;
            // Locked shading is drawn before the buttons render, so it sits under the row button.
            if (this.isLocked(entryIndex)) {
                graphics.fill(listX, y, listX + this.listRowWidth(), y + 20, ROW_LOCKED);
            }
            // The outline frame runs from y - 1 to y + 21 and from listX - 1 to listX + 131,
            // hugging the outside of the 20 px tall, 130 px wide row button.
            if (entryIndex == this.selectedIndex) {
                int oLeft = listX - 1;
                int oRight = listX + this.listRowWidth() + 1;
                int oTop = y - 1;
                int oBottom = y + 21;
                graphics.fill(oLeft, oTop, oRight, oTop + 1, ROW_SELECTED);
                graphics.fill(oLeft, oBottom - 1, oRight, oBottom, ROW_SELECTED);
                graphics.fill(oLeft, oTop, oLeft + 1, oBottom, ROW_SELECTED);
                graphics.fill(oRight - 1, oTop, oRight, oBottom, ROW_SELECTED);
            }
        }
        this.renderScrollRail(graphics, this.scrollRailX(), listY);
    }

    /**
     * Draws a 4 px rail and a proportional thumb only when the list overflows. With 20 entries and
     * 6 rows, height is 130, the thumb is max(14, 130*6/20) = 39, and at scrollOffset 7 of
     * maxScroll 14 it sits at y + 91*7/14 = y + 45.
     */
    private void renderScrollRail(GuiGraphics graphics, int x, int y) {
        int total = this.totalEntries();
        int rows = this.visibleRows();
        if (total > rows) {
            int height = rows * 22 - 2;
            graphics.fill(x, y, x + 4, y + height, 0xFF202B34);
            int thumbHeight = Math.max(14, height * rows / total);
            // The floor of 1 only keeps the division defined. The total > rows check above already
            // makes maxScroll at least 1 here.
            int maxScroll = Math.max(1, total - rows);
            int thumbY = y + (height - thumbHeight) * this.scrollOffset / maxScroll;
            graphics.fill(x, thumbY, x + 4, thumbY + thumbHeight, 0xFF7EA7C6);
        }
    }

    private boolean hasScrollableList() {
        return this.currentView != View.MAIN
                && this.currentView != View.SETTINGS
                && this.totalEntries() > this.visibleRows();
    }

    /**
     * The hit box spans scrollRailX - 2 to scrollRailX + 6, an 8 px target around the 4 px rail,
     * and the full rail height. It is false whenever the list does not overflow.
     */
    private boolean isMouseOverScrollBar(double mouseX, double mouseY) {
        if (!this.hasScrollableList()) {
            return false;
        }
        int x = this.scrollRailX() - 2;
        int y = this.listY();
        int height = this.visibleRows() * 22 - 2;
        return mouseX >= x && mouseX <= x + 8 && mouseY >= y && mouseY <= y + height;
    }

    /**
     * Maps a cursor height on the rail to a scroll offset. With 20 entries and 6 rows, maxScroll
     * is 14 and the rail is 130 px, so a cursor 65 px below listY gives progress 0.5 and offset
     * round(7.0) = 7. Positions above or below the rail clamp to 0 or 14.
     */
    private void setScrollFromMouseY(double mouseY) {
        int rows = this.visibleRows();
        int total = this.totalEntries();
        int maxScroll = Math.max(0, total - rows);
        if (maxScroll <= 0) {
            this.scrollOffset = 0;
            return;
        }

        int railY = this.listY();
        int railHeight = rows * 22 - 2;
        double progress = (mouseY - railY) / Math.max(1.0D, railHeight);
        int newOffset = (int) Math.round(Math.max(0.0D, Math.min(1.0D, progress)) * maxScroll);
        // Rebuilding only when the offset really changes avoids recreating every widget on each
        // drag event within the same step.
        if (newOffset != this.scrollOffset) {
            this.scrollOffset = newOffset;
            // Keeps selectedIndex inside 0..total - 1 while scrolling. It is not moved to follow
            // the visible rows.
            this.selectedIndex = Math.max(0, Math.min(total - 1, this.selectedIndex));
            this.rebuildWidgets();
        }
    }

    /**
     * Same discovery rule as listLabel, but as a flag used for row shading and for the locked
     * detail text. Owned mobs are never locked.
     */
    private boolean isLocked(int index) {
        if (this.revealAll) {
            return false;
        }
        return switch (this.currentTab) {
            case MOBS -> !this.playerData.hasDiscovered(this.mobEntries().get(index).entityType());
            case NATURES -> !this.playerData.discoveredNatures().contains(Nature.values()[index].displayName());
            case TRAITS -> !this.playerData.discoveredTraits().contains(this.traitEntries().get(index).id());
            case YOUR_MOBS -> false;
            case ITEMS -> !this.playerData.hasDiscoveredItem(ItemDexCatalog.ENTRIES.get(index).itemId());
        };
    }

    /**
     * Draws text that is not part of a widget. The header appears on every view. MAIN adds a
     * subtitle, SETTINGS adds a wrapped help text, and list views add an "entries" caption above
     * the list and a discovered/total counter in the bottom-right corner.
     */
    private void renderPanelLabels(GuiGraphics graphics) {
        int left = this.left();
        int top = this.top();
        this.renderTabletHeader(graphics, left, top);

        if (this.currentView == View.MAIN) {
            graphics.drawString(this.font,
                    Component.translatable("screen.bramenex.mobdex.menu.subtitle"),
                    left + 170,
                    top + 78,
                    TEXT_MUTED,
                    false);
            return;
        }

        if (this.currentView == View.SETTINGS) {
            graphics.drawString(this.font, Component.literal("Settings"), left + 214, top + 58, TEXT, false);
            // The help text wraps at 190 px and each line drops 12 px, starting at top + 80 to the
            // right of the toggle buttons.
            List<FormattedCharSequence> lines = this.font.split(
                    Component.literal("Auto Disperse spends level points for you. Auto Trait also picks one milestone trait roll automatically."),
                    190);
            for (int i = 0; i < lines.size(); i++) {
                graphics.drawString(this.font, lines.get(i), left + 214, top + 80 + i * 12, TEXT_MUTED, false);
            }
            return;
        }

        graphics.drawString(this.font, Component.translatable("screen.bramenex.mobdex.entries"),
                this.listX(),
                this.listControlsY() + 2,
                TEXT_MUTED,
                false);

        int total = this.totalEntries();
        int discovered = this.discoveredCount();
        Component progress = Component.translatable("screen.bramenex.mobdex.progress", discovered, total);
        // Right-aligned: the counter's own pixel width is subtracted, so it ends 14 px inside the
        // panel edge.
        graphics.drawString(this.font, progress,
                left + this.panelWidth() - this.font.width(progress) - 14,
                top + this.panelHeight() - 16,
                TEXT_MUTED,
                false);
    }

    /**
     * Draws "Your MobDex" at double size in the top-right corner, then an accent underline and the
     * player's trainer rank below it. The text width is doubled when placing x because the pose is
     * scaled by 2 before drawing, so the scaled title still ends 18 px from the panel edge.
     */
    private void renderTabletHeader(GuiGraphics graphics, int left, int top) {
        TrainerRank rank = this.playerData.trainerRank();
        Component title = Component.literal("Your MobDex");
        int x = left + this.panelWidth() - this.font.width(title) * 2 - 18;
        int y = top + 10;
        // Push and pop keep the scale and translation from affecting anything drawn after the
        // title.
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0.0F);
        graphics.pose().scale(2.0F, 2.0F, 1.0F);
        graphics.drawString(this.font, title, 0, 0, TEXT, false);
        graphics.pose().popPose();

        graphics.fill(x, y + 20, left + this.panelWidth() - 18, y + 22, 0xFF7EA7C6);
        graphics.drawString(this.font,
                Component.literal("Rank " + rank.displayName()).withStyle(rankStyle(rank)),
                x,
                y + 26,
                TEXT,
                false);
    }

    /**
     * Counts entries of the current tab the player has discovered, using the same key per tab as
     * isLocked. With revealAll it returns the total. For YOUR_MOBS it counts every owned mob.
     */
    private int discoveredCount() {
        if (this.revealAll) {
            return this.totalEntries();
        }
        return switch (this.currentTab) {
            case MOBS -> {
                int count = 0;
                Set<ResourceLocation> discovered = this.playerData.discoveredMobs();
                for (MobDexEntry entry : this.mobEntries()) {
                    if (discovered.contains(entry.entityType())) {
                        count++;
                    }
                }
                yield count;
            }
            case NATURES -> {
                int count = 0;
                Set<String> discovered = this.playerData.discoveredNatures();
                for (Nature nature : Nature.values()) {
                    if (discovered.contains(nature.displayName())) {
                        count++;
                    }
                }
                yield count;
            }
            case TRAITS -> {
                int count = 0;
                Set<String> discovered = this.playerData.discoveredTraits();
                for (Trait trait : this.traitEntries()) {
                    if (discovered.contains(trait.id())) {
                        count++;
                    }
                }
                yield count;
            }
            case YOUR_MOBS -> this.crystals.size();
            case ITEMS -> {
                int count = 0;
                Set<ResourceLocation> discovered = this.playerData.discoveredItems();
                for (ItemDexEntry entry : ItemDexCatalog.ENTRIES) {
                    if (discovered.contains(entry.itemId())) {
                        count++;
                    }
                }
                yield count;
            }
        };
    }

    /**
     * Chooses the detail renderer for the current tab. Empty lists are skipped except for
     * YOUR_MOBS, which shows an "empty" message instead.
     */
    private void renderDetail(GuiGraphics graphics) {
        if (this.currentView == View.MAIN || this.currentView == View.SETTINGS) {
            return;
        }
        if (this.currentTab != Tab.YOUR_MOBS && this.totalEntries() == 0) {
            return;
        }
        int x = this.detailX();
        int y = this.listY();
        int width = this.detailWidth();
        // The total check avoids indexing into an empty list. For YOUR_MOBS, isLocked never looks
        // anything up, so its value here is always false.
        boolean locked = this.totalEntries() != 0 && this.isLocked(this.selectedIndex);
        switch (this.currentTab) {
            case MOBS -> this.renderMobDetail(graphics, x, y, width, locked);
            case NATURES -> this.renderNatureDetail(graphics, x, y, width, locked);
            case TRAITS -> this.renderTraitDetail(graphics, x, y, width, locked);
            case YOUR_MOBS -> this.renderYourMobsDetail(graphics, x, y, width);
            case ITEMS -> this.renderItemDetail(graphics, x, y, width, locked);
        }
    }

    /**
     * Locked items show only "???" and a hint of up to 4 lines. Known items show name, id, and a
     * description wrapped to at most 8 lines.
     */
    private void renderItemDetail(GuiGraphics graphics, int x, int y, int width, boolean locked) {
        ItemDexEntry entry = ItemDexCatalog.ENTRIES.get(this.selectedIndex);
        if (locked) {
            graphics.drawString(this.font, Component.literal("???"), x, y, TEXT_LOCKED, false);
            this.drawWrapped(graphics, Component.translatable("screen.bramenex.mobdex.undiscovered_item"), x, y + 16, width, TEXT_LOCKED, false, 4);
            return;
        }
        graphics.drawString(this.font, Component.literal(entry.displayName()), x, y, TEXT, true);
        graphics.drawString(this.font, Component.literal(entry.itemId().toString()), x, y + 12, TEXT_MUTED, false);
        this.drawWrapped(graphics, Component.literal(entry.description()), x, y + 30, width, TEXT, true, 8);
    }

    /**
     * Detail for an owned mob. It shows name, type id, icon and active badge, then element chips,
     * stat lines, optional nature and starter lines, and the trait list. A catalog entry, or one
     * built from the crystal's own stats, fills in missing elements and rank.
     */
    private void renderYourMobsDetail(GuiGraphics graphics, int x, int y, int width) {
        if (this.crystals.isEmpty()) {
            graphics.drawString(this.font,
                    Component.translatable("screen.bramenex.mobdex.your_mobs.empty"),
                    x,
                    y,
                    TEXT_MUTED,
                    false);
            return;
        }

        // Clamps the selection into the crystal list, so a stale index still shows the last
        // crystal instead of failing.
        int index = Math.max(0, Math.min(this.selectedIndex, this.crystals.size() - 1));
        CrystalSummary summary = this.crystals.get(index);
        MobDexEntry entry = MobDexData.get(summary.entityType());
        if (entry == null) {
            entry = MobDexData.customEntry(summary.entityType(), summary.elements(), summary.rank(),
                    summary.maxHp(), summary.strength(), summary.speed());
        }
        graphics.drawString(this.font, Component.literal(summary.displayName()), x, y, TEXT, false);
        graphics.drawString(this.font, Component.literal(summary.entityType().toString()), x, y + 12, TEXT_MUTED, false);
        this.drawMobIcon(graphics, summary.entityType(), x + width - 48, y, 44);
        if (summary.active()) {
            graphics.drawString(this.font,
                    Component.translatable("screen.bramenex.mobdex.your_mobs.active").withStyle(ChatFormatting.AQUA),
                    x + width - 60,
                    y,
                    TEXT,
                    false);
        }

        // type chips
        int chipX = x;
        // Chips flow left to right. Each one is the text width plus 12 px, with a 6 px gap before
        // the next.
        int chipY = y + 28;
        // The crystal's own elements win. The catalog entry's elements are the fallback only when
        // the crystal has none, null included.
        List<PetElement> displayElements = summary.elements() != null && !summary.elements().isEmpty()
                ? summary.elements()
                : entry != null ? entry.elements() : List.of();
        for (PetElement element : displayElements) {
            int chipWidth = this.font.width(element.displayName()) + 12;
            // OR-ing in 0xFF000000 makes the fill fully opaque whatever alpha bits the element
            // color carries.
            graphics.fill(chipX, chipY, chipX + chipWidth, chipY + 14, 0xFF000000 | element.color());
            graphics.drawString(this.font, Component.literal(element.displayName()), chipX + 6, chipY + 3, 0xFF111111, false);
            chipX += chipWidth + 6;
        }

        // Stat lines: level / xp / hp / strength / speed / rank / nature.
        int statY = y + 46;
        // The rank falls back from the crystal, to the catalog entry, to D, so the Rank line
        // always has a value.
        TrainerRank petRank = summary.rank() != null ? summary.rank() : entry != null ? entry.rank() : TrainerRank.D;
        this.drawLabeledStat(graphics, x, statY, "Level:", Integer.toString(summary.level()));
        // Stat lines are 11 px apart. Speed gets two decimals and strength one, and formatStat
        // trims trailing zeros from both.
        this.drawLabeledStat(graphics, x, statY + 11, "XP:", summary.xp() + " / " + summary.xpToNext());
        this.drawLabeledStat(graphics, x, statY + 22, "HP:", formatHp(summary.currentHp()) + " / " + formatHp(summary.maxHp()));
        this.drawLabeledStat(graphics, x, statY + 33, "Strength:", formatStat(summary.strength(), 1));
        this.drawLabeledStat(graphics, x, statY + 44, "Speed:", formatStat(summary.speed(), 2));
        this.drawLabeledStat(graphics, x, statY + 55, "Rank:", petRank.displayName());

        int extraY = statY + 66;
        // A blank nature skips its line, and the following lines move up 11 px to fill the gap.
        if (!summary.nature().isBlank()) {
            this.drawLabeledStat(graphics, x, extraY, "Nature:", summary.nature());
            extraY += 11;
        }
        if (summary.starter()) {
            graphics.drawString(this.font, Component.translatable("tooltip.bramenex.line.starter").withStyle(ChatFormatting.GOLD),
                    x, extraY, TEXT, false);
            extraY += 12;
        }

        // Trait lines below the stats, at most six of them.
        int traitY = extraY + 2;
        if (!summary.traitIds().isEmpty()) {
            graphics.drawString(this.font, Component.literal("Traits"), x, traitY, TEXT_MUTED, false);
            // The offset steps 12, 22, 32, 42, 52, and the loop stops once it would pass 60. That
            // caps the drawn traits at five, below the "Traits" heading.
            for (int i = 0, offset = 12; i < summary.traitIds().size() && offset <= 60; offset += 10, i++) {
                String id = summary.traitIds().get(i);
                Trait trait = Traits.byId(id);
                String name = Traits.displayNameFor(id);
                // Known traits show their stat label. Unknown ids fall back to
                // Traits.displayNameFor.
                String label = trait == null ? name : trait.statLabel();
                ChatFormatting color = trait != null && trait.rare() ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GRAY;
                // traitPoints is read at the same index as traitIds, so it must hold an entry for
                // every trait drawn.
                int points = summary.traitPoints().get(i);
                graphics.drawString(this.font,
                        Component.literal(label + ": ").withStyle(color).append(Component.literal(Integer.toString(points)).withStyle(ChatFormatting.WHITE)),
                        x,
                        traitY + offset,
                        TEXT,
                        false);
            }
        }
    }

    /**
     * Draws "label value" with a gray label and a white value, with a shadow.
     */
    private void drawLabeledStat(GuiGraphics graphics, int x, int y, String label, String value) {
        graphics.drawString(this.font,
                Component.literal(label + " ").withStyle(ChatFormatting.GRAY)
                        .append(Component.literal(value).withStyle(ChatFormatting.WHITE)),
                x, y, TEXT, true);
    }

    /** HP-t egész szám formátumban (ha egésznek hangzik), különben egy tizedesig. */
    private static String formatHp(float value) {
        // Values within 0.05 of a whole number print as integers: 9.97 gives "10". Otherwise one
        // decimal is used: 9.5 gives "9.5".
        return Math.abs(value - Math.round(value)) < 0.05f
                ? Integer.toString(Math.round(value))
                : formatStat(value, 1);
    }

    /**
     * Kijelzés {@code decimals} tizedesig, a záró nullák nélkül. Sosem
     * jelenít meg tudományos jelölést (pl. "1.0E-5").
     */
    private static String formatStat(float value, int decimals) {
        // Locale.ROOT forces a '.' separator, so the trimming below works in every locale. For
        // example, formatStat(2.50f, 2) becomes "2.50", then "2.5", and 3.0f with one decimal
        // becomes "3.0", then "3.", then "3".
        String formatted = String.format(Locale.ROOT, "%." + decimals + "f", value);
        if (formatted.contains(".")) {
            formatted = formatted.replaceAll("0+$", "");
            if (formatted.endsWith(".")) {
                formatted = formatted.substring(0, formatted.length() - 1);
            }
        }
        return formatted;
    }

    /**
     * Detail for a catalog or inferred mob. Locked entries show only "???" and a hint. Known ones
     * show name, id, icon, element chips, base stats, a colored rank, habitat, and flavor notes
     * wrapped to at most 5 lines.
     */
    private void renderMobDetail(GuiGraphics graphics, int x, int y, int width, boolean locked) {
        MobDexEntry entry = this.mobEntries().get(this.selectedIndex);
        if (locked) {
            graphics.drawString(this.font, Component.literal("???"), x, y, TEXT_LOCKED, false);
            this.drawWrapped(graphics, Component.translatable("screen.bramenex.mobdex.undiscovered"), x, y + 16, width, TEXT_LOCKED, false, 4);
            return;
        }
        graphics.drawString(this.font, Component.literal(entry.name()), x, y, TEXT, false);
        graphics.drawString(this.font, Component.literal(entry.entityType().toString()), x, y + 12, TEXT_MUTED, false);
        this.drawMobIcon(graphics, entry.entityType(), x + width - 48, y, 44);

        // Element type chips.
        int chipX = x;
        int chipY = y + 28;
        for (PetElement element : entry.elements()) {
            int chipWidth = this.font.width(element.displayName()) + 12;
            graphics.fill(chipX, chipY, chipX + chipWidth, chipY + 14, 0xFF000000 | element.color());
            graphics.drawString(this.font, Component.literal(element.displayName()), chipX + 6, chipY + 3, 0xFF111111, false);
            chipX += chipWidth + 6;
        }

        int statY = y + 50;
        // Base stats are rounded to 0, 1 and 2 decimals respectively, all on one line.
        graphics.drawString(this.font,
                Component.literal(String.format("HP: %.0f   STR: %.1f   SPD: %.2f", entry.baseHp(), entry.baseStrength(), entry.baseSpeed())),
                x,
                statY,
                TEXT,
                false);
        graphics.drawString(this.font,
                Component.translatable("tooltip.bramenex.line.rank").append(" ").append(Component.literal(entry.rank().displayName()).withStyle(rankStyle(entry.rank()))),
                x,
                statY + 12,
                TEXT,
                false);
        graphics.drawString(this.font, Component.translatable("screen.bramenex.mobdex.habitat"), x, statY + 30, TEXT_MUTED, false);
        graphics.drawString(this.font, Component.literal(entry.habitat()), x, statY + 42, TEXT, false);
        graphics.drawString(this.font, Component.translatable("screen.bramenex.mobdex.notes"), x, statY + 60, TEXT_MUTED, false);
        this.drawWrapped(graphics, Component.literal(entry.flavor()), x, statY + 72, width, TEXT, false, 5);
    }

    /**
     * Maps each trainer rank to a chat color, used for the header rank and mob rank lines.
     */
    private static ChatFormatting rankStyle(TrainerRank rank) {
        return switch (rank) {
            case D -> ChatFormatting.GRAY;
            case C -> ChatFormatting.GREEN;
            case B -> ChatFormatting.AQUA;
            case A -> ChatFormatting.LIGHT_PURPLE;
            case S -> ChatFormatting.GOLD;
        };
    }

    /**
     * Natures are indexed by enum order, matching listLabel and isLocked. The summary wraps to at
     * most 6 lines.
     */
    private void renderNatureDetail(GuiGraphics graphics, int x, int y, int width, boolean locked) {
        Nature nature = Nature.values()[this.selectedIndex];
        if (locked) {
            graphics.drawString(this.font, Component.literal("???"), x, y, TEXT_LOCKED, false);
            this.drawWrapped(graphics, Component.translatable("screen.bramenex.mobdex.undiscovered_nature"), x, y + 16, width, TEXT_LOCKED, false, 4);
            return;
        }
        graphics.drawString(this.font, Component.literal(nature.displayName()), x, y, TEXT, false);
        graphics.drawString(this.font, Component.translatable("screen.bramenex.mobdex.nature_summary"), x, y + 16, TEXT_MUTED, false);
        this.drawWrapped(graphics, Component.literal(nature.summary()), x, y + 28, width, TEXT, false, 6);
    }

    /**
     * Shows a trait's colored name, a category line, and the description wrapped to 6 lines. The
     * list comes from traitEntries(), so selectedIndex refers to the filtered list.
     */
    private void renderTraitDetail(GuiGraphics graphics, int x, int y, int width, boolean locked) {
        Trait trait = this.traitEntries().get(this.selectedIndex);
        if (locked) {
            graphics.drawString(this.font, Component.literal("???"), x, y, TEXT_LOCKED, false);
            this.drawWrapped(graphics, Component.translatable("screen.bramenex.mobdex.undiscovered_trait"), x, y + 16, width, TEXT_LOCKED, false, 4);
            return;
        }
        Component title = Component.literal(trait.name()).withStyle(traitColor(trait));
        graphics.drawString(this.font, title, x, y, TEXT, false);
        // Legendary replaces the whole category line. Otherwise optional "Rare " and "Ranged "
        // prefixes come before the stat label, e.g. "Rare Ranged " followed by the label.
        String label = trait.legendary() ? "Legendary" : String.format("%s%s%s",
                trait.rare() ? "Rare " : "",
                trait.rangedOnly() ? "Ranged " : "",
                trait.statLabel());
        graphics.drawString(this.font, Component.literal(label), x, y + 12, TEXT_MUTED, false);
        this.drawWrapped(graphics, Component.literal(trait.description()), x, y + 28, width, TEXT, false, 6);
    }

    /**
     * Scales the whole 64x64 icon texture down to a size-by-size square. Types without an icon
     * draw nothing.
     */
    private void drawMobIcon(GuiGraphics graphics, ResourceLocation entityType, int x, int y, int size) {
        ResourceLocation icon = MobIconTextures.get(entityType);
        if (icon != null) {
            graphics.blit(icon, x, y, size, size, 0.0F, 0.0F, 64, 64, 64, 64);
        }
    }

    /**
     * Wraps text to at least 40 px and draws it at 11 px per line. Any lines past maxLines are
     * dropped without an ellipsis.
     */
    private void drawWrapped(GuiGraphics graphics, Component text, int x, int y, int width, int color, boolean shadow, int maxLines) {
        List<FormattedCharSequence> lines = this.font.split(text, Math.max(40, width));
        int lineHeight = 11;
        for (int i = 0; i < Math.min(lines.size(), maxLines); i++) {
            graphics.drawString(this.font, lines.get(i), x, y + i * lineHeight, color, shadow);
        }
    }

    /**
     * Moves the list by one row in the given direction. The offset stays within 0..totalEntries -
     * visibleRows, so scrolling past either end leaves it unchanged, though widgets are still
     * rebuilt.
     */
    private void scroll(int direction) {
        int maxScroll = Math.max(0, this.totalEntries() - this.visibleRows());
        this.scrollOffset = Math.max(0, Math.min(maxScroll, this.scrollOffset + direction));
        this.rebuildWidgets();
    }

    /**
     * Wheel up (positive scrollY) moves toward the start of the list and wheel down toward the
     * end, one row per event. The event is consumed even on views without a list.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY != 0.0D) {
            this.scroll(scrollY > 0.0D ? -1 : 1);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * A left click on the rail jumps the list to that position and starts a drag. Other clicks go
     * to the widgets through super.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && this.isMouseOverScrollBar(mouseX, mouseY)) {
            this.draggingScrollBar = true;
            this.setScrollFromMouseY(mouseY);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * While a rail drag is active, each movement re-maps the cursor height to an offset.
     */
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button == 0 && this.draggingScrollBar) {
            this.setScrollFromMouseY(mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Ends a rail drag. Other releases go to super so buttons still get their release handling.
     */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0 && this.draggingScrollBar) {
            this.draggingScrollBar = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * Centers the panel horizontally with at least an 8 px margin. A 640 px screen gives a 560 px
     * panel at left 40, and a 400 px screen gives a 384 px panel at left 8.
     */
    private int left() {
        return Math.max(8, (this.width - this.panelWidth()) / 2);
    }

    private int top() {
        return Math.max(8, (this.height - this.panelHeight()) / 2);
    }

    /**
     * The panel is capped at 560 x 260 and otherwise leaves 8 px on each side.
     */
    private int panelWidth() {
        return Math.min(560, this.width - 16);
    }

    private int panelHeight() {
        return Math.min(260, this.height - 16);
    }

    private int listX() {
        return this.left() + 158;
    }

    private int listY() {
        // The traits tab starts its list 12 px lower to make room for the filter buttons.
        return this.top() + (this.currentTab == Tab.TRAITS ? 84 : 72);
    }

    private int listControlsY() {
        return this.listY() - 14;
    }

    private int listRowWidth() {
        return 130;
    }

    private int scrollRailX() {
        return this.listX() + this.listRowWidth() + 6;
    }

    private int detailX() {
        return this.left() + 300;
    }

    private int detailWidth() {
        // Width of the detail pane from left + 300 to 14 px before the panel edge, e.g. 560 - 300
        // - 14 = 246, never less than 120.
        return Math.max(120, this.left() + this.panelWidth() - this.detailX() - 14);
    }

    private int doneY() {
        return this.top() + this.panelHeight() - 28;
    }

    /**
     * Rows fit in the space between the list top and 8 px above the Done button, at 22 px per row,
     * clamped to 1..8. A full 260 px panel gives (232 - 72 - 8) / 22 = 6 rows, and the traits tab
     * gives 140 / 22 = 6.
     */
    private int visibleRows() {
        int availableHeight = this.doneY() - this.listY() - 8;
        return Math.max(1, Math.min(8, availableHeight / 22));
    }

    private int mainMenuRankY(int top) {
        int lastButtonBottom = top + MAIN_MENU_BUTTON_Y_OFFSET
                + (MAIN_MENU_BUTTON_COUNT - 1) * MAIN_MENU_BUTTON_SPACING + 20;
        return Math.min(lastButtonBottom + 24, top + this.panelHeight() - 26);
    }

    /**
     * Merges the static catalog with discovered mobs missing from it, keyed by entity type, so
     * each type appears once and catalog entries win. The result is sorted by rank order, then by
     * lowercase name.
     */
    private List<MobDexEntry> mobEntries() {
        if (this.mobEntries != null) {
            return this.mobEntries;
        }

        Map<ResourceLocation, MobDexEntry> entries = new LinkedHashMap<>();
        for (MobDexEntry entry : MobDexData.ENTRIES) {
            entries.put(entry.entityType(), entry);
        }
        for (ResourceLocation id : this.playerData.discoveredMobs()) {
            // Only ids accepted by isDiscoverableEntityId get an inferred entry. Other discovered
            // ids stay out of the list and the counts.
            if (MobDexData.isDiscoverableEntityId(id) && !entries.containsKey(id)) {
                entries.put(id, this.inferredMobEntry(id));
            }
        }
        this.mobEntries = new ArrayList<>(entries.values());
        this.mobEntries.sort(Comparator.comparing((MobDexEntry entry) -> entry.rank().ordinal())
                .thenComparing(entry -> entry.name().toLowerCase(Locale.ROOT)));
        return this.mobEntries;
    }

    /**
     * Uses the stats of the first owned crystal of this type when there is one. Otherwise it falls
     * back to MobDexData.inferredEntry.
     */
    private MobDexEntry inferredMobEntry(ResourceLocation id) {
        for (CrystalSummary summary : this.crystals) {
            if (summary.entityType().equals(id)) {
                return MobDexData.customEntry(id, summary.elements(), summary.rank(), summary.maxHp(), summary.strength(), summary.speed());
            }
        }
        return MobDexData.inferredEntry(id);
    }

    /**
     * Rebuilt on every call from Traits.ALL. The three filters do not overlap: legendary traits
     * appear only under LEGENDARY even when they are also rare.
     */
    private List<Trait> traitEntries() {
        return Traits.ALL.stream()
                .filter(trait -> switch (this.traitFilter) {
                    case NORMAL -> !trait.rare() && !trait.legendary();
                    case RARE -> trait.rare() && !trait.legendary();
                    case LEGENDARY -> trait.legendary();
                })
                .toList();
    }

    /**
     * Legendary outranks rare for coloring: gold, then light purple, otherwise white.
     */
    private static ChatFormatting traitColor(Trait trait) {
        if (trait.legendary()) {
            return ChatFormatting.GOLD;
        }
        return trait.rare() ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.WHITE;
    }

    private static String onOff(boolean value) {
        return value ? "On" : "Off";
    }

    private String modeLabel() {
        return "highest".equals(this.autoDisperseMode) ? "Highest Stat" : "Lowest Stat";
    }

    /**
     * Sends all three current values in one payload, so the server receives the full settings
     * state on each change.
     */
    private void sendSettings() {
        PacketDistributor.sendToServer(new SubmitMobDexSettingsPayload(this.autoDisperse, this.autoDisperseMode, this.autoTrait));
    }

    /**
     * Data source behind the list and detail pane. setView picks it from the view.
     */
    private enum Tab {
        MOBS,
        NATURES,
        TRAITS,
        YOUR_MOBS,
        ITEMS
    }

    private enum TraitFilter {
        NORMAL,
        RARE,
        LEGENDARY
    }

    /**
     * Screen layout. MAIN and SETTINGS show no list, and each other value maps to one Tab.
     */
    private enum View {
        MAIN,
        DISCOVERED_MOBS,
        TRAITS,
        NATURES,
        YOUR_MOBS,
        ITEMS,
        SETTINGS
    }
}
