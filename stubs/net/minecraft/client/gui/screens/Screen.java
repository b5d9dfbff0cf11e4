// Stand-in for Minecraft's Screen: a title, a size, widgets, and mouse and key input for them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements GuiEventListener {
    public static final int KEY_ESCAPE = 256;

    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected Font f_96547_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component getTitle() {
        return f_96539_;
    }

    public List<AbstractWidget> widgets() {
        return widgets;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.font;
        f_96543_ = width;
        f_96544_ = height;
        m_232761_();
    }

    /** init */
    protected void m_7856_() {
    }

    /** rebuildWidgets */
    protected void m_232761_() {
        widgets.clear();
        m_7856_();
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** render: the widgets */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(widgets)) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderBackground: dims what lies behind */
    public void m_280273_(GuiGraphics graphics) {
        // Fills one flat colour, where Minecraft draws a vertical gradient from this shade down to
        // a darker one.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    private boolean anyWidget(Predicate<AbstractWidget> handled) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (handled.test(widget)) return true;
        }
        return false;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Stops at the first widget that takes the click but, unlike Minecraft, gives it no focus
        // and starts no drag.
        return anyWidget(widget -> widget.m_6375_(mouseX, mouseY, button));
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return anyWidget(widget -> widget.m_6348_(mouseX, mouseY, button));
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Offered to every widget; Minecraft sends drags only to the focused one.
        return anyWidget(widget -> widget.m_7979_(mouseX, mouseY, button, dragX, dragY));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return anyWidget(widget -> widget.m_6050_(mouseX, mouseY, delta));
    }

    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (key != KEY_ESCAPE) return false;
        m_7379_();
        return true;
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }
}
