// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen (with AbstractContainerEventHandler folded in).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable, GuiEventListener {
    private static final int KEY_ESCAPE = 256;
    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    public final List<Renderable> renderables = new ArrayList<>();
    @Nullable
    protected Minecraft minecraft;
    public int width;
    public int height;
    protected Font font;
    private boolean initialized;
    @Nullable
    private GuiEventListener focused;
    private boolean isDragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return this.title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (!this.initialized) {
            this.init();
        } else {
            this.rebuildWidgets();
        }
        this.initialized = true;
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        this.clearWidgets();
        this.focused = null;
        this.init();
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        this.renderables.add(widget);
        this.children.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        this.renderables.clear();
        this.children.clear();
    }

    public List<? extends GuiEventListener> children() {
        return this.children;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        for (Renderable renderable : this.renderables) {
            renderable.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Draws nothing here, while Minecraft's screen draws a background behind the widgets.
     */
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    public boolean isPauseScreen() {
        return true;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        this.minecraft.setScreen(null);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Escape is handled before the focused child gets the key, while Minecraft's screen
        // also moves focus with Tab and the arrow keys.
        if (keyCode == KEY_ESCAPE && this.shouldCloseOnEsc()) {
            this.onClose();
            return true;
        }
        return this.focused != null && this.focused.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : this.children) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                // Only the field changes here, while Minecraft's setFocused also tells the old and
                // new child that they lost or gained focus.
                this.focused = child;
                if (button == 0) {
                    this.isDragging = true;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0 && this.isDragging) {
            this.isDragging = false;
            if (this.focused != null) {
                return this.focused.mouseReleased(mouseX, mouseY, button);
            }
        }
        for (GuiEventListener child : this.children) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return child.mouseReleased(mouseX, mouseY, button);
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return this.focused != null && this.isDragging && button == 0 && this.focused.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiEventListener child : this.children) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return child.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
            }
        }
        return false;
    }
}
