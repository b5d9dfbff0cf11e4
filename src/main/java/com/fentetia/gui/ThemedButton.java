/*
 * Draws a themed Button. The overridden m_87963_ reads the accent color and selected state from
 * suppliers on every call. It picks fill, border and text colors from them plus hover and
 * f_93623_, then lays out either a two-column label-and-hint row or a centered icon-and-text
 * block. Icons are pixel art made of small m_280509_ rectangles in the draw* helpers, chosen by
 * the icon string in drawIcon. mix blends two RGB colors for both the button colors and the icon
 * shading.
 */
package com.fentetia.gui;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * 主题一致的按钮（悬停/选中配色、顶部高光、选中时左侧白色竖条、可在按钮内画像素图标）。
 * 宽度足够时可在右侧附加一栏「分隔线 + 数值/提示」。
 */
public class ThemedButton extends Button {

    /**
     * ICON_NONE turns off icon space in the layout; any other string that drawIcon's switch does
     * not list still reserves that space but draws nothing.
     */
    public static final String ICON_NONE = "none";
    /** 叶子。 */
    public static final String ICON_LEAF = "leaf";
    /** 双三角。 */
    public static final String ICON_FAST = "fast";
    /** 闪电。 */
    public static final String ICON_BOLT = "bolt";
    /** 链条。 */
    public static final String ICON_LINK = "link";
    /** 暂停竖条。 */
    public static final String ICON_RS = "rs";
    public static final String ICON_ARROW_UP = "arrow_up";
    public static final String ICON_ARROW_DOWN = "arrow_down";
    public static final String ICON_ARROW_LEFT = "arrow_left";
    public static final String ICON_ARROW_RIGHT = "arrow_right";

    /** 提示栏：图标 / 文字 / 分隔线 / 数值四列的像素 x（从按钮左边起算）。 */
    private static final int HINT_ICON_X = 12;
    /**
     * These are default positions only; the separator and hint column move left when the hint text
     * is too wide for the button.
     */
    private static final int HINT_TEXT_X = 26;
    private static final int HINT_SEP_X = 96;
    private static final int HINT_COL_X = 102;

    private final Font font;
    /**
     * Read on every draw, so the accent and the selection can follow live state without rebuilding
     * the button.
     */
    private final IntSupplier accent;
    private final BooleanSupplier selected;
    private final String icon;
    /** 可选的「数值/提示」栏内容：非空且按钮足够宽并可用时，按钮变为两栏（左标签 + 右数值）。 */
    private final Supplier<Component> hint;

    public ThemedButton(int x, int y, int w, int h, Component label, OnPress onPress,
                        Font font, IntSupplier accent, BooleanSupplier selected) {
        this(x, y, w, h, label, onPress, font, accent, selected, ICON_NONE, null);
    }

    public ThemedButton(int x, int y, int w, int h, Component label, OnPress onPress,
                        Font font, IntSupplier accent, BooleanSupplier selected, String icon) {
        this(x, y, w, h, label, onPress, font, accent, selected, icon, null);
    }

