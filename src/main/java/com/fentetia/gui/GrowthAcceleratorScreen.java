package com.fentetia.gui;

import com.fentetia.GrowthAcceleratorConfig;
import com.fentetia.GrowthAcceleratorTiers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

/**
 * Themed control panel for the Growth Accelerator: a flat dark panel with an accent frame that
 * follows the block's tier colour, a header with an "i" stats toggle, and a stack of full-width
 * mode buttons. Everything is drawn flat — no textures. The link, faces and stats panels open as
 * a flap beside the panel, one at a time.
 *
 * <p>The panel scales as one: when the screen leaves less than the panel's footprint free, the
 * panel plus its flap shrink (down to a floor) and re-centre so every button stays on screen.
 * The panel and its flap always share one scale, so they line up.
 */
public class GrowthAcceleratorScreen extends AbstractContainerScreen<GrowthAcceleratorMenu> {

    private static final int WIDTH = 230;
    private static final int HEIGHT = 188;

    private static final int BACKGROUND = 0xFF0B1116; // inner fill: intense dark
    private static final int TEXT = 0xFFF2F7FA;
    private static final int MUTED = 0xFF9FB2C0;
    private static final int RUNNING = 0xFF6FE0A3;
    private static final int IDLE = 0xFFFFB02E;
    private static final int REDSTONE = 0xFFE18491;
    private static final int OFFLINE = 0xFFFF6F5E;
    private static final int DISCOUNT = 0xFF7DFFB0; // discounted power
    private static final int CHARGING = 0xFF8FD8FF; // accelerator charge buffer
    private static final int QUANTUM_GOLD = 0xFFFFD700;

    private static final int MARGIN = 8;
    /**
     * Mode rows span the full 214 px; the bottom row's three 68 px buttons plus two 5 px gaps also
     * total 214.
     */
    private static final int CONTENT_W = WIDTH - 2 * MARGIN;   // 214
    private static final int CONTENT_R = MARGIN + CONTENT_W;   // 222

    // Header
    private static final int HEADER_BOTTOM = 18;
    private static final int TITLE_Y = 8;
    private static final int INFO_BTN_X = 204; // (i) stats toggle
    private static final int INFO_BTN_Y = 7;   // centred on the title row

    // Data block — status row, separator, then two data rows above the energy bar.
    private static final int DATA_VALUE_X = 52;  // speed/energy VALUES (rows below the status line)
    private static final int DATA_COST_X = 104;
    private static final int DATA_ROW1_Y = 40;   // first sub-line under the status row
    private static final int DATA_ROW2_Y = 58;
    private static final int STATUS_Y = 21;
    private static final int SEP_Y = 34;
    private static final int BAR_TOP = 74;
    private static final int BAR_H = 12;         // chunkier unified strip field

    private static final int BAR_L = 9;
    private static final int BAR_W = 212;

    /**
     * Each mode row is 20 tall with a 3 px gap (91–111, 114–134, 137–157), leaving the bottom row
     * at 160–180 inside the 188-tall panel.
     */
    private static final int[] BUTTON_Y = {91, 114, 137}; // modes, snug spacing

    private static final int BOTTOM_Y = 160;

    private static final int FLAP_W = 136;
    private static final int FLAP_H = 116; // extra body for the editors
    private static final int FACE_FLAP_H = 116;
    private static final int FLAP_HEADER_BOTTOM = 20;
    private static final int FLAP_SEP_Y = 20;

    // Link flap: two flat metric cards (accent stripe + dark fill) and one full-width toggle.
    // The card at LINK_CARD1_Y is "accelerators linked"; linkCard2Y is the coloured mode
    // indicator (set at layout time).
    private static final int LINK_CARD1_Y = 25;

    // Info panel: four flat metric cards, one row each — label, right-aligned value, then a slim
    // progress bar below. STATS_Y[i] is row i's top edge.
    private static final int[] STATS_Y = {25, 47, 69, 91};

    // The value at which each stats bar reads full; the energy-spent bar instead scales to the
    // current tier's own maximum (see spentMaxForTier).
    private static final long STATS_PLANTS_MAX = GrowthAcceleratorTiers.TieredBE.STATS_PLANTS_MAX;
    private static final long STATS_TIME_MAX_TICKS = GrowthAcceleratorTiers.TieredBE.STATS_TIME_MAX;
    private static final long STATS_AGE_MAX_TICKS = GrowthAcceleratorTiers.TieredBE.STATS_AGE_MAX;

    private Button redstoneButton;
    private Button linkButton;
    private Button linkToggle; // flap toggle: switches the link all<->single
    private boolean showLink = false;
    private boolean showStats = false;
    private boolean showFaces = false;
    /**
     * MIN_VALUE never matches a real signature, so the first comparison always differs.
     */
    private int lastFaceSig = Integer.MIN_VALUE; // to re-arrange the belt buttons when a face changes
    private Button facesButton;
    private final Button[] faceButtons = new Button[4];
    private int flapX, flapY;
    private boolean layoutDirty = true;

    /** Scale applied to the whole panel + its flaps; 1 = native, <1 = shrunk to fit the screen. */
    private float guiScale = 1f;
    /** Screen dimensions in the scaled "logical" space buttons are laid out in. */
    private int logicalWidth, logicalHeight;

    // Link flap layout — the card height, mode card's top edge, toggle row and lock note row,
    // which depend on whether the lock note is showing (set in init).
    private int linkCardH = 22, linkCard2Y = 51, linkToggleY = 77, linkNoteY = 98;
    private boolean linkLocked = false; // last-seen lock state, so a change triggers a relayout

    // Collected once per frame, drawn later so they render on top of the whole panel.
    private final List<Component> tooltipLines = new ArrayList<>();

    /**
     * The index equals the mode ordinal and the menu button id for that mode.
     */
    private final ThemedButton[] modeButtons = new ThemedButton[3];

    private static final String[] MODE_TIP_KEYS = {
        "gui.fentetia.tip.mode.normal",
        "gui.fentetia.tip.mode.accelerated",
        "gui.fentetia.tip.mode.overdrive",
    };
    private static final String[] FACE_KEYS = {
        "gui.fentetia.face.front", "gui.fentetia.face.back",
        "gui.fentetia.face.left", "gui.fentetia.face.right",
    };
    // Shortened labels for buttons too narrow to fit a long name.
    private static final String[] FACE_KEYS_SHORT = {
        "gui.fentetia.face.front.short", "gui.fentetia.face.back.short",
        "gui.fentetia.face.left.short", "gui.fentetia.face.right.short",
    };
    // Which FACE_KEYS label each face button carries.
    private static final int[] FACE_LABEL = { 2, 3, 0, 1 };

    // Face-flap belt cells (slot 0 top, 1 bottom, 2 left, 3 right), in flap-local space: top and
    // bottom are wide caps, left and right narrower cells beside the schematic block.
    private static final int[] FACE_SLOT_X = { 8, 8, 8, 80 };
    /**
     * Top and bottom cells are 120 wide; the side cells are 48 wide at x = 8 and x = 80, leaving
     * 56–80 for the schematic between them.
     */
    private static final int[] FACE_SLOT_Y = { 25, 83, 54, 54 };
    private static final int[] FACE_SLOT_W = { 120, 120, 48, 48 };
    private static final int FACE_SLOT_H = 20;

    // Schematic block geometry (flap-local coords).
    private static final int FACE_CX = FLAP_W / 2; // 68 — centred in the flap
    private static final int FACE_CY = 64;
    private static final int FACE_DIM = 0xFF2B4354;  // disabled face on the schematic
    private static final int FACE_GOLD = 0xFFFFD94D; // "you are here" marker on the faces map

    /**
     * Menu button ids: 0–2 select a mode, 3 is redstone, 4 is the link all/single toggle, and 5 +
     * i is face button i, whatever belt slot it sits in.
     */
    private void pressMenuButton(int id) {
        if (f_96541_.f_91072_ == null) return;
        f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
    }

    /**
     * Picks the scale for the panel plus any open flap: 1 when it fits the screen, smaller (down
     * to a floor) when it doesn't, and the screen size in that scaled logical space.
     */
    private void updateGuiScale(boolean flapOpen) {
        // Example with the flap open: contentW = 230 + 136 + 4 = 370. On a 320×200 screen, (320 -
        // 8) / 370 ≈ 0.843 and (200 - 8) / 188 ≈ 1.02, so the scale is 0.843.
        int contentW = flapOpen ? WIDTH + FLAP_W + 4 : WIDTH; // panel + flap
        int margin = 4;
        float scale = Math.min(
                (float) (this.f_96543_ - margin * 2) / contentW,
                (float) (this.f_96544_ - margin * 2) / HEIGHT);

        // Clamped to at most 1 so the panel never grows, and to at least 0.05 so the divisions by
        // guiScale below and in the input hooks stay finite on a tiny or zero-sized screen.
        this.guiScale = Math.max(0.05F, Math.min(1.0F, scale));
        // Logical size is the real size divided by the scale and floored. With the numbers above,
        // 320 / 0.843 gives 379 and 200 / 0.843 gives 237; the max(1, …) keeps both positive.
        this.logicalWidth = Math.max(1, (int) Math.floor(this.f_96543_ / this.guiScale));
        this.logicalHeight = Math.max(1, (int) Math.floor(this.f_96544_ / this.guiScale));
    }

