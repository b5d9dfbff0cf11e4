// Stand-in for Minecraft's FormattedCharSequence: text with a style per character.
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Style;

public record FormattedCharSequence(String text, List<Style> styles) {
    /** EMPTY */
    public static final FormattedCharSequence f_13691_ = new FormattedCharSequence("", List.of());

    public FormattedCharSequence sub(int start, int end) {
        return new FormattedCharSequence(text.substring(start, end), styles.subList(start, end));
    }
}
