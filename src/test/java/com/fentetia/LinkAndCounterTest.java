/*
 * Checks the per-owner, per-tier link registry that ties accelerators together, and the growth
 * counter that grants an advancement. Before each test Steve places two Quantum accelerators 40
 * blocks apart and an Ultimate one, and a second player, Alex, places a Quantum one, so each test
 * has a peer of the same owner and tier, one of another tier and one of another owner. The link
 * tests show how countLinked and the linkAll, mode and redstone settings follow placing, chunk
 * loading and removal. The counter tests read saved totals from the level's data storage and check
 * the botanico_cuantico advancement.
 */
package com.fentetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.me.Grid;

import com.fentetia.GrowthAcceleratorTiers.LinkNetwork;
import com.fentetia.GrowthAcceleratorTiers.TieredBE;
import com.fentetia.gui.GrowthMode;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LinkAndCounterTest extends TestGame {
    private ServerPlayer steve;
    private ServerPlayer alex;
    private TieredBE first;
    private TieredBE second;
    private TieredBE otherTier;
    private TieredBE otherOwner;

    @BeforeEach
    void placeAccelerators() {
        steve = player;
        // Alex joins as a second player, so his accelerator has another owner UUID.
        alex = new ServerPlayer(server, new GameProfile(UUID.randomUUID(), "Alex"));
        server.m_6846_().placeNewPlayer(alex);
        first = TestGame.place(steve, GrowthAcceleratorTiers.QUANTUM_ITEM.get(), new BlockPos(0, 64, 0));
        // At x = 40 this one's chunk can be unloaded while first's stays loaded.
        second = TestGame.place(steve, GrowthAcceleratorTiers.QUANTUM_ITEM.get(), new BlockPos(40, 64, 0));
        otherTier = TestGame.place(steve, GrowthAcceleratorTiers.ULTIMATE_ITEM.get(), new BlockPos(4, 64, 0));
        otherOwner = TestGame.place(alex, GrowthAcceleratorTiers.QUANTUM_ITEM.get(), new BlockPos(8, 64, 0));
    }

    @Test
    void theLinkNetworkFollowsPlacingRemovalAndChunkLoading() {
        // countLinked includes the accelerator itself: first sees itself and second, and the
        // others see only themselves.
        assertEquals(2, first.countLinked());
        assertEquals(1, otherTier.countLinked());
        assertEquals(1, otherOwner.countLinked());
        // Unloading second's chunk drops it from the count and loading brings it back; removing
        // the block drops it for good.
        level.unloadChunk(second.m_58899_());
        assertEquals(1, first.countLinked());
        level.loadChunk(second.m_58899_());
        assertEquals(2, first.countLinked());
        level.setBlock(second.m_58899_(), Blocks.AIR.m_49966_());
        assertEquals(1, first.countLinked());
    }

    @Test
    void linkAllSpreadsModeAndRedstoneToTheSameOwnersTierOnly() {
        // Reads the block entity now at second's position from the level.
        TieredBE loaded = (TieredBE) level.m_7702_(second.m_58899_());
        // Before linkAll is on, a mode change stays local.
        first.setMode(GrowthMode.ACCELERATED);
        assertEquals(GrowthMode.NORMAL, loaded.getMode());
        // Turning linkAll on spreads the flag itself to peers.
        first.setLinkAll(true);
        assertTrue(loaded.isLinkAll());
        first.setMode(GrowthMode.OVERDRIVE);
        first.setRedstonePause(true);
        assertEquals(GrowthMode.OVERDRIVE, loaded.getMode());
        assertTrue(loaded.isRedstonePause());
        // Accelerators of another tier or another owner are left unchanged.
        for (TieredBE other : new TieredBE[] {otherTier, otherOwner}) {
            assertFalse(other.isLinkAll());
            assertEquals(GrowthMode.NORMAL, other.getMode());
            assertFalse(other.isRedstonePause());
        }
        // A stale registry entry is checked against the loaded block entity's owner.
        LinkNetwork.track(level, steve.m_20148_(), 4, otherOwner.m_58899_());
        first.setMode(GrowthMode.ACCELERATED);
        assertEquals(GrowthMode.NORMAL, otherOwner.getMode());
        // An unloaded peer is left alone.
        level.unloadChunk(second.m_58899_());
        LinkNetwork.track(level, steve.m_20148_(), 4, second.m_58899_());
        first.setMode(GrowthMode.NORMAL);
        level.loadChunk(second.m_58899_());
        // While second was unloaded, first's change to NORMAL did not reach it, so it still holds
        // ACCELERATED from the change before.
        assertEquals(GrowthMode.ACCELERATED, ((TieredBE) level.m_7702_(second.m_58899_())).getMode());
    }

    @Test
    void withoutLinkBroadcastOnlyLinkAllItselfSpreads() {
        server.runCommand(TestGame.Source.at(4).stack(), "fentetia config behavior.linkBroadcast false");
        first.setLinkAll(true);
        first.setMode(GrowthMode.OVERDRIVE);
        first.setRedstonePause(true);
        // With linkBroadcast off, linkAll still reaches peers both on and off, but the mode and
        // redstone pause do not.
        assertTrue(second.isLinkAll());
        assertEquals(GrowthMode.NORMAL, second.getMode());
        assertFalse(second.isRedstonePause());
        first.setLinkAll(false);
        assertFalse(second.isLinkAll());
    }

    private Advancement goal() {
        // The advancement the growth counter grants.
        return server.m_129889_().m_136041_(new ResourceLocation("fentetia", "botanico_cuantico"));
    }

    private long total(UUID owner) {
        // Reads the owner's total as a long from the Counts tag of the growth counter data, keyed
        // by the UUID string.
        return level.m_8895_().m_164861_(GrowthCounterData::load, GrowthCounterData::new, "fentetia_growth_counter")
                .m_7176_(new CompoundTag()).m_128469_("Counts").m_128454_(owner.toString());
    }

    @Test
    void theCycleThatCrossesTheGoalAwardsTheOnlineOwner() {
        Grid.of(level).setPowered(true);
        // 99,999 leaves Steve one grown plant short of 100,000.
        GrowthCounterData.count(level, steve.m_20148_(), 99_999);
        assertFalse(steve.m_8960_().isDone(goal()));
        level.setBlock(first.m_58899_().m_7494_(), Blocks.WHEAT.m_49966_());
        // Eleven ticks run one cycle that grows the wheat, Steve's 100,000th plant.
        TestGame.tick(server, 11);
        assertEquals(100_000, total(steve.m_20148_()));
        assertTrue(steve.m_8960_().isDone(goal()));
        // Alex's total was not raised, so he does not get it.
        assertFalse(alex.m_8960_().isDone(goal()));
    }

    @Test
    void totalsAreSavedAndAnOwnerPastTheGoalGetsItAtLogin() {
        // Alex is offline when his total passes the goal, so it cannot be granted then.
        server.m_6846_().remove(alex);
        GrowthCounterData.count(level, alex.m_20148_(), 100_050);
        GrowthCounterData.count(level, steve.m_20148_(), 10);
        assertFalse(alex.m_8960_().isDone(goal()));
        // Stopping and restarting from the same world checks that totals are saved.
        server.stop();

        server = TestGame.start(world);
        level = server.m_129783_();
        assertEquals(100_050, total(alex.m_20148_()));
        // Steve's 10 are far short of the goal.
        assertFalse(TestGame.player(server).m_8960_().isDone(goal()));
        // Alex logs back in with his own profile, and login grants the advancement because his
        // saved total is past 100,000.
        ServerPlayer returning = new ServerPlayer(server, alex.m_36316_());
        server.m_6846_().placeNewPlayer(returning);
        assertTrue(returning.m_8960_().isDone(goal()));
    }
}
