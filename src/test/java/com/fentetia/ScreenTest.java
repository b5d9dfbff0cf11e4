/*
 * Renders the accelerator screen and the mod's config screen at fixed GUI sizes, then checks the
 * drawn text, tooltips, widget positions and clicks. Widgets are found by their index in the
 * screen's widget list, so the indices used here follow the screen's layout order. Every render
 * adds its text to drawn, and after each test checkTexts fails if any of that text still holds a
 * raw translation key. The Minecraft instance is shared between tests, so checkTexts also restores
 * the GUI size and the single-player server.
 */
package com.fentetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentetia.GrowthAcceleratorTiers.TieredBE;
import com.fentetia.gui.AgaConfigScreen;
import com.fentetia.gui.GrowthMode;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScreenTest extends TestGame {
    /**
     * Indices of the three flap toggle buttons in the accelerator screen's widget list.
     */
    private static final int LINK = 4;
    private static final int FACES = 5;
    private static final int INFO = 6;

    private final Minecraft minecraft = Minecraft.m_91087_();
    /**
     * All text rendered during one test, checked once the test ends.
     */
    private final List<String> drawn = new ArrayList<>();
    private TieredBE accelerator;

    @BeforeEach
    void placeAccelerator() {
        // JUnit runs TestGame's startWorld first, so each new world gets a freshly placed Quantum.
        accelerator = TestGame.place(player, GrowthAcceleratorTiers.QUANTUM_ITEM.get(), pos);
    }

    @AfterEach
    void checkTexts() {
        // Restores what openAt and the remote-server test change on the shared client; JUnit runs
        // TestGame's stopWorld after this method.
        minecraft.guiWidth = 427;
        minecraft.guiHeight = 240;
        minecraft.singleplayerServer = server;
        // Every text drawn came from the lang file: no raw key shows.
        assertTrue(drawn.stream().noneMatch(text -> text.contains("fentetia.")), () -> String.join("\n", drawn));
    }

    private void openAt(int width, int height) {
        minecraft.guiWidth = width;
        minecraft.guiHeight = height;
        player.useBlock(pos);
    }

    /**
     * Each render's text also goes into drawn, so hovered tooltips are checked for raw keys as
     * well.
     */
    private List<String> render(int mouseX, int mouseY) {
        List<String> texts = minecraft.renderScreen(mouseX, mouseY).drawnText;
        drawn.addAll(texts);
        return texts;
    }

    private AbstractWidget widget(int index) {
        return minecraft.screen.widgets().get(index);
    }

    private void click(AbstractWidget widget, double scale) {
        minecraft.screen.m_6375_((widget.m_252754_() + widget.m_5711_() / 2.0) * scale, (widget.m_252907_() + widget.m_93694_() / 2.0) * scale, 0);
        // Each click is followed by a render whose text also joins drawn.
        render(0, 0);
    }

    @Test
    void thePanelShowsStatusSpeedCostEnergyAndModes() {
        openAt(427, 240);
        List<String> texts = render(0, 0);
        // An empty buffer reads 0 / 4.19M and 0%, and the unpowered block shows Offline.
        for (String expected : List.of("Quantum Growth Accelerator", "Offline", "Ignores redstone", "Speed", "16 ticks/cycle", "Cost", "8,192 AE/t",
                "Energy", "0 / 4.19M", "0%", "Normal", "18 ticks/cycle", "Redstone", ": off", "Link:", "Single", "Faces", "i")) {
            assertTrue(texts.contains(expected), expected + " in " + texts);
        }
        // Hovering the Accelerated row (the panel is centred at 98, 26) shows its tooltip.
        assertTrue(render(98 + 20, 26 + 120).contains("Accelerated: 18 ticks per plant, 16,384 AE/t"));
        // Hovering 80 units below the panel top shows the exact stored amount, and 8 units below
        // it shows the owner.
        assertTrue(render(98 + 20, 26 + 80).contains("Stored: 0 / 4.19M AE"));
        assertTrue(render(98 + 20, 26 + 8).contains("Owner: Steve"));
    }

    @Test
    void theFlapsOpenOneAtATimeBesideThePanel() {
        openAt(427, 240);
        click(widget(LINK), 1);
        List<String> texts = render(0, 0);
        // The link flap lists the linked count and both link choices.
        assertTrue(texts.containsAll(List.of("Link", "1 linked", "Single", "All")), texts.toString());
        // The panel moved right to make room: the flap docks at the screen's left edge.
        assertEquals(148, widget(0).m_252754_());
        // The panel's first widget moves from 106 to 148, which is 42 units to the right.
        assertEquals(8, widget(7).m_252754_());
        click(widget(FACES), 1);
        texts = render(0, 0);
        // Opening the faces flap closes the link flap, so its count text is gone.
        assertTrue(texts.contains("Faces") && !texts.contains("1 linked"), texts.toString());
        click(widget(INFO), 1);
        texts = render(0, 0);
        assertTrue(texts.containsAll(List.of("Statistics", "Growth time", "0s", "Plants grown", "Energy spent", "Age")), texts.toString());
        assertFalse(texts.contains("Right"));
        // Tooltip of the Growth time row, hovered inside the flap near its left edge.
        assertTrue(render(8 + 20, 26 + 30).contains("Time spent growing plants (10% discount when full)"));
        click(widget(INFO), 1);
        // Closing the open flap returns the panel's first widget to x 106.
        assertEquals(106, widget(0).m_252754_());
    }

    @Test
    void onASmallScreenTheOpenFlapShrinksPanelAndFlapAndClicksStillReachTheButtons() {
        openAt(320, 200);
        // With no flap open the panel fits at scale 1, and its first widget is at 53.
        assertEquals(45 + 8, widget(0).m_252754_());
        click(widget(FACES), 1);
        // Flap and panel together take 370 by 188 units with a 4-unit margin on each side. The
        // scale is min(312/370, 192/188) = min(0.843, 1.021), so the width decides and the scale
        // is about 0.843.
        double scale = Math.min((320 - 8) / 370.0, (200 - 8) / 188.0);
        // Laid out in the scaled space: the flap at the left margin, the panel after it.
        assertEquals(4 + 136 + 4 + 8, widget(0).m_252754_());
        // Widget positions are in scaled units, so these clicks multiply by scale to land on the
        // mode button and the face 0 button.
        click(widget(2), scale);
        assertEquals(GrowthMode.OVERDRIVE, accelerator.getMode());
        click(widget(8), scale);
        assertFalse(accelerator.isFaceEnabled(0));
        click(widget(FACES), scale);
        assertEquals(45 + 8, widget(0).m_252754_());
    }

    @Test
    void eachFaceButtonTakesTheBeltSlotFacingWherePlayerLooks() {
        openAt(427, 240);
        click(widget(FACES), 1);
        // Slot positions inside the faces flap, with y measured from 26 units below the screen
        // top: upper, lower, left and right.
        int[][] slots = {{8, 25}, {8, 83}, {8, 54}, {80, 54}};
        // The player placed the block facing north, so its faces are east, west, up and down.
        Direction[] facings = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
        // expected[f][face] picks the slot for each face. Looking north, face 0 (east) takes slot
        // 3 at (80, 54) and face 2 (up) takes slot 0 at (8, 25).
        int[][] expected = {{3, 2, 0, 1}, {2, 3, 0, 1}, {0, 1, 2, 3}, {1, 0, 2, 3}};
        for (int f = 0; f < facings.length; f++) {
            // Only the client player turns, and the following render places the buttons for that
            // facing.
            minecraft.f_91074_.moveTo(minecraft.level, pos.m_252807_(), facings[f]);
            render(0, 0);
            for (int face = 0; face < 4; face++) {
                AbstractWidget button = widget(8 + face);
                int[] slot = slots[expected[f][face]];
                assertEquals(slot[0], button.m_252754_(), facings[f] + " face " + face);
                assertEquals(slot[1] + 26, button.m_252907_(), facings[f] + " face " + face);
            }
        }
    }

    @Test
    void theConfigScreenEditsSavesAndReturnsToTheModList() throws Exception {
        // The screen that Done and Escape must return to.
        Screen modList = new Screen(Component.m_237113_("Mods")) { };
        minecraft.m_91152_(modList);
        ConfigScreenHandler.openConfigScreen(minecraft, "fentetia", modList);
        assertInstanceOf(AgaConfigScreen.class, minecraft.screen);
        // Speed tab: row 3 is quantumSpeed; its "-" and "+" follow the four tabs.
        click(widget(4 + 3 * 2 + 1), 1);
        assertEquals(17, GrowthAcceleratorConfig.QUANTUM_SPEED.get());
        // Row 6's "+" is pressed sixty times through the mouse handler, one unit inside the
        // button's corner, with no render between presses; the value ends at 256.
        for (int i = 0; i < 60; i++) minecraft.screen.m_6375_(widget(4 + 6 * 2 + 1).m_252754_() + 1, widget(4 + 6 * 2 + 1).m_252907_() + 1, 0);
        assertEquals(256, GrowthAcceleratorConfig.MAX_TICKS_PER_CYCLE.get());
        // On tab 1, row 0's "+" raises advanced power from 64 to 72 and its "-" then lowers it to
        // 63, so the two steps differ.
        click(widget(1), 1);
        click(widget(4 + 1), 1);
        assertEquals(64 + 8, GrowthAcceleratorConfig.ADVANCED_POWER.get());
        click(widget(4), 1);
        assertEquals(72 - 9, GrowthAcceleratorConfig.ADVANCED_POWER.get());
        // On tab 2, row 0's "+" sets idle keep-alive to 1.5, and widget 10, the "-" of row 3,
        // turns FE input to all sides.
        click(widget(2), 1);
        click(widget(4 + 1), 1);
        assertEquals(1.5, GrowthAcceleratorConfig.idleKeepAlive());
        click(widget(4 + 6), 1);
        assertTrue(GrowthAcceleratorConfig.feAllSides());
        // On tab 3, the first row button turns stats tracking off, which is drawn as OFF.
        click(widget(3), 1);
        click(widget(4), 1);
        assertFalse(GrowthAcceleratorConfig.statsTracking());
        assertTrue(render(0, 0).contains("OFF"));
        for (int tab = 0; tab < 4; tab++) {
            click(widget(tab), 1);
            assertReadoutsStandBetweenTheirButtons();
            // The config panel is 252 by 232 and centred, giving left 87 and top 4. Row r is
            // hovered at y 4 + 46 + 18r + 2, which adds each row's tooltip to drawn.
            int left = (427 - 252) / 2;
            for (int row = 0; row < 7; row++) render(left + 20, (240 - 232) / 2 + 46 + row * 18 + 2);
        }
        // Done saves the file and goes back to the mod list.
        click(widget(minecraft.screen.widgets().size() - 1), 1);
        assertSame(modList, minecraft.screen);
        // The file in the world's serverconfig folder must hold the edited values.
        String toml = Files.readString(world.resolve("serverconfig/fentetia-server.toml"));
        assertTrue(toml.contains("quantumSpeed = 17") && toml.contains("feInput = \"ALL_SIDES\"") && toml.contains("statsTracking = false"), toml);

        // Reset restores the defaults; Escape saves too.
        ConfigScreenHandler.openConfigScreen(minecraft, "fentetia", modList);
        // Reset is the second-to-last widget.
        click(widget(minecraft.screen.widgets().size() - 2), 1);
        assertEquals(16, GrowthAcceleratorConfig.QUANTUM_SPEED.get());
        minecraft.screen.keyPressed(Screen.KEY_ESCAPE, 0, 0);
        assertSame(modList, minecraft.screen);
        assertTrue(Files.readString(world.resolve("serverconfig/fentetia-server.toml")).contains("quantumSpeed = 16"));
    }

    /** Each -/+ row's value is drawn whole and centred in the gap between its "-" and "+" buttons. */
    private void assertReadoutsStandBetweenTheirButtons() {
        // The image is drawn at twice the layout scale, so every layout coordinate is doubled
        // below.
        java.awt.image.BufferedImage image = minecraft.renderScreen(0, 0).image;
        List<AbstractWidget> widgets = minecraft.screen.widgets();
        for (int i = 0; i + 1 < widgets.size(); i++) {
            AbstractWidget minus = widgets.get(i);
            if (!minus.m_6035_().getString().equals("-")) continue;
            // The gap runs from the right edge of "-" to the left edge of the next widget, its
            // "+", over the height of "-".
            int from = (minus.m_252754_() + minus.m_5711_()) * 2, to = widgets.get(i + 1).m_252754_() * 2, y = minus.m_252907_() * 2;
            int first = to, last = from;
            for (int x = from; x < to; x++) {
                for (int dy = 0; dy < minus.m_93694_() * 2; dy++) {
                    // Every pixel whose colour is not this one counts as ink.
                    if (image.getRGB(x, y + dy) != 0xFF0E141B) {
                        first = Math.min(first, x);
                        last = Math.max(last, x);
                    }
                }
            }
            // Some ink must be found, and the space to its left must equal the space to its right
            // within 4 pixels. For a gap 100..140 with ink at 110..128, the sides are 10 and 11.
            assertTrue(first < to && Math.abs((first - from) - (to - 1 - last)) <= 4, "readout of row at y " + y / 2 + ": ink " + first + ".." + last + " in " + from + ".." + to);
        }
    }

    @Test
    void onARemoteServerTheConfigButtonPointsToTheCommand() {
        Screen modList = new Screen(Component.m_237113_("Mods")) { };
        minecraft.m_91152_(modList);
        // With no single-player server the config screen does not open, and the player gets a chat
        // hint instead.
        minecraft.singleplayerServer = null;
        ConfigScreenHandler.openConfigScreen(minecraft, "fentetia", modList);
        assertSame(modList, minecraft.screen);
        assertEquals("Server config: use /fentetia config", minecraft.f_91074_.messages.get(0).getString());
    }
}
