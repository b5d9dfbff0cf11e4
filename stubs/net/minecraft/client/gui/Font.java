// Stand-in for Minecraft's Font with fixed metrics: 6 px a character (7 when bold), 9 px a line.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Every measure and every line break is counted from the style of each character.
 */
public class Font {
    /**
     * A FormattedText that is not a Component is treated as unstyled text, and any styles it
     * carries are dropped. Minecraft visits its styled parts instead.
     */
    private static FormattedCharSequence sequence(FormattedText text) {
        return text instanceof Component component ? component.m_7532_()
                : new FormattedCharSequence(text.getString(), Collections.nCopies(text.getString().length(), Style.f_131099_));
    }

    /** width(FormattedCharSequence) */
    public int m_92724_(FormattedCharSequence text) {
        int width = 0;
        for (Style style : text.styles()) width += style.isBold() ? 7 : 6;
        return width;
    }

    /** width(FormattedText) */
    public int m_92852_(FormattedText text) {
        return m_92724_(sequence(text));
    }

    /** width(String) */
    public int m_92895_(String text) {
        return text.length() * 6;
    }

    /** split: wrapped at spaces (or inside a word too long for a line), each line at most maxWidth. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        FormattedCharSequence all = sequence(text);
        List<FormattedCharSequence> lines = new ArrayList<>();
        String chars = all.text();
        int start = 0;
        while (start < chars.length()) {
            int end = start;
            int lastSpace = -1;
            int width = 0;
            while (end < chars.length() && chars.charAt(end) != '\n') {
                int charWidth = all.styles().get(end).isBold() ? 7 : 6;
                if (width + charWidth > maxWidth && end > start) break;
                if (chars.charAt(end) == ' ') lastSpace = end;
                width += charWidth;
                end++;
            }
            if (end < chars.length() && chars.charAt(end) != '\n' && lastSpace > start) end = lastSpace;
            lines.add(all.sub(start, end));
            start = end < chars.length() && (chars.charAt(end) == ' ' || chars.charAt(end) == '\n') ? end + 1 : end;
        }
        return lines;
    }
}
