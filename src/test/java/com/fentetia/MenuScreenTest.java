/*
 * Checks the accelerator's container menu from both sides. Right-clicking opens a server menu and
 * a client screen whose menu mirrors the server's values, and clicks on the screen travel back to
 * change the block entity. The server refuses buttons that a non-owner or a lower tier may not
 * use. The menu closes when the player walks off, changes level or the block is replaced. Every
 * test starts in TestGame's fresh world with the player moved to the block first, and reads the
 * client side through the shared Minecraft instance's current screen.
 */
package com.fentetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.me.Grid;

import com.fentetia.GrowthAcceleratorTiers.TieredBE;
import com.fentetia.gui.GrowthAcceleratorMenu;
import com.fentetia.gui.GrowthAcceleratorScreen;
import com.fentetia.gui.GrowthMode;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The accelerator is placed by the player facing north at pos: its front is south. */
class MenuScreenTest extends TestGame {
    private final Minecraft minecraft = Minecraft.m_91087_();

    {
        // Instance initializers run after TestGame's field initializer, so this replaces its
        // default position for every test in this class.
        pos = new BlockPos(-70_000, -60, 70_000);
    }

    @BeforeEach
    void standAtTheBlock() {
        // JUnit runs TestGame's startWorld before this subclass method, so player and level
        // already exist here. Facing north is what turns the placed accelerator's front to the
        // south, as the class comment states.
        player.moveTo(level, pos.m_252807_(), Direction.NORTH);
    }

    /**
     * Returns the server-side block entity; the client screen that the right-click opens is read
     * afterwards from minecraft.screen.
     */
    private TieredBE open(net.minecraft.world.item.Item item) {
        TieredBE accelerator = TestGame.place(player, item, pos);
        player.useBlock(pos);
        return accelerator;
    }

    private GrowthAcceleratorScreen screen() {
        // Null passes the cast, so with no screen open the failure appears in getMenu; any other
        // screen type fails here with a ClassCastException.
        return (GrowthAcceleratorScreen) minecraft.screen;
    }

    private GrowthAcceleratorMenu clientMenu() {
        return screen().getMenu();
    }

    /** A left click at the middle of a widget, given in the screen's (logical) layout at a scale. */
    private void click(AbstractWidget widget, double scale) {
        // Aims at the widget's centre in layout units and multiplies by scale, because the screen
        // takes mouse positions in its scaled space. A widget at x 100 of width 20 at scale 0.8 is
        // clicked at x 88. The final 0 is the left button.
        minecraft.screen.m_6375_((widget.m_252754_() + widget.m_5711_() / 2.0) * scale, (widget.m_252907_() + widget.m_93694_() / 2.0) * scale, 0);
    }

    private AbstractWidget widget(int index) {
        return minecraft.screen.widgets().get(index);
    }

    @Test
    void rightClickingAnUltimateOrQuantumOpensItsMenuAndScreen() {
        // Both tiers are placed in turn at the same pos, and the block is cleared at the end of
        // each pass so the next item is placed on air.
        for (var item : List.of(GrowthAcceleratorTiers.ULTIMATE_ITEM.get(), GrowthAcceleratorTiers.QUANTUM_ITEM.get())) {
            TieredBE accelerator = open(item);
            assertInstanceOf(GrowthAcceleratorMenu.class, player.containerMenu);
            // The client player's open menu must be the very object the screen shows, and its
            // container id must match the server's.
            assertSame(minecraft.f_91074_.containerMenu, clientMenu());
            assertEquals(player.containerMenu.f_38840_, clientMenu().f_38840_);
            assertEquals(accelerator.getTier(), clientMenu().getTier());
            // Tier 3 must be titled Ultimate, and the other tier in this loop Quantum.
            assertEquals(accelerator.getTier() == 3 ? "Ultimate Growth Accelerator" : "Quantum Growth Accelerator", minecraft.screen.getTitle().getString());
            level.setBlock(pos, Blocks.AIR.m_49966_());
        }
        // An Elite block set directly and right-clicked with no screen open leaves the screen
        // null, so Elite opens no such screen.
        level.setBlock(pos, GrowthAcceleratorTiers.ELITE.get().m_49966_());
        minecraft.m_91152_(null);
        player.useBlock(pos);
        assertNull(minecraft.screen);
    }

