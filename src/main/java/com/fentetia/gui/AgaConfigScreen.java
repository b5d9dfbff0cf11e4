/*
 * Builds an in-game editor for GrowthAcceleratorConfig that reads and writes the ForgeConfigSpec
 * values directly through small Opt adapters. The constructor groups the options into four fixed
 * pages, one per tab key. The layout method m_7856_ places tab buttons, per-row value buttons,
 * reset and done for the current page. m_88315_ draws the panel, labels, value readouts and a
 * two-line description for the hovered row. Clicks only change the spec values in memory; m_7379_
 * calls SPEC.save() and then switches to the parent screen.
 */
package com.fentetia.gui;

import com.fentetia.GrowthAcceleratorConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * In-game configuration screen for AE2 Growth Tiers, editing the
 * ForgeConfigSpec value objects directly. Options are grouped into tabs;
 * closing the screen saves the spec and returns to the parent screen.
 */
public final class AgaConfigScreen extends Screen {
    /**
     * Prepended to tab keys, option paths, ".tooltip" suffixes and the title, reset, done and hint
     * keys to form translation keys.
     */
    private static final String KEY_PREFIX = "fentetia.configuration.";
    /**
     * Panel width in pixels; every x position below is an offset from left().
     */
    private static final int WIDTH = 252;
    private static final int ROW_H = 18;

    private static final int ACCENT = 0xFF5EC8FF;
    private static final int ACCENT2 = 0xFFFFD94D;
    private static final int TEXT = 0xFFE6EEF5;
    private static final int LABEL = 0xFFC8D4DE;
    private static final int MUTED = 0xFF8B9BAB;

    /**
     * Order must match the order in which buildOptions adds pages, because a tab's index is used
     * directly as the index into pages.
     */
    private static final String[] TAB_KEYS = {
        "tab.speed", "tab.energy", "tab.system", "tab.behavior"
    };

    private final Screen parent;
    /**
     * One list of options per tab, built once in the constructor; page selects which list is laid
     * out and drawn.
     */
    private final List<List<Opt>> pages = new ArrayList<>();
    /**
     * Pairs each single-button option with its button so m_88315_ can refresh the label each
     * frame, since the label text is fixed when the button is created.
     */
    private final List<Map.Entry<Button, Opt>> valueButtons = new ArrayList<>();
    private int page;

    public AgaConfigScreen(Screen parent) {
        super(Component.m_237115_(KEY_PREFIX + "title"));
        this.parent = parent;
        buildOptions();
    }

    /**
     * Arguments to IntOpt.of are step, min, max and the adaptive flag; the power entries pass step
     * 0 because adaptive stepping ignores the fixed step.
     */
    private void buildOptions() {
        pages.add(List.of( // Speed
            IntOpt.of("speed.advancedSpeed", GrowthAcceleratorConfig.ADVANCED_SPEED, 1, 1, 64, false),
            IntOpt.of("speed.eliteSpeed", GrowthAcceleratorConfig.ELITE_SPEED, 1, 1, 64, false),
            IntOpt.of("speed.ultimateSpeed", GrowthAcceleratorConfig.ULTIMATE_SPEED, 1, 1, 64, false),
            IntOpt.of("speed.quantumSpeed", GrowthAcceleratorConfig.QUANTUM_SPEED, 1, 1, 64, false),
            IntOpt.of("speed.acceleratedBonus", GrowthAcceleratorConfig.ACCELERATED_BONUS, 1, 0, 32, false),
            IntOpt.of("speed.overdriveBonus", GrowthAcceleratorConfig.OVERDRIVE_BONUS, 1, 0, 32, false),
            IntOpt.of("speed.maxTicksPerCycle", GrowthAcceleratorConfig.MAX_TICKS_PER_CYCLE, 8, 1, 256, false)));
        pages.add(List.of( // Energy
            IntOpt.of("energy.advancedPower", GrowthAcceleratorConfig.ADVANCED_POWER, 0, 1, 1_000_000, true),
            IntOpt.of("energy.elitePower", GrowthAcceleratorConfig.ELITE_POWER, 0, 1, 1_000_000, true),
            IntOpt.of("energy.ultimatePower", GrowthAcceleratorConfig.ULTIMATE_POWER, 0, 1, 1_000_000, true),
            IntOpt.of("energy.quantumPower", GrowthAcceleratorConfig.QUANTUM_POWER, 0, 1, 1_000_000, true),
            IntOpt.of("energy.acceleratedPowerMultiplier", GrowthAcceleratorConfig.ACCELERATED_POWER_MULTIPLIER, 1, 1, 10, false),
            IntOpt.of("energy.overdrivePowerMultiplier", GrowthAcceleratorConfig.OVERDRIVE_POWER_MULTIPLIER, 1, 1, 10, false)));
        pages.add(List.of( // System
            DoubleOpt.of("system.idleKeepAlive", GrowthAcceleratorConfig.IDLE_KEEP_ALIVE),
            IntOpt.of("system.bufferScalePercent", GrowthAcceleratorConfig.BUFFER_SCALE_PERCENT, 10, 10, 1000, false),
            IntOpt.of("system.fePerAE", GrowthAcceleratorConfig.FE_PER_AE, 1, 1, 16, false),
            EnumOpt.of("system.feInput", GrowthAcceleratorConfig.FE_INPUT)));
        pages.add(List.of( // Behavior
            BoolOpt.of("behavior.statsTracking", GrowthAcceleratorConfig.STATS_TRACKING),
            BoolOpt.of("behavior.powerDiscount", GrowthAcceleratorConfig.POWER_DISCOUNT),
            BoolOpt.of("behavior.linkBroadcast", GrowthAcceleratorConfig.LINK_BROADCAST),
            BoolOpt.of("behavior.requireGridPower", GrowthAcceleratorConfig.REQUIRE_GRID_POWER)));
    }

