// Stand-in for Minecraft's net.minecraft.client.gui.Font.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/** A monospaced font: every character is CHAR_WIDTH wide; drawing is dropped. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    /**
     * Counts every code point, section-sign formatting codes included, while Minecraft's Font
     * gives those codes no width.
     */
    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return this.width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return this.width(FormattedCharSequence.toPlainString(text));
    }

    /** Wraps words into lines no wider than maxWidth; a word longer than a line is broken; '\n' ends a line. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        // Every line gets this one top-level style, so styles on sibling components are lost,
        // unlike Minecraft's splitter, which keeps each segment's own style.
        Style style = text instanceof Component component ? component.getStyle() : Style.EMPTY;
        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            int start = 0;
            while (true) {
                int limit = start + maxChars;
                if (limit >= paragraph.length()) {
                    lines.add(FormattedCharSequence.forward(paragraph.substring(start), style));
                    break;
                }
                int space = paragraph.lastIndexOf(' ', limit);
                if (space > start) {
                    lines.add(FormattedCharSequence.forward(paragraph.substring(start, space), style));
                    start = space + 1;
                } else {
                    lines.add(FormattedCharSequence.forward(paragraph.substring(start, limit), style));
                    start = limit;
                }
            }
        }
        return lines;
    }

    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
                           MultiBufferSource buffer, DisplayMode displayMode, int backgroundColor, int packedLightCoords) {
        return (int) x + this.width(text) + (dropShadow ? 1 : 0);
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