    @Test
    void theClientMenuReadsTheServersValues() {
        // A powered grid and wheat above let the Quantum work for 11 ticks before the menu opens,
        // which gives the non-zero statistics checked below.
        Grid.of(level).setPowered(true);
        player.moveTo(level, pos.m_252807_(), Direction.NORTH);
        TieredBE accelerator = TestGame.place(player, GrowthAcceleratorTiers.QUANTUM_ITEM.get(), pos);
        level.setBlock(pos.m_7494_(), Blocks.WHEAT.m_49966_());
        TestGame.tick(server, 11);
        // The owner name goes in through a save, edit and load round trip, and the client must
        // show exactly what was loaded, character for character.
        net.minecraft.nbt.CompoundTag saved = accelerator.saveWithoutMetadata();
        saved.m_128359_("OwnerName", "\uFF21lex");
        accelerator.load(saved);
        accelerator.setMode(GrowthMode.OVERDRIVE);
        accelerator.setRedstonePause(true);
        accelerator.setLinkAll(true);
        accelerator.setFaceEnabled(2, false);
        // Power is injected so that the buffer is charging, and the menu must report the same
        // stored amount and percentage as the block entity.
        accelerator.injectAEPower(3_000_000, Actionable.MODULATE);
        player.useBlock(pos);
        GrowthAcceleratorMenu menu = clientMenu();
        assertEquals(GrowthMode.OVERDRIVE, menu.getMode());
        assertEquals(accelerator.getEnergyStoredAE(), menu.getEnergyStored());
        assertEquals(accelerator.getEnergyPercent(), menu.getEnergyPercent());
        assertTrue(menu.isRedstonePause() && menu.isLinkAll() && menu.isPoweredFromGrid() && menu.isCharging() && menu.supportsModes());
        assertEquals(4, menu.getTier());
        assertEquals(20, menu.getMultiplier());
        // Overdrive costs five times the 8,192 AE/t base, which is 40,960. The 81,920 total below
        // is ten growth ticks at 8,192, spent before the mode was switched.
        assertEquals(8192 * 5, menu.getPower());
        assertEquals(4_194_304, menu.getBuffer());
        assertEquals(1, menu.getLinkCount());
        assertTrue(menu.isLinkOwned());
        assertEquals(1, menu.getPlantsGrown());
        assertEquals(10, menu.getGrowthTimeTicks());
        assertEquals(81_920, menu.getTotalEnergyUsed());
        assertEquals(accelerator.getAgeTicks(), menu.getAgeTicks());
        assertEquals(0, menu.getPowerDiscount());
        assertFalse(menu.isFaceEnabled(2));
        assertTrue(menu.isFaceEnabled(3));
        // Placed facing north, face indices 0 to 3 stand for east, west, up and down, so face 2
        // (up) is the one disabled above.
        assertEquals(List.of(Direction.EAST, Direction.WEST, Direction.UP, Direction.DOWN),
                List.of(0, 1, 2, 3).stream().map(i -> Direction.m_122376_(menu.getFaceDir(i))).toList());
        assertEquals(pos, menu.blockPos());
        assertEquals("\uFF21lex", menu.getOwnerName());
        // Later changes arrive with the server's tick.
        accelerator.setMode(GrowthMode.ACCELERATED);
        TestGame.tick(server, 1);
        assertEquals(GrowthMode.ACCELERATED, menu.getMode());
    }

    @Test
    void screenButtonsReachTheServerMenu() {
        TieredBE accelerator = open(GrowthAcceleratorTiers.ULTIMATE_ITEM.get());
        // Widget 2 is the mode button: on an Ultimate one click moves Normal to Overdrive, on both
        // the block entity and the client menu.
        click(widget(2), 1);
        assertEquals(GrowthMode.OVERDRIVE, accelerator.getMode());
        assertEquals(GrowthMode.OVERDRIVE, clientMenu().getMode());
        click(widget(3), 1);
        assertTrue(accelerator.isRedstonePause());
        // Widget 5 opens the faces flap; after a render, its face 0 button is index 8. Widget 4
        // then swaps in the link flap, whose All button is index 7.
        click(widget(5), 1);
        minecraft.renderScreen(0, 0);
        click(widget(8), 1);
        assertFalse(accelerator.isFaceEnabled(0));
        assertFalse(clientMenu().isFaceEnabled(0));
        click(widget(4), 1);
        minecraft.renderScreen(0, 0);
        click(widget(7), 1);
        assertTrue(accelerator.isLinkAll());
        // Turning link-all on reports All as the player's first message.
        assertEquals("All", player.messages.get(0).getString());
    }

