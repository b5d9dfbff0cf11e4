// Stand-in for Minecraft's MutableComponent: text, its style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s|%%");

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** append(String) */
    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    /** append(Component) */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle: the given style's set fields win. */
    public MutableComponent m_130948_(Style added) {
        style = added.applyTo(style);
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(literal, key, args);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    @Override
    public String getString() {
        return m_7532_().text();
    }

    @Override
    public FormattedCharSequence m_7532_() {
        StringBuilder text = new StringBuilder();
        List<Style> styles = new ArrayList<>();
        appendTo(text, styles, Style.f_131099_);
        return new FormattedCharSequence(text.toString(), styles);
    }

    private void appendTo(StringBuilder text, List<Style> styles, Style parent) {
        Style own = style.applyTo(parent);
        if (literal != null) {
            add(text, styles, literal, own);
        } else {
            // Translated text: %s and %1$s take the arguments in order or by position.
            String format = Language.getInstance().get(key);
            Matcher matcher = ARG.matcher(format);
            int last = 0;
            int next = 0;
            while (matcher.find()) {
                add(text, styles, format.substring(last, matcher.start()), own);
                last = matcher.end();
                if (matcher.group().equals("%%")) {
                    add(text, styles, "%", own);
                    continue;
                }
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                // A missing argument gives empty text here; Minecraft then shows the whole
                // translation unformatted.
                Object arg = index < args.length ? args[index] : "";
                if (arg instanceof MutableComponent component) {
                    component.appendTo(text, styles, own);
                } else {
                    add(text, styles, arg instanceof Component component ? component.getString() : String.valueOf(arg), own);
                }
            }
            add(text, styles, format.substring(last), own);
        }
        for (Component sibling : siblings) {
            // Only MutableComponent siblings are drawn; others are left out, while Minecraft
            // includes every sibling.
            if (sibling instanceof MutableComponent component) {
                component.appendTo(text, styles, own);
            }
        }
    }

    private static void add(StringBuilder text, List<Style> styles, String part, Style style) {
        text.append(part);
        for (int i = 0; i < part.length(); i++) styles.add(style);
    }

    @Override
    public String toString() {
        // Gives the displayed text, where Minecraft's toString prints a debug form of contents,
        // siblings and style.
        return getString();
    }
}
