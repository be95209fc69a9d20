// Stand-in for Minecraft's MutableComponent: literal text or a translation key with arguments, a style and siblings.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    static MutableComponent copyOf(Component c, boolean deep) {
        MutableComponent src = c instanceof MutableComponent m ? m : null;
        MutableComponent out = src != null ? new MutableComponent(src.literal, src.key, src.args) : Component.literal(c.getContentsString());
        if (deep) {
            out.style = c.getStyle();
            // Siblings are deep-copied here; Minecraft's copy puts the same sibling objects into a
            // new list.
            for (Component s : c.getSiblings()) out.siblings.add(s.copy());
        }
        return out;
    }

    public String getKey() { return key; }
    public Object[] getArgs() { return args; }

    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    @Override public String getContentsString() {
        if (key == null) return literal;
        String format = Language.getInstance().getOrDefault(key);
        StringBuilder sb = new StringBuilder();
        Matcher m = FORMAT.matcher(format);
        int next = 0, last = 0;
        try {
            while (m.find()) {
                sb.append(format, last, m.start());
                last = m.end();
                String type = m.group(2);
                if ("%".equals(type) && m.group(1) == null) { sb.append('%'); continue; }
                if (!"s".equals(type)) throw new IllegalArgumentException("Unsupported format: '" + m.group() + "'");
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (index < 0 || index >= args.length) throw new IllegalArgumentException("Invalid index " + index);
                Object arg = args[index];
                sb.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            }
            sb.append(format.substring(last));
            return sb.toString();
        } catch (IllegalArgumentException e) {
            return format;
        }
    }

    public MutableComponent setStyle(Style style) { this.style = style; return this; }
    public MutableComponent append(String text) { return append(Component.literal(text)); }
    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent withStyle(UnaryOperator<Style> modifier) { return setStyle(modifier.apply(style)); }
    public MutableComponent withStyle(Style other) { return setStyle(other.applyTo(style)); }
    public MutableComponent withStyle(ChatFormatting... formats) { return setStyle(style.applyFormats(formats)); }
    public MutableComponent withStyle(ChatFormatting format) { return setStyle(style.applyFormat(format)); }
    public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof MutableComponent m && Objects.equals(literal, m.literal) && Objects.equals(key, m.key)
            && Arrays.equals(args, m.args) && style.equals(m.style) && siblings.equals(m.siblings));
    }
    @Override public int hashCode() { return Objects.hash(literal, key, Arrays.hashCode(args), style, siblings); }
    @Override public String toString() { return key == null ? "literal{" + literal + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