    private int left() {
        // Centres the panel horizontally, e.g. f_96543_ = 400 gives (400 - 252) / 2 = 74.
        return (f_96543_ - WIDTH) / 2;
    }

    private int top() {
        // Centres the 232-pixel-tall panel but keeps at least 2 pixels from the top, e.g. f_96544_
        // = 200 gives (200 - 232) / 2 = -16, clamped to 2.
        return Math.max(2, (f_96544_ - 232) / 2);
    }

    @Override
    protected void m_7856_() {
        int left = left();
        int top = top();
        // With four tabs: (252 - 12 - 3 * 4) / 4 = 57, so tabs start at offsets 6, 67, 128 and 189
        // and the last ends at 246, leaving 6 pixels of margin on each side.
        int tabW = (WIDTH - 12 - (TAB_KEYS.length - 1) * 4) / TAB_KEYS.length;
        for (int i = 0; i < TAB_KEYS.length; i++) {
            // Copy of the loop index captured by the lambdas, since they cannot capture the
            // changing loop variable i.
            int index = i;
            m_142416_(new ThemedButton(left + 6 + i * (tabW + 4), top + 24, tabW, 16,
                Component.m_237115_(KEY_PREFIX + TAB_KEYS[i]),
                b -> {
                    // The page is switched before m_232761_ is called, so the row buttons that
                    // follow are created from the newly selected page.
                    page = index;
                    m_232761_();
                },
                f_96547_, () -> ACCENT, () -> page == index));
        }
        // Cleared before the rows are re-added so repeated layout passes don't keep buttons from
        // earlier pages.
        valueButtons.clear();
        List<Opt> rows = pages.get(page);
        for (int i = 0; i < rows.size(); i++) {
            Opt opt = rows.get(i);
            // Rows step by ROW_H from offset 46; the longest page has seven rows, so the last one
            // sits at offset 154, above the description at 194.
            int y = top + 46 + i * ROW_H;
            // Single options get one 66-wide button spanning offsets 178 to 244; the others get
            // "-" at offsets 186 to 201 and "+" at 237 to 252, with the value text centred between
            // them.
            if (opt.single()) {
                Button b = m_142416_(new ThemedButton(left + WIDTH - 74, y, 66, 15,
                    Component.m_237113_(opt.valueText()), btn -> opt.adjust(1), f_96547_, () -> ACCENT, () -> false));
                valueButtons.add(Map.entry(b, opt));
            } else {
                m_142416_(new ThemedButton(left + WIDTH - 66, y, 15, 15,
                    Component.m_237113_("-"), btn -> opt.adjust(-1), f_96547_, () -> ACCENT, () -> false));
                m_142416_(new ThemedButton(left + WIDTH - 15, y, 15, 15,
                    Component.m_237113_("+"), btn -> opt.adjust(1), f_96547_, () -> ACCENT, () -> false));
            }
        }
        m_142416_(new ThemedButton(left + 6, top + 210, 96, 18,
            Component.m_237115_(KEY_PREFIX + "reset"),
            b -> {
                // Only the spec values are reset here; nothing is saved until m_7379_ runs.
                GrowthAcceleratorConfig.resetToDefaults();
                m_232761_();
            },
            f_96547_, () -> ACCENT2, () -> false));
        m_142416_(new ThemedButton(left + WIDTH - 78, top + 210, 72, 18,
            Component.m_237115_(KEY_PREFIX + "done"),
            b -> m_7379_(), f_96547_, () -> ACCENT, () -> false));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int left = left();
        int top = top();
        graphics.m_280509_(left - 2, top - 2, left + WIDTH + 2, top + 232, 0xFF2B4354);
        graphics.m_280509_(left, top, left + WIDTH, top + 230, 0xFF0E141B);

        // Centres the title text at the panel's midpoint by subtracting half its measured width.
        graphics.m_280614_(f_96547_, f_96539_, left + WIDTH / 2 - f_96547_.m_92852_(f_96539_) / 2, top + 8, TEXT, false);

        List<Opt> rows = pages.get(page);
        int hovered = -1;
        for (int i = 0; i < rows.size(); i++) {
            Opt opt = rows.get(i);
            int y = top + 46 + i * ROW_H;
            // The hover band covers 17 of the 18 pixels in a row, from y - 1 up to but not
            // including y + 16, so a one-pixel gap between rows selects nothing.
            if (mouseX >= left + 4 && mouseX < left + WIDTH - 4 && mouseY >= y - 1 && mouseY < y + ROW_H - 2) {
                hovered = i;
                // Low-alpha white fill (alpha 0x14), used as a translucent highlight behind the
                // hovered row.
                graphics.m_280509_(left + 4, y - 1, left + WIDTH - 4, y + ROW_H - 2, 0x14FFFFFF);
            }
            graphics.m_280614_(f_96547_, Component.m_237115_(KEY_PREFIX + opt.path()), left + 12, y + 4, LABEL, false);
            if (!opt.single()) {
                String value = opt.valueText();
                // Centred on offset WIDTH - 33 = 219, the midpoint between the "-" and "+"
                // buttons.
                graphics.m_280056_(f_96547_, value, left + WIDTH - 33 - f_96547_.m_92895_(value) / 2, y + 4, TEXT, false);
            }
        }
        for (Map.Entry<Button, Opt> entry : valueButtons) {
            // Runs every frame so a toggle's label matches its current value after a click or a
            // reset.
            entry.getKey().m_93666_(Component.m_237113_(entry.getValue().valueText()));
        }

        // Falls back to the general hint key when no row is hovered.
        String descKey = hovered >= 0 ? KEY_PREFIX + rows.get(hovered).path() + ".tooltip" : KEY_PREFIX + "hint";
        // Wrapped to 228 pixels; only the first two lines are drawn, so any longer text is cut
        // off.
        List<FormattedCharSequence> lines = f_96547_.m_92923_(Component.m_237115_(descKey), WIDTH - 24);
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            graphics.m_280649_(f_96547_, lines.get(i), left + 12, top + 194 + i * 10, MUTED, false);
        }
        // Called after the panel fills and text so that whatever the superclass draws lands on top
        // of them.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Saves before switching screens, so changes made here are written out whether the Done
        // button or another path calls m_7379_.
        GrowthAcceleratorConfig.SPEC.save();
        if (f_96541_ != null) f_96541_.m_91152_(parent);
    }

    private interface Opt {
        String path();
        /** Short value readout for the right half of the row. */
        String valueText();
        /** Step the value; direction is +1 (increase) or -1 (decrease). */
        void adjust(int dir);
        /** Single-button toggles (booleans, the feInput enum) instead of -/+. */
        boolean single();
    }

    /**
     * Integer option clamped to [min, max], stepping either by a fixed amount or by a share of its
     * current value.
     */
    private static final class IntOpt implements Opt {
        private final String path;
        private final ForgeConfigSpec.IntValue value;
        private final int step;
        private final int min;
        private final int max;
        private final boolean adaptive;

        private IntOpt(String path, ForgeConfigSpec.IntValue value, int step, int min, int max, boolean adaptive) {
            this.path = path;
            this.value = value;
            this.step = step;
            this.min = min;
            this.max = max;
            this.adaptive = adaptive;
        }

        static IntOpt of(String path, ForgeConfigSpec.IntValue value, int step, int min, int max, boolean adaptive) {
            return new IntOpt(path, value, step, min, max, adaptive);
        }

        @Override public String path() { return path; }
        @Override public String valueText() { return String.format("%,d", value.get()); }
        @Override public void adjust(int dir) {
            // Adaptive options step by an eighth of the current value (at
            // least 1); the others use their fixed step.
            int s = adaptive ? Math.max(1, value.get() / 8) : step;
            // The sum is clamped to the range, e.g. speed at 64 plus 1 stays at 64 and
            // maxTicksPerCycle at 5 minus 8 becomes 1.
            value.set(Math.max(min, Math.min(max, value.get() + dir * s)));
        }
        @Override public boolean single() { return false; }
    }

    private static final class DoubleOpt implements Opt {
        private final String path;
        private final ForgeConfigSpec.DoubleValue value;

        private DoubleOpt(String path, ForgeConfigSpec.DoubleValue value) {
            this.path = path;
            this.value = value;
        }

        static DoubleOpt of(String path, ForgeConfigSpec.DoubleValue value) {
            return new DoubleOpt(path, value);
        }

        @Override public String path() { return path; }
        @Override public String valueText() { return String.format("%.1f", value.get()); }
        @Override public void adjust(int dir) {
            // Snaps to the nearest half after stepping, e.g. 1.3 + 0.5 = 1.8, then 1.8 * 2 = 3.6
            // rounds to 4, giving 2.0.
            double next = Math.round((value.get() + dir * 0.5) * 2.0) / 2.0; // 0.5 steps
            // The range 0 to 64 is fixed here rather than taken from the spec value.
            value.set(Math.max(0.0, Math.min(64.0, next)));
        }
        @Override public boolean single() { return false; }
    }

    private static final class BoolOpt implements Opt {
        private final String path;
        private final ForgeConfigSpec.BooleanValue value;

        private BoolOpt(String path, ForgeConfigSpec.BooleanValue value) {
            this.path = path;
            this.value = value;
        }

        static BoolOpt of(String path, ForgeConfigSpec.BooleanValue value) {
            return new BoolOpt(path, value);
        }

        @Override public String path() { return path; }
        @Override public String valueText() { return value.get() ? "ON" : "OFF"; }
        /**
         * The direction is ignored; every click flips the value.
         */
        @Override public void adjust(int dir) { value.set(!value.get()); }
        @Override public boolean single() { return true; }
    }

    private static final class EnumOpt implements Opt {
        private final String path;
        private final ForgeConfigSpec.EnumValue<GrowthAcceleratorConfig.FeInput> value;

        private EnumOpt(String path, ForgeConfigSpec.EnumValue<GrowthAcceleratorConfig.FeInput> value) {
            this.path = path;
            this.value = value;
        }

        static EnumOpt of(String path, ForgeConfigSpec.EnumValue<GrowthAcceleratorConfig.FeInput> value) {
            return new EnumOpt(path, value);
        }

        @Override public String path() { return path; }
        @Override public String valueText() { return value.get().name(); }
        /**
         * Only TOP_BOTTOM becomes ALL_SIDES; any other constant becomes TOP_BOTTOM, so clicking
         * cycles between just these two.
         */
        @Override public void adjust(int dir) {
            value.set(value.get() == GrowthAcceleratorConfig.FeInput.TOP_BOTTOM
                ? GrowthAcceleratorConfig.FeInput.ALL_SIDES
                : GrowthAcceleratorConfig.FeInput.TOP_BOTTOM);
        }
        @Override public boolean single() { return true; }
    }
}
