// Stand-in for Minecraft's Style: colour and boldness, unset fields inherited.
package net.minecraft.network.chat;

public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null);

    private final TextColor color;
    private final Boolean bold;

    private Style(TextColor color, Boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return bold == Boolean.TRUE;
    }

    /** withBold */
    public Style m_131136_(Boolean value) {
        return new Style(color, value);
    }

    /** withColor(TextColor) */
    public Style m_131148_(TextColor value) {
        return new Style(value, bold);
    }

    /** withColor(int rgb) */
    public Style m_178520_(int rgb) {
        return m_131148_(TextColor.m_131266_(rgb));
    }

    /** This style over a parent: set fields win, unset ones come from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold);
    }
}
