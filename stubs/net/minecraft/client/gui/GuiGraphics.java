// Stand-in for Minecraft's GuiGraphics: draws into a BufferedImage (at a whole-number scale) and
// keeps the text it drew, so the host can save the screen as PNG and read what it shows.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * Each draw first applies the top pose of the stack, so a push, translate or scale affects only
 * the calls made before the matching pop.
 */
public class GuiGraphics {
    private static final java.awt.Font PLAIN = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);
    private static final java.awt.Font BOLD = PLAIN.deriveFont(java.awt.Font.BOLD);

    public final BufferedImage image;
    public final List<String> drawnText = new ArrayList<>();
    private final Graphics2D graphics;
    private final PoseStack pose;

    public GuiGraphics(int width, int height, int scale) {
        image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        pose = new PoseStack(AffineTransform.getScaleInstance(scale, scale));
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill with an ARGB colour */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        graphics.setTransform(pose.last());
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** drawString(String) */
    public void m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        m_280649_(font, Component.m_237113_(text).m_7532_(), x, y, color, shadow);
    }

    /** drawString(Component) */
    public void m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        m_280649_(font, text.m_7532_(), x, y, color, shadow);
    }

    /** drawString(FormattedCharSequence): a style's colour wins over the given one. */
    public void m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        drawnText.add(text.text());
        graphics.setTransform(pose.last());
        int alpha = (color & 0xFC000000) == 0 ? 0xFF000000 : color & 0xFF000000;
        for (int i = 0; i < text.text().length(); i++) {
            Style style = text.styles().get(i);
            int rgb = style.getColor() != null ? style.getColor().value() : color & 0xFFFFFF;
            graphics.setColor(new Color(alpha | rgb, true));
            graphics.setFont(style.isBold() ? BOLD : PLAIN);
            graphics.drawString(String.valueOf(text.text().charAt(i)), x, y + 7);
            x += style.isBold() ? 7 : 6;
        }
    }

    /** renderTooltip: the lines in a dark box beside the mouse. */
    public void m_280677_(Font font, List<Component> lines, Optional<TooltipComponent> image, int mouseX, int mouseY) {
        // Ignores the tooltip image, and places the box at a fixed offset from the mouse without
        // keeping it on screen as Minecraft does.
        int width = lines.stream().mapToInt(font::m_92852_).max().orElse(0);
        int x = mouseX + 12;
        int y = mouseY - 12;
        m_280509_(x - 3, y - 3, x + width + 3, y + lines.size() * 10 + 1, 0xF0100010);
        for (Component line : lines) {
            m_280614_(font, line, x, y, 0xFFFFFFFF, false);
            y += 10;
        }
    }
}
