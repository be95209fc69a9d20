// Stand-in for Minecraft's Component.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;
import java.util.List;

public interface Component extends FormattedText {
    Style getStyle();
    /** The text of this component alone (its literal text, or its translation formatted with its arguments). */
    String getContentsString();
    List<Component> getSiblings();

    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder(getContentsString());
        for (Component sibling : getSiblings()) sb.append(sibling.getString());
        return sb.toString();
    }

    default MutableComponent copy() { return MutableComponent.copyOf(this, true); }
    default MutableComponent plainCopy() { return MutableComponent.copyOf(this, false); }
    /**
     * Gives the whole text in this component's own style; Minecraft's version asks Language for
     * the visual order and keeps each sibling's style.
     */
    default FormattedCharSequence getVisualOrderText() { return FormattedCharSequence.forward(getString(), getStyle()); }

    static MutableComponent empty() { return new MutableComponent("", null, new Object[0]); }
    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
    static Component nullToEmpty(String text) { return text != null ? literal(text) : empty(); }
}