    public ThemedButton(int x, int y, int w, int h, Component label, OnPress onPress,
                        Font font, IntSupplier accent, BooleanSupplier selected, String icon,
                        Supplier<Component> hint) {
        super(x, y, w, h, label, onPress, f_252438_);
        this.font = font;
        this.accent = accent;
        this.selected = selected;
        // A null icon becomes ICON_NONE, which keeps the equals check and the string switch in
        // drawIcon from throwing on null.
        this.icon = icon != null ? icon : ICON_NONE;
        // May be null, in which case the hint column never shows; otherwise it is queried on each
        // draw, so its text can change between frames.
        this.hint = hint;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Both hov and sel require f_93623_, so a button with f_93623_ false never shows hover or
        // selection colors.
        boolean hov = m_274382_() && f_93623_;
        boolean sel = selected.getAsBoolean() && f_93623_;
        int ac = accent.getAsInt();
        int x = m_252754_(), y = m_252907_(), w = m_5711_(), h = m_93694_();
        boolean showIcon = !ICON_NONE.equals(icon) && w >= 100;   // 窄按钮纯文字居中
        // 宽度 ≥180 且可用时：按钮内右侧再拼一段「分隔线 + 数值/提示」
        boolean showHint = hint != null && w >= 180 && f_93623_;

        int panel = 0xFF10161D, panelBright = 0xFF18222C;
        // Background: f_93623_ false gives a fixed dark fill; selected blends panel 28% toward the
        // accent, or blends the accent 25% toward panelBright when also hovered; hovered alone
        // blends the accent 35% toward panelBright.
        int bg = !f_93623_ ? 0xFF0A0E13
                : sel ? (hov ? mix(ac, panelBright, 0.25f) : mix(panel, ac, 0.28f))
                : (hov ? mix(ac, panelBright, 0.35f) : panel);
        // The border is the accent itself when selected or hovered, otherwise a near-black blended
        // 38% toward the accent.
        int border = !f_93623_ ? 0xFF2B4354
                : (sel || hov) ? ac : mix(0xFF0B1116, ac, 0.38f);

        g.m_280509_(x, y, x + w, y + h, border);                   // 边框
        // The fill is inset one pixel on each side, so the border color remains only as a
        // one-pixel frame.
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, bg);       // 填充
        if (f_93623_) g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, 0x1AFFFFFF); // 顶部高光

        // The bar covers x+1 to x+4, three pixels wide, painted over the fill.
        if (sel && w >= 40) {                                  // 左侧白色竖条
            g.m_280509_(x + 1, y + 1, x + 4, y + h - 1, 0xFFFFFFFF);
        }

        int pad = 10;
        int iconW = showIcon ? 20 : 0;
        // Vertical origin for an 8-pixel text line; with h = 20 it is y + 6.
        int ty = y + (h - 8) / 2;
        int iconCol = !f_93623_ ? 0xFF6B7684 : sel ? 0xFFFFFFFF : 0xFF9FB2C0;
        int col = !f_93623_ ? 0xFF6B7684 : (hov || sel) ? 0xFFF2F7FA : 0xFFC8D4DE;

        if (showHint) {
            // ===== 两栏：图标+标签 │ 分隔线（96）│ 数值/提示（102）=====
            Component hintText = hint.get();
            // The icon is drawn at iconCx + 6, which puts its center at x + HINT_ICON_X.
            int iconCx = x + HINT_ICON_X - 6;                 // 图标左移 6px
            int labelX = x + HINT_TEXT_X;
            int sepX = x + HINT_SEP_X;
            int hintW = font.m_92852_(hintText);
            int hintX = x + HINT_COL_X;
            // When the hint would overflow, it is right-aligned 4 pixels inside the edge; e.g. w =
            // 200, hintW = 110: 102 + 110 > 196, so hintX becomes x + 86.
            if (hintX + hintW > x + w - 4) hintX = x + w - 4 - hintW;
            // Continuing the example, 96 > 80, so sepX moves to x + 80 and labelMax becomes 80 -
            // 26 - 6 = 48; with a 40-wide hint nothing moves and labelMax is 64.
            if (sepX > hintX - 6) sepX = hintX - 6;           // 数值过宽时分隔线随之左移
            int labelMax = Math.max(10, sepX - labelX - 6);
            // Only the first wrapped line within labelMax is drawn, so a long label loses its tail
            // instead of wrapping.
            FormattedCharSequence labelLine = trim(m_6035_(), labelMax);
            if (showIcon) drawIcon(g, icon, iconCx + 6, y + h / 2, iconCol);
            g.m_280649_(font, labelLine, labelX, ty, col, false);   // 标签不居中，始终从固定列起笔
            g.m_280509_(sepX, y + 5, sepX + 1, y + h - 5, 0x30FFFFFF);
            int hintCol = !f_93623_ ? 0xFF4E5866 : sel ? 0xFFE8F4FF : 0xFF8B9BAB;
            g.m_280649_(font, hintText.m_7532_(), hintX, ty, hintCol, false);
            return;
        }

        // ===== 其余按钮：图标+文字整块在按钮内居中 =====
        // 有图标时只取单行（多行会和图标重叠）
        int textW = Math.max(10, w - (showIcon ? 36 : 10));
        // The wrap width is textW when an icon is shown, and w - 16 (at least 10) without one.
        List<FormattedCharSequence> lines = font.m_92923_(m_6035_(), showIcon ? textW : Math.max(10, w - 16));
        // Only the first two wrapped lines are drawn; with h = 20 and two lines, startY = y + 2,
        // so the lines sit at y + 2 and y + 10.
        if (!showIcon && lines.size() > 1) {               // 无图标且确需换行：最多两行，垂直居中
            int lineH = 8;
            int n = Math.min(2, lines.size());
            int startY = y + (h - lineH * n) / 2;
            for (int i = 0; i < n; i++) {
                FormattedCharSequence s = lines.get(i);
                g.m_280649_(font, s, x + (w - font.m_92724_(s)) / 2, startY + i * lineH, col, false);
            }
        } else {
            // An empty wrap result falls back to FormattedCharSequence.f_13691_, so get(0) is
            // never called on an empty list.
            FormattedCharSequence line = lines.isEmpty() ? FormattedCharSequence.f_13691_ : lines.get(0);
            int lw = font.m_92724_(line);
            int iconGap = showIcon ? 6 : 0;
            int blockW = (showIcon ? 14 : 0) + iconW + lw;
            // Icon and text are centered as one block but stay at least 8 pixels (icon) or 7 (no
            // icon) from the left edge. Example: w = 120 with an icon and lw = 50 gives blockW 84
            // and offset 18, so the icon center is x + 24 and the text starts at x + 44.
            int blockX = x + Math.max(showIcon ? 8 : pad - 3, (w - blockW) / 2);
            int textX = blockX + iconW + iconGap;
            if (showIcon) drawIcon(g, icon, blockX + 6, y + h / 2, iconCol);
            g.m_280649_(font, line, textX, ty, col, false);
        }
    }

    /**
     * Returns the first line the font wraps message into at maxW, with the same empty-list
     * fallback as the centered layout.
     */
    private FormattedCharSequence trim(Component message, int maxW) {
        List<FormattedCharSequence> lines = font.m_92923_(message, maxW);
        return lines.isEmpty() ? FormattedCharSequence.f_13691_ : lines.get(0);
    }

    /**
     * cx, cy is the icon center, and every shape is drawn as small rectangles in color col.
     */
    private void drawIcon(GuiGraphics g, String kind, int cx, int cy, int col) {
        switch (kind) {
            case ICON_LEAF -> { // 叶子：茎 + 两片叶
                g.m_280509_(cx - 4, cy + 4, cx + 4, cy + 5, col);
                g.m_280509_(cx - 1, cy - 1, cx + 1, cy + 4, col);
                g.m_280509_(cx - 5, cy - 3, cx - 1, cy, col);
                g.m_280509_(cx + 1, cy - 3, cx + 5, cy, col);
            }
            case ICON_FAST -> {
                drawTriRight(g, cx - 6, cy, 5, col);
                drawTriRight(g, cx, cy, 5, col);
            }
            case ICON_BOLT -> drawBolt(g, cx, cy, col);
            case ICON_LINK -> drawChain(g, cx, cy, col);
            case ICON_RS -> drawPause(g, cx, cy, col);
            case ICON_ARROW_UP -> drawArrow(g, cx, cy, 5, 0, -1, col);
            case ICON_ARROW_DOWN -> drawArrow(g, cx, cy, 5, 0, 1, col);
            case ICON_ARROW_LEFT -> drawArrow(g, cx, cy, 5, -1, 0, col);
            case ICON_ARROW_RIGHT -> drawArrow(g, cx, cy, 5, 1, 0, col);
            default -> {
            }
        }
    }

    /** 闪电：每行 {起始x, 结束x(含)}，相对 cx；左缘加高光。 */
    private void drawBolt(GuiGraphics g, int cx, int cy, int col) {
        // Fifteen rows run from cy - 7 to cy + 7. Each row fills from its start to its inclusive
        // end, hence the + 1, and then repaints its leftmost pixel in the highlight color.
        int hi = iconHi(col);
        int[][] rows = {
            {2, 4}, {1, 3}, {1, 3}, {0, 2}, {0, 2}, {-1, 1}, {-1, 1},
            {-1, 4}, {1, 3}, {0, 2}, {0, 2}, {-1, 1}, {-1, 1}, {-2, 0}, {-3, -1}
        };
        for (int i = 0; i < rows.length; i++) {
            int yy = cy - 7 + i;
            g.m_280509_(cx + rows[i][0], yy, cx + rows[i][1] + 1, yy + 1, col);
            g.m_280509_(cx + rows[i][0], yy, cx + rows[i][0] + 1, yy + 1, hi);   // 左缘高光
        }
    }

    /** 链条：两个错位的胶囊环。 */
    private void drawChain(GuiGraphics g, int cx, int cy, int col) {
        int hi = iconHi(col);
        // dim darkens col 45% toward black for the back ring, and dimHi lightens dim by 30% for
        // its top edge. The front ring is drawn second, so it covers the back ring where they
        // cross.
        int dim = mix(col, 0x000000, 0.45f);
        int dimHi = mix(dim, 0xFFFFFF, 0.30f);
        // 后景环（暗色，错位）
        drawLink(g, cx - 1, cy - 1, dim, dimHi);
        // 前景环（亮色带高光，画在上层）
        drawLink(g, cx - 7, cy - 3, col, hi);
        // 交叠处补两个暗像素，做出套环效果
        g.m_280509_(cx - 1, cy + 1, cx, cy + 2, dim);
        // Both pixels lie on the front ring where the back ring passes; repainting them dim makes
        // the back ring appear to pass over it there.
        g.m_280509_(cx, cy, cx + 1, cy + 1, dim);
    }

    /** 一个 9×5 的圆角胶囊环，顶边用高光色。 */
    private void drawLink(GuiGraphics g, int x0, int y0, int col, int hi) {
        // The ring fills a 9 x 5 box from x0, y0. Its top and bottom rows are inset one pixel to
        // round the corners, and its side walls are two pixels thick on rows 1 and 3 and one pixel
        // on row 2.
        g.m_280509_(x0 + 1, y0, x0 + 8, y0 + 1, hi);
        g.m_280509_(x0, y0 + 1, x0 + 2, y0 + 2, col);
        g.m_280509_(x0 + 7, y0 + 1, x0 + 9, y0 + 2, col);
        g.m_280509_(x0, y0 + 2, x0 + 1, y0 + 3, col);
        g.m_280509_(x0 + 8, y0 + 2, x0 + 9, y0 + 3, col);
        g.m_280509_(x0, y0 + 3, x0 + 2, y0 + 4, col);
        g.m_280509_(x0 + 7, y0 + 3, x0 + 9, y0 + 4, col);
        g.m_280509_(x0 + 1, y0 + 4, x0 + 8, y0 + 5, col);
    }

    /** 暂停竖条。 */
    private void drawPause(GuiGraphics g, int cx, int cy, int col) {
        int hi = iconHi(col);
        // Two bars, each 2 pixels wide and 12 tall, sit at cx - 4 and cx + 2 with a 2-pixel gap
        // between them; the highlight covers the left column of each bar's top five rows.
        g.m_280509_(cx - 4, cy - 6, cx - 2, cy + 6, col);
        g.m_280509_(cx + 2, cy - 6, cx + 4, cy + 6, col);
        g.m_280509_(cx - 4, cy - 6, cx - 3, cy - 1, hi);              // 条左缘高光
        g.m_280509_(cx + 2, cy - 6, cx + 3, cy - 1, hi);
    }

    private static int iconHi(int col) {
        // Pure white gets a fixed tint, because mixing white halfway toward white would leave it
        // unchanged.
        return col == 0xFFFFFFFF ? 0xFFDFF6FF : mix(col, 0xFFFFFF, 0.5f);
    }

    private void drawTriRight(GuiGraphics g, int x, int cy, int s, int col) {
        for (int i = 0; i < s; i++) {
            // Column i spans cy - s + i to cy + s - i, so its height shrinks by 2 per step: with s
            // = 5 it goes from 10 down to 2, making a right-pointing wedge.
            g.m_280509_(x + i, cy - s + i, x + i + 1, cy + s - i, col);
        }
    }

    private void drawArrow(GuiGraphics g, int cx, int cy, int size, int dx, int dy, int col) {
        // Step i draws a span of 2i + 1 pixels placed size - i away from the center along (dx,
        // dy). For an up arrow with size 5, the tip pixel is at cy - 5 and the 11-pixel base is at
        // cy. dx is read only when dy is 0.
        for (int i = 0; i <= size; i++) {
            if (dy != 0) {
                int yy = cy + dy * (size - i);
                g.m_280509_(cx - i, yy, cx + i + 1, yy + 1, col);
            } else {
                int xx = cx + dx * (size - i);
                g.m_280509_(xx, cy - i, xx + 1, cy + i + 1, col);
            }
        }
    }

    private static int mix(int a, int b, float t) {
        // t is clamped to 0..1. Each RGB channel moves from a toward b by t and is truncated, and
        // the result's alpha is 0xFF whatever a and b hold. Example: red 0x10 toward 0xFF at 0.28
        // gives 16 + 239 × 0.28 = 82.92, stored as 82.
        t = Math.max(0f, Math.min(1f, t));
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return 0xFF000000 | ((int) (ar + (br - ar) * t) << 16)
            | ((int) (ag + (bg - ag) * t) << 8) | (int) (ab + (bb - ab) * t);
    }
}
