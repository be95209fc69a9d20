// Stand-in for Minecraft's FormattedCharSequence.
package net.minecraft.util;

import net.minecraft.network.chat.Style;
import java.util.List;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                // A lone surrogate passes through as its own code point here; Minecraft replaces
                // it with the replacement character.
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        return sink -> {
            for (FormattedCharSequence p : parts) if (!p.accept(sink)) return false;
            return true;
        };
    }

    /** The plain text of a sequence (used by the stand-in's text recording). */
    static String toPlainString(FormattedCharSequence seq) {
        StringBuilder sb = new StringBuilder();
        seq.accept((pos, style, cp) -> { sb.appendCodePoint(cp); return true; });
        return sb.toString();
    }
}