    /**
     * At scale 1 the screen is used as-is, with the flap docked beside the panel (the panel is
     * nudged over when neither side has room for it). Below 1 the panel and flap are centred as
     * one group in the scaled logical area, the flap on the left. Either way the panel's position
     * and the flap's (flapX/flapY) update together, so every element — which is laid out relative
     * to them at init and converted by the input / render hooks — shifts as one.
     */
    private void layoutForScale(boolean flapOpen) {
        // At scale 1, logical space equals real space, and the panel keeps the position super's
        // init gave it unless the flap needs room.
        if (guiScale >= 1f) {
            this.logicalWidth = this.f_96543_;
            this.logicalHeight = this.f_96544_;
            int flapGap = 4;
            if (flapOpen) {
                // Only act when the flap fits on neither side of the panel: then move the panel
                // right so the flap fits on its left.
                int needed = FLAP_W + flapGap;
                int rightSpace = this.f_96543_ - (f_97735_ + WIDTH) - flapGap;
                // Example on a 380-wide screen: the panel centred at 75 leaves 75 on the left and
                // 71 on the right, both under the 140 needed. The panel moves to x = min(140, 380
                // - 234) = 140, and the flap then docks at x = 0.
                if (f_97735_ < needed && rightSpace < needed) {
                    f_97735_ = Math.max(0, Math.min(needed, this.f_96543_ - WIDTH - 4));
                }
            }
            // The flap docks to the left of the panel when there's room, otherwise to the right.
            flapX = (f_97735_ >= FLAP_W + flapGap) ? f_97735_ - FLAP_W - flapGap : f_97735_ + WIDTH + flapGap;
            // Clamps keep the flap inside the screen even when docking on the right would run past
            // its edge.
            if (flapX + FLAP_W > this.f_96543_) flapX = this.f_96543_ - FLAP_W;
            if (flapX < 0) flapX = 0;
            // Keep the flap on screen.
            flapY = Math.max(2, Math.min(f_97736_, this.f_96544_ - FACE_FLAP_H - 4));
        } else {
            // Below scale 1 the panel and flap are centred together; the flap is placed first on
            // the left, then the 4 px gap, then the panel. Both edges keep at least a 4 px margin
            // from the screen.
            int totalW = flapOpen ? (FLAP_W + 4 + WIDTH) : WIDTH;
            int left = Math.max(4, (logicalWidth - totalW) / 2);
            int top = Math.max(4, (logicalHeight - HEIGHT) / 2);
            if (flapOpen) {
                flapX = left;
                f_97735_ = left + FLAP_W + 4;
            } else {
                f_97735_ = left;
                flapX = f_97735_;
            }
            f_97736_ = top;
            flapY = top; // flap tops flush with the panel
        }
    }

    // Input hooks convert the raw (real) mouse to the scaled logical space so clicks hit the scaled
    // buttons. Identity at scale 1.
    private double toLogicalX(double x) { return guiScale >= 1f ? x : x / guiScale; }
    private double toLogicalY(double y) { return guiScale >= 1f ? y : y / guiScale; }

    public GrowthAcceleratorScreen(GrowthAcceleratorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = WIDTH;
        this.f_97727_ = HEIGHT;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The layout (flap open or not) drives the scale, so compute it before baking the scaled
        // width/height into the widget positions below.
        boolean flapOpen = showLink || showStats || showFaces;
        updateGuiScale(flapOpen);
        layoutForScale(flapOpen);

        // Mode selector buttons — tier accent + a mode icon + the mode label, full content width
        // so they line up with the redstone / link / faces row below (x=8, w=214).
        modeButtons[0] = new ThemedButton(f_97735_ + MARGIN, f_97736_ + BUTTON_Y[0], CONTENT_W, 20,
                Component.m_237115_("gui.fentetia.button.normal"),
                b -> pressMenuButton(0), this.f_96547_,
                () -> tierAccent(f_97732_.getTier()),
                () -> f_97732_.getMode().ordinal() == 0,
                ThemedButton.ICON_LEAF,
                () -> modeHint(0));
        modeButtons[1] = new ThemedButton(f_97735_ + MARGIN, f_97736_ + BUTTON_Y[1], CONTENT_W, 20,
                Component.m_237115_("gui.fentetia.button.accelerated"),
                b -> pressMenuButton(1), this.f_96547_,
                () -> tierAccent(f_97732_.getTier()),
                () -> f_97732_.getMode().ordinal() == 1, ThemedButton.ICON_FAST, () -> modeHint(1));
        modeButtons[2] = new ThemedButton(f_97735_ + MARGIN, f_97736_ + BUTTON_Y[2], CONTENT_W, 20,
                Component.m_237115_("gui.fentetia.button.overdrive"),
                b -> pressMenuButton(2), this.f_96547_,
                () -> tierAccent(f_97732_.getTier()),
                () -> f_97732_.getMode().ordinal() == 2, ThemedButton.ICON_BOLT, () -> modeHint(2));
        for (ThemedButton mb : modeButtons) this.m_142416_(mb);

        // Bottom row — redstone | link | faces, three equal buttons across the content width.
        final int bottomW = 68;
        final int gap = 5;

        // Redstone mode — slate when off, redstone colour when on.
        redstoneButton = new ThemedButton(f_97735_ + MARGIN, f_97736_ + BOTTOM_Y, bottomW, 20, redstoneLabel(),
                b -> pressMenuButton(3), this.f_96547_,
                () -> f_97732_.isRedstonePause() ? REDSTONE : 0xFF5A6B7A,
                f_97732_::isRedstonePause, ThemedButton.ICON_RS);
        this.m_142416_(redstoneButton);

        // Space Link editor — opens the link flap (tier-colour accent while open).
        linkButton = new ThemedButton(f_97735_ + MARGIN + bottomW + gap, f_97736_ + BOTTOM_Y, bottomW, 20,
                Component.m_237115_("gui.fentetia.button.link"),
                b -> toggleLink(), this.f_96547_, () -> uiAccent(f_97732_), () -> showLink, ThemedButton.ICON_LINK);
        this.m_142416_(linkButton);

        // Faces on/off editor — toggles the face flap (also tier-colour while open).
        facesButton = new ThemedButton(f_97735_ + MARGIN + 2 * (bottomW + gap), f_97736_ + BOTTOM_Y, bottomW, 20,
                Component.m_237115_("gui.fentetia.button.faces"),
                b -> toggleFaces(), this.f_96547_, () -> uiAccent(f_97732_), () -> showFaces);
        this.m_142416_(facesButton);

        // Header "i" toggle — opens the stats flap.
        Button infoButton = new ThemedButton(f_97735_ + INFO_BTN_X, f_97736_ + INFO_BTN_Y, 18, 10,
                Component.m_237113_("i"), b -> toggleStats(), this.f_96547_,
                () -> uiAccent(f_97732_), () -> showStats);
        this.m_142416_(infoButton);

        // Link flap widgets live at their natural x in the flap, revealed as a group.
        // The lock note only takes room when the link isn't owned; otherwise the cards grow taller.
        this.linkLocked = !f_97732_.isLinkOwned();
        // Locked: card 1 spans 25–47, card 2 spans 51–73, the toggle sits at 77 and the two-line
        // note at 98. Owned: 28-tall cards at 25 and 57, with the toggle at 91, so the note's
        // space goes to the cards.
        if (this.linkLocked) {
            this.linkCardH = 22;
            this.linkCard2Y = 51;
            this.linkToggleY = 77;
            this.linkNoteY = 98;
        } else {
            this.linkCardH = 28;
            this.linkCard2Y = LINK_CARD1_Y + 32;
            this.linkToggleY = LINK_CARD1_Y + 66;
            this.linkNoteY = 0; // unused
        }
        // Placed from flapX/flapY, so this must run after layoutForScale. Its row depends on the
        // lock state read just above, so a lock change needs a full relayout.
        this.linkToggle = new ThemedButton(flapX + 8, flapY + this.linkToggleY, 120, 18,
                linkToggleLabel(), b -> pressMenuButton(4), this.f_96547_, () -> uiAccent(f_97732_), () -> false, ThemedButton.ICON_LINK);
        linkToggle.f_93624_ = false;
        this.m_142416_(linkToggle);

        // Face flap: four face toggles placed around a schematic block; the slot each one takes
        // depends on where the player stands (see faceSlotMap).
        {
            int[] map = faceSlotMap();
            for (int i = 0; i < faceButtons.length; i++) {
                final int idx = i;
                int slot = map[i];
                // Side label: the shorter name where the long one can't fit the narrow side
                // cells — never on the wide top/bottom cells.
                boolean wideSlot = slot <= 1;
                int li = FACE_LABEL[i]; // the face label this button carries
                String key = FACE_KEYS[li];
                // Only the 48-wide side cells (slots 2 and 3) may switch to the short label. The
                // long label has to fit within 48 - 16 = 32 px, leaving room for the button's
                // padding.
                if (!wideSlot
                        && this.f_96547_.m_92852_(Component.m_237115_(key)) > FACE_SLOT_W[slot] - 16) {
                    key = FACE_KEYS_SHORT[li];
                }
                Component label = Component.m_237115_(key);
                faceButtons[i] = new ThemedButton(flapX + FACE_SLOT_X[slot],
                        flapY + FACE_SLOT_Y[slot], FACE_SLOT_W[slot], FACE_SLOT_H,
                        label, b -> pressMenuButton(5 + idx), this.f_96547_,
                        () -> f_97732_.isFaceEnabled(idx) ? uiAccent(f_97732_) : FACE_DIM, () -> false);
                faceButtons[i].f_93624_ = false;
                this.m_142416_(faceButtons[i]);
            }
        }
        // Stored after the rebuild so the next frame's signature check does not trigger a second
        // rebuild straight away.
        this.lastFaceSig = faceSignature();

        layoutDirty = false;
    }