    @Test
    void onlyTheOwnerMayToggleLinkAllAndModesNeedATierThatHasThem() {
        TieredBE accelerator = open(GrowthAcceleratorTiers.QUANTUM_ITEM.get());
        // A second player who is not the owner.
        ServerPlayer alex = new ServerPlayer(server, new GameProfile(UUID.randomUUID(), "Alex"));
        server.m_6846_().placeNewPlayer(alex);
        alex.moveTo(level, pos.m_252807_(), Direction.SOUTH);
        // Builds Alex's menu directly with container id 9 instead of by a right-click, so button
        // ids can be sent to the server-side menu by hand.
        GrowthAcceleratorMenu menu = (GrowthAcceleratorMenu) accelerator.m_7208_(9, alex.inventory, alex);
        // Button 4 is link-all: for a non-owner the call still returns true but changes nothing
        // and answers with a message.
        assertTrue(menu.m_6366_(alex, 4));
        assertFalse(accelerator.isLinkAll());
        assertEquals("Only the owner can change the link", alex.messages.get(0).getString());
        assertTrue(menu.m_6366_(player, 4));
        assertTrue(accelerator.isLinkAll());
        assertEquals("All", player.messages.get(player.messages.size() - 1).getString());
        // Ids 9 and -1 match no button and are rejected with false.
        assertFalse(menu.m_6366_(player, 9));
        assertFalse(menu.m_6366_(player, -1));

        BlockPos elitePos = pos.m_121945_(Direction.EAST).m_121945_(Direction.EAST);
        TieredBE elite = TestGame.place(player, GrowthAcceleratorTiers.ELITE_ITEM.get(), elitePos);
        GrowthAcceleratorMenu eliteMenu = (GrowthAcceleratorMenu) elite.m_7208_(10, player.inventory, player);
        // Elite has no modes: button 2 returns false and the mode stays Normal, while button 3
        // (redstone pause) still works on Elite.
        assertFalse(eliteMenu.m_6366_(player, 2));
        assertEquals(GrowthMode.NORMAL, elite.getMode());
        assertTrue(eliteMenu.m_6366_(player, 3));
        assertTrue(elite.isRedstonePause());
    }

    @Test
    void theMenuClosesWhenThePlayerLeavesOrTheBlockIsReplaced() {
        open(GrowthAcceleratorTiers.QUANTUM_ITEM.get());
        // The block centre is at x + 0.5, so these positions are 7.9 and then 8.1 blocks away. The
        // menu survives the first, and on the tick after the second it closes along with the
        // client screen.
        player.moveTo(level, new Vec3(pos.m_123341_() + 8.4, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5), Direction.NORTH);
        TestGame.tick(server, 1);
        assertNotNull(player.containerMenu);
        player.moveTo(level, new Vec3(pos.m_123341_() + 8.6, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5), Direction.NORTH);
        TestGame.tick(server, 1);
        assertNull(player.containerMenu);
        assertNull(minecraft.screen);

        player.moveTo(level, pos.m_252807_(), Direction.NORTH);
        player.useBlock(pos);
        // After the move to another level the menu rejects a button at once, and the next tick
        // closes it.
        player.moveTo(new ServerLevel(server, world.resolve("nether")), pos.m_252807_(), Direction.NORTH);
        assertFalse(player.containerMenu.m_6366_(player, 3));
        TestGame.tick(server, 1);
        assertNull(player.containerMenu);

        player.moveTo(level, pos.m_252807_(), Direction.NORTH);
        player.useBlock(pos);
        // Replacing the block with a fresh Quantum still closes the menu, since the new block
        // entity at pos is not the one the menu opened on.
        level.setBlock(pos, Blocks.AIR.m_49966_());
        level.setBlock(pos, GrowthAcceleratorTiers.QUANTUM.get().m_49966_());
        TestGame.tick(server, 1);
        assertNull(player.containerMenu);
    }
}
