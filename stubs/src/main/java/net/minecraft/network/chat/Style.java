// Stand-in for Minecraft's Style: colour (an RGB value, from a ChatFormatting or set directly) and the format flags.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import javax.annotation.Nullable;
import java.util.Objects;

public final class Style {
    public static final Style EMPTY = new Style(null, false, false, false, false, false);
    @Nullable private final Integer color;
    /**
     * Holds no click event, hover event, insertion or font, all of which Minecraft's Style also
     * carries.
     */
    private final boolean bold, italic, underlined, strikethrough, obfuscated;

    private Style(@Nullable Integer color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** The RGB colour, or null when none is set. */
    @Nullable public Integer getColor() { return color; }
    public boolean isBold() { return bold; }
    public boolean isItalic() { return italic; }
    public boolean isUnderlined() { return underlined; }
    public boolean isStrikethrough() { return strikethrough; }
    public boolean isObfuscated() { return obfuscated; }
    public boolean isEmpty() { return this.equals(EMPTY); }

    public Style withColor(@Nullable ChatFormatting format) { return new Style(format == null ? null : format.getColor(), bold, italic, underlined, strikethrough, obfuscated); }
    public Style withColor(int rgb) { return new Style(rgb, bold, italic, underlined, strikethrough, obfuscated); }
    /**
     * Null becomes false here, and likewise in the two methods below; in Minecraft null leaves the
     * flag unset, so applyTo takes it from the parent.
     */
    public Style withBold(@Nullable Boolean v) { return new Style(color, v != null && v, italic, underlined, strikethrough, obfuscated); }
    public Style withItalic(@Nullable Boolean v) { return new Style(color, bold, v != null && v, underlined, strikethrough, obfuscated); }
    public Style withUnderlined(@Nullable Boolean v) { return new Style(color, bold, italic, v != null && v, strikethrough, obfuscated); }

    public Style applyFormat(ChatFormatting f) {
        switch (f) {
            case OBFUSCATED: return new Style(color, bold, italic, underlined, strikethrough, true);
            case BOLD: return new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case STRIKETHROUGH: return new Style(color, bold, italic, underlined, true, obfuscated);
            case UNDERLINE: return new Style(color, bold, italic, true, strikethrough, obfuscated);
            case ITALIC: return new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case RESET: return EMPTY;
            default: return withColor(f);
        }
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.applyFormat(f);
        return s;
    }

    /** This style over a parent: unset values come from the parent. */
    public Style applyTo(Style parent) {
        // Flags are ORed, so a child can never clear a parent's flag; Minecraft's Style keeps
        // flags nullable and lets an explicit false win.
        return new Style(color != null ? color : parent.color, bold || parent.bold, italic || parent.italic,
            underlined || parent.underlined, strikethrough || parent.strikethrough, obfuscated || parent.obfuscated);
    }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof Style s && Objects.equals(color, s.color) && bold == s.bold && italic == s.italic
            && underlined == s.underlined && strikethrough == s.strikethrough && obfuscated == s.obfuscated);
    }
    @Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }
}