    /**
     * Folds the player's viewing side and each face's direction into one int so a change to
     * either re-runs the layout (they decide which belt slot each face takes). Returns 0 while
     * the flap is closed.
     */
    private int faceSignature() {
        if (!showFaces) return 0;
        // Each field takes three bits: the viewing side index + 1 in bits 0–2, and face i's
        // direction (masked to 7) in bits 3 + 3i. Four faces therefore reach bit 14, and any
        // single change alters the value.
        int sig = nearestFaceDir().m_122411_() + 1;
        for (int i = 0; i < 4; i++) sig |= (f_97732_.getFaceDir(i) & 7) << (3 + i * 3);
        return sig;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Widgets sit in logical (scaled) space, so the mouse is converted before any hit test. A
        // face or link-toggle click is claimed here and returns before super, so its menu id is
        // sent once.
        double x = toLogicalX(mouseX), y = toLogicalY(mouseY);
        // The face buttons and the link toggle are hit-tested here and send their menu button ids
        // directly.
        if (button == 0) {
            if (showFaces) {
                for (int i = 0; i < faceButtons.length; i++) {
                    Button face = faceButtons[i];
                    if (face != null && face.f_93624_
                            && isHover((int) x, (int) y, face.m_252754_(), face.m_252907_(), face.m_5711_(), face.m_93694_())) {
                        pressMenuButton(5 + i);
                        return true;
                    }
                }
            }
            if (showLink && linkToggle != null && linkToggle.f_93624_ && f_97732_.isLinkOwned()
                    && isHover((int) x, (int) y, linkToggle.m_252754_(), linkToggle.m_252907_(),
                    linkToggle.m_5711_(), linkToggle.m_93694_())) {
                pressMenuButton(4);
                return true;
            }
        }
        return super.m_6375_(x, y, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return super.m_6348_(toLogicalX(mouseX), toLogicalY(mouseY), button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return super.m_7979_(toLogicalX(mouseX), toLogicalY(mouseY), button,
                dragX / guiScale, dragY / guiScale);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return super.m_6050_(toLogicalX(mouseX), toLogicalY(mouseY), delta);
    }

    @Override
    public void m_94757_(double mouseX, double mouseY) {
        super.m_94757_(toLogicalX(mouseX), toLogicalY(mouseY));
    }

    /** Opens/closes the link flap; live layout reflows the panel+flap to the new shape. */
    private void toggleLink() {
        showLink = !showLink;
        // Opening any flap closes the other two; closing leaves all three shut.
        if (showLink) { showStats = false; showFaces = false; } // only one flap open at a time
        if (linkToggle != null) linkToggle.f_93624_ = showLink;
        layoutDirty = true; // scale may change (flap width) — relayout + reposition widgets
    }

    /** Opens/closes the info panel; live layout reflows the panel+flap to the new shape. */
    private void toggleStats() {
        showStats = !showStats;
        if (showStats) { showLink = false; showFaces = false; }
        // Closes the link toggle along with the link flap, so its hit test in the click handler
        // stays off.
        if (linkToggle != null) linkToggle.f_93624_ = showLink;
        layoutDirty = true;
    }

    /** Opens/closes the face-editor flap; live layout reflows the panel+flap to the new shape. */
    private void toggleFaces() {
        showFaces = !showFaces;
        if (showFaces) { showLink = false; showStats = false; } // only one flap open at a time
        if (linkToggle != null) linkToggle.f_93624_ = showLink;
        layoutDirty = true;
    }

    /** Effective ticks for a mode of this accelerator's tier (0 Normal · 1 Accel · 2 Over). */
    private int modeSpeed(int mode) {
        // Tier is raised to at least 1 before it reaches the config.
        return GrowthAcceleratorConfig.effectiveTicks(
                Math.max(1, f_97732_.getTier()), mode);
    }

    /** Effective power-per-tick for a mode of this accelerator's tier, with the current power-discount applied. */
    private int modePower(int mode) {
        return GrowthAcceleratorConfig.effectivePowerPerTick(
                Math.max(1, f_97732_.getTier()), mode, f_97732_.getPowerDiscount());
    }

    /** Mode-hint label: just the speed. */
    private Component modeHint(int mode) {
        return speedText(modeSpeed(mode));
    }

    /** The speed value wording used by the mode hint and live status. */
    private Component speedText(int ticks) {
        return Component.m_237110_("gui.fentetia.speed", Component.m_237113_(String.valueOf(ticks)));
    }

    /** Collects the tooltip for whichever button is hovered (drawn later, on top of everything). */
    private void addButtonTooltips(int mouseX, int mouseY) {
        boolean supported = f_97732_.supportsModes();
        for (int i = 0; i < modeButtons.length; i++) {
            // When modes are unsupported, only row 0 keeps a tooltip, matching the buttons
            // disabled in the render hook.
            if (i > 0 && !supported) continue; // disabled row — no tooltip
            // Hit rects are panel-local and mirror the widget placement in init: x = 8 and width
            // 214 for the mode rows.
            if (isHover(mouseX, mouseY, MARGIN, BUTTON_Y[i], CONTENT_W, 20)) {
                tooltipLines.add(Component.m_237110_(MODE_TIP_KEYS[i],
                        Component.m_237113_(String.valueOf(modeSpeed(i))),
                        Component.m_237113_(formatCount(modePower(i)))).m_130948_(Style.f_131099_.m_178520_(
                        f_97732_.getMode().ordinal() == i ? TEXT : MUTED)));
            }
        }
        if (isHover(mouseX, mouseY, MARGIN, BOTTOM_Y, 68, 20)) {
            tooltipLines.add(Component.m_237115_("gui.fentetia.tip.redstone").m_130948_(Style.f_131099_.m_178520_(REDSTONE)));
        }
        // 81 = 8 + 68 + 5 and 154 = 8 + 2 × (68 + 5). These must follow bottomW and gap in init,
        // or the tooltips drift off their buttons.
        if (isHover(mouseX, mouseY, 81, BOTTOM_Y, 68, 20)) {
            tooltipLines.add(Component.m_237110_("gui.fentetia.tip.link",
                    Component.m_237113_(String.valueOf(f_97732_.getLinkCount())))
                    .m_130948_(Style.f_131099_.m_178520_(TEXT)));
        }
        if (isHover(mouseX, mouseY, 154, BOTTOM_Y, 68, 20)) {
            tooltipLines.add(Component.m_237115_("gui.fentetia.tip.faces").m_130948_(Style.f_131099_.m_178520_(TEXT)));
        }
        if (isHover(mouseX, mouseY, INFO_BTN_X, INFO_BTN_Y, 18, 10)) {
            tooltipLines.add(Component.m_237115_("gui.fentetia.tip.stats").m_130948_(Style.f_131099_.m_178520_(TEXT)));
        }
    }

    private static boolean isHover(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** The block side facing the player (SOUTH when there is no player). */
    private Direction nearestFaceDir() {
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            return f_96541_.f_91074_.m_6350_().m_122424_();
        }
        return Direction.SOUTH;
    }

    /**
     * Maps each face button to the belt slot it draws in (0 top, 1 bottom, 2 left, 3 right),
     * relative to where the player stands: the face toward the player takes the bottom slot, the
     * far face the top, and the side faces their matching side. Faces that fit none of those
     * (up/down) take the top/bottom slot when it's free, otherwise the first free slot.
     */
    private int[] faceSlotMap() {
        Direction bottom = nearestFaceDir();          // toward the player
        Direction top = bottom.m_122424_();
        Direction right = top.m_122427_();
        int n = FACE_KEYS.length;
        int[] slot = new int[n];
        boolean[] used = new boolean[4];
        // Pass 1 — the horizontal faces take the slot matching their side.
        for (int i = 0; i < n; i++) {
            Direction d = Direction.m_122376_(f_97732_.getFaceDir(i));
            // Pass 1 places faces that point at the player (bottom), away from them (top), or to
            // either side. Up/down and any other direction gets -1 and waits for pass 2.
            int s = d == bottom ? 1 : d == top ? 0 : d == right ? 3 : d == right.m_122424_() ? 2 : -1;
            slot[i] = s;
            if (s >= 0) used[s] = true;
        }
        // Pass 2 — everything else settles in place: up prefers the top slot, down the bottom,
        // when it's free; whatever's left fills the first unused slot.
        for (int i = 0; i < n; i++) {
            if (slot[i] >= 0) continue;
            Direction d = Direction.m_122376_(f_97732_.getFaceDir(i));
            int s = -1;
            // Up prefers slot 0 and down prefers slot 1, but only when pass 1 left that slot free;
            // otherwise the face takes the first free slot.
            int zone = d == Direction.UP ? 0 : d == Direction.DOWN ? 1 : -1;
            if (zone >= 0 && !used[zone]) s = zone;
            if (s < 0) {
                // First unused slot, in fixed order (top, bottom, left, right).
                for (int k = 0; k < 4; k++) if (!used[k]) { s = k; break; }
            }
            if (s < 0) s = 2; // unreachable (≤4 faces, ≤4 slots)
            used[s] = true;
            slot[i] = s;
        }
        return slot;
    }

    /** Link button label: "Link: all" or "Link: single". */
    private Component linkLabel() {
        return Component.m_237115_("gui.fentetia.button.link").m_130946_(": ")
                .m_7220_(Component.m_237115_(f_97732_.isLinkAll()
                        ? "gui.fentetia.link.all" : "gui.fentetia.link.single"));
    }

    /** Link flap toggle label: the mode a press switches to. */
    private Component linkToggleLabel() {
        return Component.m_237115_(f_97732_.isLinkAll()
                ? "gui.fentetia.link.single" : "gui.fentetia.link.all");
    }

    /** Redstone button label: "Redstone: on/off". */
    private Component redstoneLabel() {
        return Component.m_237115_("gui.fentetia.button.redstone").m_130946_(": ")
                .m_7220_(Component.m_237115_(f_97732_.isRedstonePause()
                        ? "gui.fentetia.redstone.on" : "gui.fentetia.redstone.off"));
    }

    /** Energy bar colour: the accent, or OFFLINE red below 20%. */
    private static int barTint(int accent, int percent) {
        // Example: 19% draws in OFFLINE red, 20% in the accent.
        return percent < 20 ? OFFLINE : accent;
    }

    /** The owner's name, or a dash when there is none. */
    private String ownerTagOrEmpty() {
        String owner = f_97732_.getOwnerName();
        // An empty owner name shows as a dash.
        return owner.isEmpty() ? "—" : owner;
    }

    // --- Render ----------------------------------------------------------------------------

    private static int tierAccent(int tier) {
        // Tiers 1, 0 and anything above 4 all fall to the red default.
        return switch (tier) {
            case 2 -> 0xFFFFB84D; // orange
            case 3 -> 0xFF9A6FFF; // violet
            case 4 -> QUANTUM_GOLD; // golden
            default -> 0xFFFF6B6B; // red (also the fallback)
        };
    }

    /** Accent colour for every non-button UI element on this panel (title, borders, labels, status, sep line). */
    private static int uiAccent(GrowthAcceleratorMenu menu) {
        return tierAccent(menu.getTier());
    }

    /** Dark panel edge with a faint tier tint, so each tier's GUI borders read in its colour. */
    private static int tierFrame(int tier) {
        // Example for tier 1: each channel moves 38% from 0x0B1116 toward 0xFF6B6B, giving
        // 0xFF673336.
        return 0xFF000000 | lerpColor(0x0B1116, tierAccent(tier) & 0x00FFFFFF, 0.38f);
    }

    /** Header fill with a fainter tier tint than the frame. */
    private static int tierHeaderBg(int tier) {
        return 0xFF000000 | lerpColor(0x0B1116, tierAccent(tier) & 0x00FFFFFF, 0.28f);
    }

    private static long spentMaxForTier(int tier) {
        return GrowthAcceleratorTiers.TieredBE.spentMaxForTier(tier);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_, y = f_97736_;
        int accent = uiAccent(f_97732_);
        int frame = tierFrame(f_97732_.getTier());

        // Outer shell + inner fill, both flat colour.
        g.m_280509_(x, y, x + WIDTH, y + HEIGHT, 0xFF05080C);
        g.m_280509_(x + 1, y + 1, x + WIDTH - 1, y + HEIGHT - 1, frame);
        g.m_280509_(x + 2, y + 2, x + WIDTH - 2, y + HEIGHT - 2, BACKGROUND);

        // Separator under the status row, with a soft shadow line below it.
        g.m_280509_(x + MARGIN, y + SEP_Y, x + CONTENT_R, y + SEP_Y + 1, accent);
        g.m_280509_(x + MARGIN, y + SEP_Y + 1, x + CONTENT_R, y + SEP_Y + 2, withAlpha(accent, 0x30));

        // Unified energy line: track + fill + quarter ticks, all in one flush strip. The fill
        // turns OFFLINE red below 20%.
        int barX = x + BAR_L, barW = BAR_W, barTrack = y + BAR_TOP;
        // Clamped to 0–100 for the fill. At 50%, fill = round(212 × 50 / 100) = 106 px.
        int pct = Math.max(0, Math.min(100, f_97732_.getEnergyPercent()));
        int fill = Math.round(barW * pct / 100f);
        int live = barTint(accent, pct);
        int liveBright = 0xFF000000 | lerpColor(live & 0x00FFFFFF, 0xFFFFFF, 0.3f);
        g.m_280509_(x + MARGIN, barTrack - 1, x + CONTENT_R, barTrack + BAR_H + 1, frame); // dark inset margin
        g.m_280509_(barX, barTrack, barX + barW, barTrack + BAR_H, 0xFF0D1319);            // unified dark field
        drawOutline(g, barX, barTrack, barX + barW, barTrack + BAR_H, 0xFF131C26);         // hairline edge
        g.m_280509_(barX, barTrack, barX + barW, barTrack + 1, 0xFF111A22);                // track-side top shade
        if (fill > 0) {
            g.m_280509_(barX, barTrack, barX + fill, barTrack + 5, liveBright); // brighter top band
            g.m_280509_(barX, barTrack + 5, barX + fill, barTrack + BAR_H, live); // solid bar
        }
        int tickColor = 0x30FFFFFF;
        for (int t = 1; t < 4; t++) { // quarter ticks
            // Ticks land at round(212 × t / 4) = 53, 106 and 159 px into the bar.
            int tx = barX + Math.round(barW * t / 4f);
            g.m_280509_(tx, barTrack + 9, tx + 1, barTrack + BAR_H, tickColor); // over the lower field
        }

        // Accent corner braces: four little L-shapes at the corners of the panel.
        int braceColor = 0xFF000000 | lerpColor(accent & 0x00FFFFFF, 0x0B1116, 0.35f);
        drawCorners(g, x, y, x + WIDTH, y + HEIGHT, braceColor, 4);

        // Editor flap — same flat treatment, one panel for whichever of stats/link/faces is
        // active (the three are mutually exclusive, so they share it).
        if (showLink || showStats || showFaces) {
            // The face flap and the other flaps have separately named heights; flapY is clamped
            // with FACE_FLAP_H.
            int fh = showFaces ? FACE_FLAP_H : FLAP_H;
            g.m_280509_(flapX, flapY, flapX + FLAP_W, flapY + fh, 0xFF05080C);
            g.m_280509_(flapX + 1, flapY + 1, flapX + FLAP_W - 1, flapY + fh - 1, frame);
            g.m_280509_(flapX + 2, flapY + 2, flapX + FLAP_W - 2, flapY + fh - 2, BACKGROUND);
            int fy = flapY + FLAP_SEP_Y;
            g.m_280509_(flapX + 8, fy, flapX + FLAP_W - 8, fy + 1, accent);                  // under title
            g.m_280509_(flapX + 8, fy + 1, flapX + FLAP_W - 8, fy + 2, withAlpha(accent, 0x30)); // soft under-shadow
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        tooltipLines.clear();
        int relX = mouseX - f_97735_;
        int relY = mouseY - f_97736_;

        boolean working = f_97732_.isWorking();
        boolean powered = f_97732_.isPoweredFromGrid();
        boolean charging = f_97732_.isCharging();
        int acc = tierAccent(f_97732_.getTier());
        int statusColor = working ? RUNNING : charging ? CHARGING : (powered ? IDLE : OFFLINE);

        // Title in bold tier colour, clipped short of the info button.
        drawClipped(g, this.f_96539_.m_6881_().m_130948_(Style.f_131099_.m_131136_(true)),
                MARGIN, TITLE_Y, acc, 192);

        // Status row: a drawn indicator dot whose halo pulses while working + colour-coded status
        // text on the left, redstone switch state on the right.
        int dx = MARGIN;
        int dy = STATUS_Y;
        float pulse = (Util.m_137550_() % 1600L) / 1600f;
        // While working, alpha swings through 0x34–0x64 once every 1600 ms; when not working it
        // holds at 0x42.
        int alpha = working ? 0x34 + (int) (0x30 * (0.5 + 0.5 * Math.sin(pulse * 6.2831F))) : 0x42;
        g.m_280509_(dx, dy, dx + 6, dy + 6, withAlpha(statusColor, alpha));
        g.m_280509_(dx + 1, dy + 1, dx + 5, dy + 5, statusColor);
        g.m_280509_(dx + 2, dy + 2, dx + 4, dy + 4, 0xFFFFFFFF); // bright core — dot reads as lit
        drawClipped(g, Component.m_237115_(working ? "gui.fentetia.status.working"
                : charging ? "gui.fentetia.status.charging" : (powered ? "gui.fentetia.status.idle"
                : "gui.fentetia.status.offline")), dx + 8, dy, statusColor, 110);
        drawRightClipped(g, Component.m_237115_(f_97732_.isRedstonePause()
                ? "gui.fentetia.redstone.enabled" : "gui.fentetia.redstone.disabled"),
                CONTENT_R, dy, f_97732_.isRedstonePause() ? REDSTONE : MUTED, 100);

        // Data block — two rows: each pairs a muted label with a bright value at DATA_VALUE_X;
        // the power cost sits right-aligned on one of them. Percent is centred IN the bar.
        String sTier = splitRow(Component.m_237110_("gui.fentetia.tier", f_97732_.getTier()).getString())[0];
        String[] sPower = splitRow(Component.m_237110_("gui.fentetia.power",
                formatCount(f_97732_.getPower())).getString());
        String[] sEnergy = splitRow(Component.m_237110_("gui.fentetia.energy",
                formatEnergy(f_97732_.getEnergyStored()), formatEnergy(f_97732_.getBuffer())).getString());

        // Cost: value right-aligned to CONTENT_R, its label 8px to the left, and the discount
        // badge (when active) another 8px left of the label. Badge, label and value share 110px.
        int disc = f_97732_.getPowerDiscount();
        // Example with no discount: a 30 px label gives cValMax = 110 - 30 = 80. A 40 px value
        // then sits at 222 - 40 = 182, and the label at 182 - 8 - 30 = 144.
        int valueClip = 162;
        int cLabelW = this.f_96547_.m_92852_(Component.m_237113_(sPower[0]));
        int cDiscW  = disc > 0 ? this.f_96547_.m_92852_(Component.m_237113_("-" + disc + "%")) : 0;
        int cValMax = Math.max(16, 110 - cLabelW - (disc > 0 ? 8 + cDiscW : 0)); // value may use spare space from a short badge/label
        // Uses the same cValMax clip that drawRightFitted applies at the draw call below, so the
        // label, placed from this width, stays butted against the value as actually drawn.
        int costValueW = clippedWidth(Component.m_237113_(sPower[1]), cValMax);
        int costValueX = CONTENT_R - costValueW;
        int costLabelX = costValueX - 8 - cLabelW;
        int discLeft = costLabelX - 8 - cDiscW;

        // A synced value of 0 or less means no live speed is known yet, so the mode's configured
        // speed is shown instead.
        int activeSpeed = f_97732_.getMultiplier(); // synced live speed; falls back to the mode's own
        if (activeSpeed <= 0) activeSpeed = modeSpeed(f_97732_.getMode().ordinal());
        Component speedText = speedText(activeSpeed);

        // When the speed would run into the cost, move the cost down to the energy row and clip
        // the energy value short of it.
        boolean costOnRow2 = DATA_VALUE_X + this.f_96547_.m_92852_(speedText) > costLabelX - 8;
        int costRowY = costOnRow2 ? DATA_ROW2_Y : DATA_ROW1_Y;
        int energyClip = costOnRow2 ? Math.max(20, costLabelX - 8 - DATA_VALUE_X) : valueClip;

        drawClipped(g, Component.m_237113_(sTier), MARGIN, DATA_ROW1_Y, MUTED, 40);
        drawClipped(g, speedText, DATA_VALUE_X, DATA_ROW1_Y, TEXT, valueClip);

        drawClipped(g, Component.m_237113_(sEnergy[0]), MARGIN, DATA_ROW2_Y, MUTED, 40);
        drawClipped(g, Component.m_237113_(sEnergy[1]), DATA_VALUE_X, DATA_ROW2_Y, TEXT, energyClip);

        drawRightFitted(g, Component.m_237113_(sPower[1]), CONTENT_R, costRowY, TEXT, cValMax);
        drawClipped(g, Component.m_237113_(sPower[0]), costLabelX, costRowY, MUTED, cLabelW);
        if (disc > 0) {
            g.m_280614_(this.f_96547_, Component.m_237113_("-" + disc + "%"), discLeft, costRowY, DISCOUNT, false);
        }

        // Percent centred in the bar, with a dark outline so it reads over the fill.
        String pct = f_97732_.getEnergyPercent() + "%";
        int pw = f_96547_.m_92895_(pct);
        // 74 + 12 / 2 - 4 = 76, which centres the text on the bar's midline.
        int pctCY = BAR_TOP + BAR_H / 2 - 4; // text centred on the bar midline
        // 115 is the bar's centre too: BAR_L + BAR_W / 2 = 9 + 106.
        int pcx = WIDTH / 2; // bar's centre
        final int oc = 0xFF05080C;
        // Four copies offset by 1 px in each direction form the dark outline; the TEXT copy is
        // drawn last, on top.
        g.m_280056_(f_96547_, pct, pcx - pw / 2 - 1, pctCY, oc, false);
        g.m_280056_(f_96547_, pct, pcx - pw / 2 + 1, pctCY, oc, false);
        g.m_280056_(f_96547_, pct, pcx - pw / 2, pctCY - 1, oc, false);
        g.m_280056_(f_96547_, pct, pcx - pw / 2, pctCY + 1, oc, false);
        g.m_280056_(f_96547_, pct, pcx - pw / 2, pctCY, TEXT, false);

        addButtonTooltips(relX, relY);

        if (showLink) {
            // Flap position made panel-local, because this pass draws relative to the panel
            // origin.
            int fx = flapX - f_97735_;
            int fy = flapY - f_97736_;
            int accent = uiAccent(f_97732_);

            int linkCount = f_97732_.getLinkCount();
            // The count card's value and stripe track the count (a size heatmap).
            int countColor = linkCountColor(linkCount);
            boolean linkAll = f_97732_.isLinkAll();
            int modeColor = linkAll ? DISCOUNT : FACE_GOLD;

            drawClipped(g, Component.m_237115_("gui.fentetia.panel.link"), fx + MARGIN, fy + MARGIN, accent, FLAP_W - 30);

            // Card 1 — accelerators linked, the count in its heat colour.
            drawCard(g, fx + 6, fy + LINK_CARD1_Y, fx + FLAP_W - 6, fy + LINK_CARD1_Y + linkCardH, countColor, false);
            Component countNum = Component.m_237113_(String.valueOf(linkCount))
                    .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(countColor)).m_131136_(true));
            g.m_280614_(f_96547_, Component.m_237110_("gui.fentetia.link.have", countNum),
                    fx + 10, fy + LINK_CARD1_Y + (linkCardH - 7) / 2, TEXT, false);

            // Card 2 — the single/all mode indicator (DISCOUNT green = all, gold = single), drawn 1.3x.
            drawCard(g, fx + 6, fy + linkCard2Y, fx + FLAP_W - 6, fy + linkCard2Y + linkCardH, modeColor, false);
            Component modeText = Component.m_237115_(linkAll
                    ? "gui.fentetia.link.all" : "gui.fentetia.link.single");
            int modePw = f_96547_.m_92852_(modeText);
            float modeS = 1.3f;
            var mp = g.m_280168_();
            mp.m_85836_();
            // The origin moves to the card's horizontal centre, and the text is drawn at -width /
            // 2 after the 1.3x scale, so it stays centred at its larger size.
            mp.m_252880_(fx + FLAP_W / 2f, fy + linkCard2Y + (linkCardH - 9) / 2, 0);
            mp.m_85841_(modeS, modeS, 1f);
            g.m_280614_(f_96547_, modeText, -modePw / 2, 0, modeColor, false);
            mp.m_85849_();

            if (linkLocked) {
                g.m_280509_(fx + 8, fy + linkNoteY, fx + 10, fy + linkNoteY + 8, REDSTONE);
                var noteLines = f_96547_.m_92923_(Component.m_237115_("gui.fentetia.link.locked"), FLAP_W - 21);
                int ny = fy + linkNoteY;
                // At most two wrapped lines, 8 px apart; the note starts at 98, so both fit inside
                // the 116-tall flap.
                for (int i = 0; i < noteLines.size() && i < 2; i++) {
                    g.m_280649_(f_96547_, noteLines.get(i), fx + 13, ny, REDSTONE, false);
                    ny += 8;
                }
            }
        }

        if (showFaces) {
            int fx = flapX - f_97735_;
            int fy = flapY - f_97736_;
            int accent = uiAccent(f_97732_);
            // Schematic palette: bright accent for enabled faces, dim for 'off'. goldCol is the
            // "you are here" marker.
            int dim = FACE_DIM, goldCol = FACE_GOLD;

            // Enabled state per slot, from the face button that sits in it.
            boolean[] labelOn = new boolean[4];
            int[] map = faceSlotMap();
            // The enabled state is indexed by slot rather than by face, so the schematic's edge
            // for each side shows the face that sits there.
            for (int i = 0; i < map.length; i++) if (map[i] >= 0 && map[i] < 4) labelOn[map[i]] = f_97732_.isFaceEnabled(i);

            // Per-face hover tooltip. relX/relY are panel-local; cell rects are flap-local.
            int flapMouseX = relX - fx;
            int flapMouseY = relY - fy;
            int cxL = fx + FACE_CX, cyL = fy + FACE_CY;
            for (int i = 0; i < map.length; i++) {
                int s = map[i];
                if (s < 0 || s >= 4) continue;
                if (isHover(flapMouseX, flapMouseY, FACE_SLOT_X[s], FACE_SLOT_Y[s], FACE_SLOT_W[s], FACE_SLOT_H)) {
                    tooltipLines.add(Component.m_237115_(FACE_KEYS[FACE_LABEL[i]])
                            .m_130948_(Style.f_131099_.m_178520_(TEXT)));
                    if (s == 1) {
                        tooltipLines.add(Component.m_237115_("gui.fentetia.faces.you").m_130948_(Style.f_131099_.m_178520_(MUTED)));
                    }
                }
            }

            drawClipped(g, Component.m_237115_("gui.fentetia.panel.faces"), fx + MARGIN, fy + MARGIN, accent, FLAP_W - 30);

            // Disabled faces get a dark veil over their button, unless it's hovered.
            for (int i = 0; i < map.length; i++) {
                int s = map[i];
                if (s < 0 || s > 3 || labelOn[s]) continue;
                int bx = fx + FACE_SLOT_X[s], by = fy + FACE_SLOT_Y[s], bw = FACE_SLOT_W[s];
                if (isHover(flapMouseX, flapMouseY, FACE_SLOT_X[s], FACE_SLOT_Y[s], bw, FACE_SLOT_H)) continue;
                g.m_280509_(bx + 1, by + 1, bx + bw - 1, by + FACE_SLOT_H - 1, 0x73000000);
            }

            // Schematic block: a dark well with a connector toward each belt slot, then the block
            // with lit top/left and shaded bottom/right edges; each side's connector and inner rim
            // take the accent when that face is enabled.
            g.m_280509_(fx + 58, fy + 54, fx + 78, fy + 74, 0xFF070B0F);                     // well
            // Connectors span exactly the gap to their cells: the top cell ends at 45, the bottom
            // cell starts at 83, the left cell ends at 56 and the right cell starts at 80. Moving
            // a cell means moving its connector.
            g.m_280509_(cxL - 1, fy + 45, cxL + 1, fy + 56, labelOn[0] ? accent : dim);      // top connector
            g.m_280509_(cxL - 1, fy + 72, cxL + 1, fy + 83, labelOn[1] ? accent : dim);      // bottom connector
            g.m_280509_(fx + 56, cyL - 1, fx + 60, cyL + 1, labelOn[2] ? accent : dim);      // left connector
            g.m_280509_(fx + 76, cyL - 1, fx + 80, cyL + 1, labelOn[3] ? accent : dim);      // right connector
            g.m_280509_(fx + 61, fy + 58, fx + 77, fy + 74, 0x66000000);                     // cast shadow
            g.m_280509_(fx + 60, fy + 56, fx + 76, fy + 72, 0xFF121C26);                     // block body
            g.m_280509_(fx + 60, fy + 56, fx + 76, fy + 57, 0x40FFFFFF);                     // lit top edge
            g.m_280509_(fx + 60, fy + 57, fx + 61, fy + 71, 0x26FFFFFF);                     // lit left edge
            g.m_280509_(fx + 60, fy + 71, fx + 76, fy + 72, 0x80000000);                     // shaded bottom edge
            g.m_280509_(fx + 75, fy + 57, fx + 76, fy + 71, 0x80000000);                     // shaded right edge
            g.m_280509_(fx + 61, fy + 57, fx + 75, fy + 58, labelOn[0] ? accent : dim);      // top rim
            g.m_280509_(fx + 61, fy + 70, fx + 75, fy + 71, labelOn[1] ? accent : dim);      // bottom rim
            g.m_280509_(fx + 61, fy + 58, fx + 62, fy + 70, labelOn[2] ? accent : dim);      // left rim
            g.m_280509_(fx + 74, fy + 58, fx + 75, fy + 70, labelOn[3] ? accent : dim);      // right rim
            g.m_280509_(fx + 62, fy + 58, fx + 74, fy + 70, 0xFF05080C);                     // inner face

            // Centre dot, its halo pulsing while working.
            int haloA = 0x30;
            if (f_97732_.isWorking()) {
                float ph = (Util.m_137550_() % 1600L) / 1600f;
                haloA = 0x30 + (int) (0x30 * (0.5 + 0.5 * Math.sin(ph * 6.2831F)));
            }
            g.m_280509_(cxL - 3, cyL - 3, cxL + 3, cyL + 3, withAlpha(accent, haloA));
            g.m_280509_(cxL - 2, cyL - 2, cxL + 2, cyL + 2, accent);
            g.m_280509_(cxL - 1, cyL - 1, cxL + 1, cyL + 1, 0xFFFFFFFF);

            // "You are here" arrow under the bottom slot, pointing up at it.
            g.m_280509_(cxL, fy + 106, cxL + 1, fy + 107, goldCol);
            g.m_280509_(cxL - 1, fy + 107, cxL + 2, fy + 108, goldCol);
            g.m_280509_(cxL - 2, fy + 108, cxL + 3, fy + 109, goldCol);
            g.m_280509_(cxL - 3, fy + 109, cxL + 4, fy + 110, goldCol);
            g.m_280509_(cxL - 5, fy + 111, cxL + 6, fy + 112, withAlpha(goldCol, 0x40));
        }

        if (showStats) {
            int fx = flapX - f_97735_;
            int fy = flapY - f_97736_;
            int accent = uiAccent(f_97732_);
            drawClipped(g, Component.m_237115_("gui.fentetia.panel.stats"), fx + MARGIN, fy + MARGIN, accent, FLAP_W - 30);

            // Example: 500,000 ticks gives 0.5. The min() caps every stat bar at full once it
            // passes its limit.
            float timeFrac = Math.min(f_97732_.getGrowthTimeTicks(), STATS_TIME_MAX_TICKS) / (float) STATS_TIME_MAX_TICKS;
            float plantsFrac = Math.min(f_97732_.getPlantsGrown(), STATS_PLANTS_MAX) / (float) STATS_PLANTS_MAX;
            float spentFrac = spentFraction(f_97732_);
            float ageFrac = (float) (Math.min(f_97732_.getAgeTicks(), STATS_AGE_MAX_TICKS) / (double) STATS_AGE_MAX_TICKS);
            int flapMouseX = relX - fx;
            int flapMouseY = relY - fy;
            drawStatRow(g, fx, fy, STATS_Y[0], "gui.fentetia.stats.time",
                    formatGrowthTime(f_97732_.getGrowthTimeTicks()), timeFrac, flapMouseX, flapMouseY,
                    "gui.fentetia.tip.stats_time");
            drawStatRow(g, fx, fy, STATS_Y[1], "gui.fentetia.stats.grown",
                    formatCompact(f_97732_.getPlantsGrown()), plantsFrac, flapMouseX, flapMouseY,
                    "gui.fentetia.tip.stats_grown");
            drawStatRow(g, fx, fy, STATS_Y[2], "gui.fentetia.stats.energy_spent",
                    formatCompact(f_97732_.getTotalEnergyUsed()), spentFrac, flapMouseX, flapMouseY,
                    "gui.fentetia.tip.stats_spent");
            drawStatRow(g, fx, fy, STATS_Y[3], "gui.fentetia.stats.age",
                    formatGrowthTime(f_97732_.getAgeTicks()), ageFrac, flapMouseX, flapMouseY,
                    "gui.fentetia.tip.stats_age");
        }

        // Bar and title tooltips — only when no button or card claimed the hover.
        if (tooltipLines.isEmpty() && isHover(relX, relY, MARGIN, BAR_TOP - 1, CONTENT_W, 14)) {
            tooltipLines.add(Component.m_237110_("gui.fentetia.tip.energy",
                    Component.m_237113_(formatEnergy(f_97732_.getEnergyStored())),
                    Component.m_237113_(formatEnergy(f_97732_.getBuffer()))).m_130948_(Style.f_131099_.m_178520_(TEXT)));
        }

        if (tooltipLines.isEmpty() && isHover(relX, relY, MARGIN, 5, 192, 13)) {
            tooltipLines.add(Component.m_237110_("gui.fentetia.tip.owner", Component.m_237113_(ownerTagOrEmpty()))
                    .m_130948_(Style.f_131099_.m_178520_(MUTED)));
        }
    }

    /**
     * One flat info card: a dark plate (brighter on hover) with an accent-coloured left stripe.
     * Shared by the link and stats flaps.
     */
    private static void drawCard(GuiGraphics g, int x0, int y0, int x1, int y1, int stripe, boolean hot) {
        g.m_280509_(x0, y0, x1, y1, hot ? 0xFF18252F : 0xFF0F1822);                    // card face
        g.m_280509_(x0, y0 + 1, x0 + 2, y1 - 1, withAlpha(stripe, hot ? 0xFF : 0xA0));  // accent stripe
    }

    private void drawStatRow(GuiGraphics g, int fx, int fy, int sy, String labelKey,
                             String value, float frac, int mouseX, int mouseY, String tipKey) {
        float ratio = Math.max(0f, Math.min(1f, frac));
        // Hover tests the flap-local mouse handed in; drawing offsets by the flap origin.
        boolean hover = mouseX >= MARGIN - 2 && mouseX < FLAP_W - 6
                && mouseY >= sy && mouseY < sy + 20;
        int accent = statColor(ratio);
        drawCard(g, fx + 6, fy + sy, fx + FLAP_W - 6, fy + sy + 20, accent, hover);
        if (hover && tooltipLines.isEmpty()) {
            tooltipLines.add(Component.m_237115_(tipKey).m_130948_(Style.f_131099_.m_178520_(TEXT)));
        }

        // Label left and value right on one line, the meter below. Values are right-aligned to
        // the card's inner edge so the digits stack in one column down the four cards.
        String[] parts = splitRow(Component.m_237110_(labelKey, Component.m_237113_(value)).getString());
        Component valC = Component.m_237113_(parts[1])
                .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(accent)).m_131136_(true));
        int vw = f_96547_.m_92852_(valC);
        // The label gets what is left after the value, but never less than 12 px.
        drawClipped(g, Component.m_237113_(parts[0]), fx + 10, fy + sy + 3, TEXT, Math.max(12, FLAP_W - 30 - vw));
        drawRight(g, valC, fx + FLAP_W - 10, fy + sy + 3, accent);
        drawMeter(g, fx + 10, fy + sy + 12, FLAP_W - 20, ratio, accent);
    }

    /**
     * Stat bar: a dark track with a solid fill plus a brighter top band, and quarter ticks.
     */
    private static void drawMeter(GuiGraphics g, int x, int y, int w, float ratio, int accent) {
        ratio = Math.max(0f, Math.min(1f, ratio));
        int fill = Math.round(w * ratio);
        // Example: on the 116-wide stat meter, a ratio of 0.004 rounds to 0 px and is raised to 2,
        // so any non-zero value stays visible.
        if (ratio > 0f && fill <= 1) fill = 2; // non-zero minimum so a tiny ratio still reads
        int h = 4;
        g.m_280509_(x, y, x + w, y + h, 0xFF060A0E);
        if (fill > 0) {
            int hi = 0xFF000000 | lerpColor(accent & 0x00FFFFFF, 0xFFFFFF, 0.35f);
            g.m_280509_(x, y, x + fill, y + h / 2, hi);       // brighter top band
            g.m_280509_(x, y + h / 2, x + fill, y + h, accent); // solid fill
        }

        int tickColor = 0x66000000;
        for (int t = 1; t < 4; t++) {
            int tx = x + Math.round(w * t / 4f);
            g.m_280509_(tx, y, tx + 1, y + h, tickColor);
        }
    }

    /**
     * Fraction of the "Energy spent" stat meter filled, against the current tier's own maximum
     * rather than a fixed cap.
     */
    private static float spentFraction(GrowthAcceleratorMenu menu) {
        long max = spentMaxForTier(menu.getTier());
        // A tier with no positive maximum shows an empty bar instead of dividing by zero.
        if (max <= 0) return 0f;
        return (float) ((double) Math.min(menu.getTotalEnergyUsed(), max) / max);
    }

    /** Draws `text` with its right edge at `xRight`. */
    private void drawRight(GuiGraphics g, Component text, int xRight, int y, int color) {
        int w = f_96547_.m_92852_(text);
        g.m_280614_(f_96547_, text, xRight - w, y, color, false);
    }

    /** Right-aligned and clipped to `maxWidth`. */
    private void drawRightClipped(GuiGraphics g, Component text, int xRight, int y, int color, int maxWidth) {
        FormattedCharSequence clipped = trimToWidth(text, maxWidth);
        g.m_280649_(f_96547_, clipped, xRight - f_96547_.m_92724_(clipped), y, color, false);
    }

    /** Right-aligns the full text when it fits; otherwise clips it and ends it with an ellipsis
     *  at the right edge. */
    private void drawRightFitted(GuiGraphics g, Component text, int xRight, int y, int color, int maxWidth) {
        int w = f_96547_.m_92852_(text);
        if (w <= maxWidth) {
            g.m_280614_(f_96547_, text, xRight - w, y, color, false);
        } else {
            int ell = f_96547_.m_92895_("…");
            FormattedCharSequence keep = trimToWidth(text, Math.max(8, maxWidth - ell));
            g.m_280649_(f_96547_, keep, xRight - f_96547_.m_92724_(keep) - ell, y, color, false);
            g.m_280056_(f_96547_, "…", xRight - ell, y, color, false);
        }
    }

    /** On-screen width of `text` as drawn clipped to `maxWidth` — the natural width when it fits,
     *  else the ellipsized width the clip produces. */
    private int clippedWidth(Component text, int maxWidth) {
        int w = f_96547_.m_92852_(text);
        if (w <= maxWidth) return w;
        int ell = f_96547_.m_92895_("…");
        return f_96547_.m_92724_(trimToWidth(text, Math.max(8, maxWidth - ell))) + ell;
    }

    /** Draws `text` within `maxWidth`, truncating with an ellipsis if it doesn't fit. */
    private void drawClipped(GuiGraphics g, Component text, int x, int y, int color, int maxWidth) {
        // Keeps at least 8 px of text before the ellipsis, so a maxWidth under 8 plus the ellipsis
        // width can be exceeded.
        if (f_96547_.m_92852_(text) <= maxWidth) {
            g.m_280614_(f_96547_, text, x, y, color, false);
        } else {
            int ell = f_96547_.m_92895_("…");
            FormattedCharSequence clipped = trimToWidth(text, Math.max(8, maxWidth - ell));
            g.m_280649_(f_96547_, clipped, x, y, color, false);
            g.m_280056_(f_96547_, "…", x + f_96547_.m_92724_(clipped), y, color, false);
        }
    }

    /** Trims `text` to (an estimate under) `maxWidth` for drawing with an appended ellipsis. */
    private FormattedCharSequence trimToWidth(Component text, int maxWidth) {
        // Only the first line of the split is drawn; an empty split gives f_13691_.
        List<FormattedCharSequence> lines = f_96547_.m_92923_(text, maxWidth);
        return lines.isEmpty() ? FormattedCharSequence.f_13691_ : lines.get(0);
    }

    /**
     * Splits a translated "Label: Value" string into its parts so the label can sit in the muted
     * left column and the value in bright white. Splits at the LAST label separator — ": ", else
     * ":", the full-width "：" or the Armenian comma "՝" (single-char) — so any separators inside
     * the value stay with it. Returns {line, ""} when there's no label (keeps it whole).
     */
    private static String[] splitRow(String full) {
        // Uses the last separator, so "Time: 1:05" splits into "Time" and "1:05". A string with no
        // separator, one starting with it (idx 0), or an empty value comes back whole as {full,
        // ""}.
        int idx = full.lastIndexOf(": ");
        int sep = 2;
        if (idx < 0) { idx = full.lastIndexOf(':'); sep = 1; }        // "Label:Value"
        if (idx < 0) { idx = full.lastIndexOf('：'); sep = 1; }       // full-width "Label：Value"
        if (idx < 0) { idx = full.lastIndexOf('\u055D'); sep = 1; }   // Armenian comma
        if (idx <= 0) return new String[]{ full, "" };
        String val = full.substring(idx + sep).trim();
        return val.isEmpty() ? new String[]{ full, "" } : new String[]{ full.substring(0, idx).trim(), val };
    }

    /** Formats a 20tps tick count compactly: 7s -> "7s", 1m 23s, 2h 05m, 1d 3h. */
    private static String formatGrowthTime(long ticks) {
        // 20 ticks per second. 1,234 ticks → 61 s → "1m 01s"; 100,000 ticks → 5,000 s → "1h 23m".
        // Negative input shows as "0s".
        long t = Math.max(0, ticks / 20);
        long d = t / 86400, h = (t % 86400) / 3600, m = (t % 3600) / 60, s = t % 60;
        if (d > 0) return d + "d " + h + "h";
        if (h > 0) return h + "h " + String.format("%02d", m) + "m";
        if (m > 0) return m + "m " + String.format("%02d", s) + "s";
        return s + "s";
    }

    /** Thousands separators for small exact counts. */
    private static String formatCount(long value) {
        // Grouping follows the default locale; negative values show as 0.
        return String.format("%,d", Math.max(0, value));
    }

    /**
     * Exact energy with millions folded to two decimal places (1,234,567,890 → "1234.56M").
     * Below one million, full thousands separators.
     */
    private static String formatEnergy(long value) {
        long v = Math.max(0, value);
        if (v >= 1_000_000L) {
            // Hundredths are truncated, not rounded: 1,234,567,890 → 567,890 / 10,000 = 56 →
            // "1234.56M". 1,050,000 pads to "1.05M".
            long hundredths = (v % 1_000_000L) / 10_000L;
            return (v / 1_000_000L) + "." + (hundredths < 10 ? "0" + hundredths : "" + hundredths) + "M";
        }
        return formatCount(v);
    }

    private static String formatCompact(long value) {
        long v = Math.max(0, value);
        // One truncated decimal per unit. The steps are 10^18 (Q), 10^12 (T), 10^9 (B) and 10^6
        // (M), so values from 10^15 up to 10^18 read as thousands of T, for example "5000.0T".
        if (v >= 1_000_000_000_000_000L) return num(v / 1_000_000_000_000_000L) + "." + num((v % 1_000_000_000_000_000L) / 100_000_000_000_000L) + "Q";
        if (v >= 1_000_000_000_000L) return num(v / 1_000_000_000_000L) + "." + num((v % 1_000_000_000_000L) / 100_000_000_000L) + "T";
        if (v >= 1_000_000_000L) return num(v / 1_000_000_000L) + "." + num((v % 1_000_000_000L) / 100_000_000L) + "B";
        if (v >= 1_000_000L) return num(v / 1_000_000L) + "." + num((v % 1_000_000L) / 100_000L) + "M";
        // Example: 12,345 → "12.3K". Values below 10,000 stay exact, for example "9,999".
        if (v >= 10_000L) return num(v / 1_000L) + "." + num((v % 1_000L) / 100L) + "K";
        return formatCount(v);
    }

    private static String num(long value) {
        return Long.toString(Math.max(0, value));
    }

    /** Fill colour for the stat meters: green → yellow → red → violet as the ratio grows. */
    private static int statColor(float ratio) {
        ratio = Math.max(0f, Math.min(1f, ratio));
        int[] colors = {
                0x6FE0A3, // 0% green
                0xFFE45E, // yellow
                0xFF6F5E, // red
                0x9A6FFF  // 100% violet
        };

        // Example: ratio 0.5 → scaled 1.5, so idx 1, halfway from yellow to red. The min() keeps
        // ratio 1 at idx 2 with t = 1, which gives violet rather than reading past the array.
        float scaled = ratio * (colors.length - 1);
        int idx = Math.min(colors.length - 2, (int) scaled);
        return 0xFF000000 | lerpColor(colors[idx], colors[idx + 1], scaled - idx);
    }

    /**
     * Heat colour for the linked-accelerator count: green at 1, shading through yellow, orange,
     * red and pink to violet at 25 and beyond.
     */
    private static int linkCountColor(int count) {
        int[] colors = {
                0x6FE0A3, // green
                0xCFE06F, // yellow-green
                0xFFE45E, // yellow
                0xFFB84D, // orange
                0xFF6F5E, // red
                0xE06FC8, // pink
                0x9A6FFF, // violet
        };
        // Thresholds match the colors one to one. A count of 10 falls between 8 and 12, with t =
        // (10 - 8) / 4 = 0.5, halfway from orange to red. Counts of 1 or less are green, and
        // counts above 25 are violet.
        int[]   at = { 1,  3,  5,  8, 12, 17, 25 };
        // The result carries no alpha bits; callers pass it through withAlpha or TextColor.
        if (count <= at[0]) return colors[0];
        for (int i = 1; i < at.length; i++) {
            if (count <= at[i]) {
                float t = (count - at[i - 1]) / (float) (at[i] - at[i - 1]);
                return lerpColor(colors[i - 1], colors[i], t);
            }
        }
        return colors[colors.length - 1];
    }

    private static int withAlpha(int color, int alpha) {
        // Replaces any existing alpha; alpha must be 0–0xFF.
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    private static void drawOutline(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        g.m_280509_(x0, y0, x1, y0 + 1, color);
        g.m_280509_(x0, y1 - 1, x1, y1, color);
        g.m_280509_(x0, y0 + 1, x0 + 1, y1 - 1, color);
        g.m_280509_(x1 - 1, y0 + 1, x1, y1 - 1, color);
    }

    /** Four short L-shaped braces anchoring each corner of a panel — a quieter alternative to a full border. */
    private static void drawCorners(GuiGraphics g, int x0, int y0, int x1, int y1, int color, int len) {
        // NW
        g.m_280509_(x0, y0, x0 + len, y0 + 1, color);
        g.m_280509_(x0, y0, x0 + 1, y0 + len, color);
        // NE
        g.m_280509_(x1 - len, y0, x1, y0 + 1, color);
        g.m_280509_(x1 - 1, y0, x1, y0 + len, color);
        // SW
        g.m_280509_(x0, y1 - 1, x0 + len, y1, color);
        g.m_280509_(x0, y1 - len, x0 + 1, y1, color);
        // SE
        g.m_280509_(x1 - len, y1 - 1, x1, y1, color);
        g.m_280509_(x1 - 1, y1 - len, x1, y1, color);
    }

    private static int lerpColor(int a, int b, float t) {
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        // Works on RGB only and truncates each channel; callers OR in 0xFF000000 themselves.
        return ((int) (ar + (br - ar) * t) << 16) | ((int) (ag + (bg - ag) * t) << 8) | (int) (ab + (bb - ab) * t);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Rebuild the widgets when a flap toggled, the face layout changed, or the link lock
        // state changed (to re-reserve the lock note if that sync lands late).
        boolean relayout = layoutDirty || faceSignature() != lastFaceSig
                || linkLocked == f_97732_.isLinkOwned();
        // linkLocked holds !isLinkOwned() from the last layout, so the equality test at the end of
        // the condition is true exactly when the lock state has flipped since then. The link
        // toggle and lock-note rows were baked into widget positions at layout time, so a flip
        // must rebuild them.
        if (relayout) {
            layoutDirty = false;
            lastFaceSig = faceSignature();
            m_232761_();
        }
        // Accelerated/overdrive are only available where the tier supports modes.
        boolean supported = f_97732_.supportsModes();
        if (modeButtons[1] != null && modeButtons[2] != null) {
            // Modes 1 and 2 are re-enabled every frame, so a tier change takes effect without a
            // relayout.
            modeButtons[1].f_93623_ = supported;
            modeButtons[2].f_93623_ = supported;
        }
        if (redstoneButton != null) redstoneButton.m_93666_(redstoneLabel());
        if (linkButton != null) linkButton.m_93666_(linkLabel());
        if (linkToggle != null) {
            // Visibility is set every frame from showLink, so a rebuild that creates the toggle
            // hidden is corrected on the next frame.
            linkToggle.f_93624_ = showLink;
            if (showLink) {
                linkToggle.m_93666_(linkToggleLabel());
                // Only the link's owner may flip it; anyone else just sees the state.
                linkToggle.f_93623_ = f_97732_.isLinkOwned();
            }
        }
        // Belt buttons only show with the face flap.
        for (int i = 0; i < faceButtons.length; i++) {
            // Face buttons are created hidden in init and shown only while the face flap is open.
            if (faceButtons[i] != null) faceButtons[i].f_93624_ = showFaces;
        }
        // Render the whole GUI (background panels, widgets, labels) in the LOGICAL (scaled) space so
        // everything shrinks as one; the mouse is converted with the same scale (identity at scale 1).
        if (guiScale < 1f) {
            var pose = g.m_280168_();
            pose.m_85836_();
            pose.m_85841_(guiScale, guiScale, 1f);
            // The mouse is converted with the same scale as the pose, so hover highlights match
            // the shrunk widgets.
            super.m_88315_(g, (int) toLogicalX(mouseX), (int) toLogicalY(mouseY), partialTick);
            pose.m_85849_();
        } else {
            super.m_88315_(g, mouseX, mouseY, partialTick);
        }
        if (!tooltipLines.isEmpty()) {
            // Drawn after the scale pose is popped and with the raw mouse, so tooltips stay full
            // size at the real cursor even when the panel is shrunk. The lines were collected
            // during the scaled super render.
            g.m_280677_(f_96547_, tooltipLines, Optional.empty(), mouseX, mouseY);
        }
    }
}
