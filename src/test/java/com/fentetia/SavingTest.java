/*
 * Checks that an accelerator's state persists. It covers every field through a chunk unload and
 * reload, and a tag with out-of-range, wrongly typed or missing entries. It also covers the custom
 * name reaching the level's client copy, and a right-click filling in an owner name the loaded
 * data lacked. The bare helper sets blocks directly, so those block entities start with no owner
 * or name, unlike ones made by TestGame.place.
 */
package com.fentetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.me.Grid;

import com.fentetia.GrowthAcceleratorTiers.TieredBE;
import com.fentetia.gui.GrowthMode;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class SavingTest extends TestGame {

    /** A block entity as the level makes it, without a placer. */
    private TieredBE bare(GrowthAcceleratorTiers.TieredBlock block, BlockPos at) {
        // Setting the block state makes the level create the block entity; no player takes part,
        // so no owner is recorded.
        level.setBlock(at, block.m_49966_());
        return (TieredBE) level.m_7702_(at);
    }

    @Test
    void everyFieldSurvivesAChunkUnloadAndLoad() {
        Grid.of(level).setPowered(true);
        // Three ticks pass before placing, so the age checked after reload (11) counts only the
        // ticks after placing.
        TestGame.tick(server, 3);
        TieredBE before = TestGame.place(player, GrowthAcceleratorTiers.QUANTUM_ITEM.get(), pos);
        level.setBlock(pos.m_7494_(), Blocks.WHEAT.m_49966_());
        TestGame.tick(server, 11);
        before.setMode(GrowthMode.OVERDRIVE);
        before.setRedstonePause(true);
        before.setLinkAll(true);
        // Turning face 1 off clears bit 1 of the all-faces mask 0b1111, giving 0b1101.
        before.setFaceEnabled(1, false);
        before.setName("Farm");
        before.injectAEPower(1234, Actionable.MODULATE);

        level.unloadChunk(pos);
        assertNull(level.m_7702_(pos));
        // While the chunk is unloaded, the owner has no tier 4 accelerator in the link network;
        // after reloading, countLinked is back to 1.
        assertEquals(0, GrowthAcceleratorTiers.LinkNetwork.count(level, player.m_20148_(), 4));
        level.loadChunk(pos);
        TieredBE after = (TieredBE) level.m_7702_(pos);
        assertNotSame(before, after);
        assertEquals(GrowthMode.OVERDRIVE, after.getMode());
        assertTrue(after.isRedstonePause() && after.isLinkAll());
        assertEquals(0b1101, after.getSideMask());
        assertTrue(after.isOwner(player));
        assertEquals("Steve", after.getOwnerName());
        assertEquals(1, after.getPlantsGrown());
        assertEquals(10, after.getGrowthTimeTicks());
        // Ten growth ticks at 8,192 AE each.
        assertEquals(8192 * 10, after.getTotalEnergyUsed());
        assertEquals(before.getAgeTicks(), after.getAgeTicks());
        assertEquals(11, after.getAgeTicks());
        assertEquals(before.getAECurrentPower(), after.getAECurrentPower());
        assertEquals("Farm", after.m_7770_().getString());
        assertEquals(1, after.countLinked());
    }

    @Test
    void loadTagClampsAndCleansWhatItReads() {
        TieredBE accelerator = bare(GrowthAcceleratorTiers.ADVANCED.get(), pos);
        CompoundTag tag = new CompoundTag();
        // Mode 7 does not exist and falls back to Normal here, whereas the in-game tooltip code
        // clamps 7 to Overdrive.
        tag.m_128405_("GrowthMode", 7);
        // Only the low four face bits are kept, so 0x35 gives 0x5.
        tag.m_128405_("SideMask", 0x35);
        tag.m_128356_("GrowthTime", -50);
        tag.m_128356_("PlantsGrown", 9);
        tag.m_128347_("TotalEnergy", Double.NaN);
        // The owner name is taken as the text after the dash with the trailing space trimmed,
        // which gives Alex.
        tag.m_128359_("OwnerName", "Old farm — Alex ");
        tag.m_128405_("AgaBufferMax", 100_000);
        tag.m_128347_("internalCurrentPower", 90_000);
        // Stored as a string instead of a boolean, so it reads as false.
        tag.m_128359_("RedstonePause", "yes");
        accelerator.load(tag);
        assertEquals(GrowthMode.NORMAL, accelerator.getMode());
        assertEquals(0x5, accelerator.getSideMask());
        assertEquals(0, accelerator.getGrowthTimeTicks());
        assertEquals(9, accelerator.getPlantsGrown());
        assertEquals(0, accelerator.getTotalEnergyUsed());
        assertEquals("Alex", accelerator.getOwnerName());
        assertEquals(100_000, accelerator.getBuffer());
        assertEquals(90_000, accelerator.getAECurrentPower());
        assertEquals(false, accelerator.isRedstonePause());

        // In the second load, absent entries reset, so the side mask goes back to 0xF. A name that
        // is only a dash becomes null, a buffer of 10 leaves 100,000 in place, and a negative
        // total energy reads 0.
        CompoundTag blank = new CompoundTag();
        blank.m_128359_("OwnerName", " — ");
        blank.m_128405_("AgaBufferMax", 10);
        blank.m_128347_("TotalEnergy", -3);
        accelerator.load(blank);
        assertNull(accelerator.getOwnerName());
        assertEquals(0xF, accelerator.getSideMask());
        assertEquals(100_000, accelerator.getBuffer());
        assertEquals(0, accelerator.getTotalEnergyUsed());
    }

    @Test
    void theCustomNameCrossesToTheClientCopy() {
        // A named item names the block it places.
        player.placeBlock(new ItemStack(GrowthAcceleratorTiers.ELITE_ITEM.get()).setHoverName(Component.m_237113_("Farm — Steve")), pos);
        TieredBE accelerator = (TieredBE) level.m_7702_(pos);
        // The client copy must already hold the name that the server block took from the item.
        TieredBE client = (TieredBE) level.clientCopy.m_7702_(pos);
        assertEquals("Farm — Steve", client.m_7770_().getString());
        accelerator.setName("é".repeat(100));
        // markForUpdate sends the change to the client copy, and the 100-character name arrives
        // cut to 64.
        accelerator.markForUpdate();
        assertEquals("é".repeat(64), client.m_7770_().getString());
        // Loading an empty tag drops the name, and after the update the client copy has none.
        accelerator.load(new CompoundTag());
        accelerator.markForUpdate();
        assertNull(client.m_7770_());
    }

    @Test
    void rightClickingFillsAMissingOwnerName() {
        TieredBE online = bare(GrowthAcceleratorTiers.ADVANCED.get(), pos);
        CompoundTag owned = new CompoundTag();
        // Only the owner's UUID is given, so no name is loaded.
        owned.m_128362_("Owner", player.m_20148_());
        online.load(owned);
        assertNull(online.getOwnerName());
        // On an Advanced block the right-click returns PASS and opens no menu, yet fills in the
        // name of the online player with that UUID.
        assertEquals(InteractionResult.PASS, player.useBlock(pos));
        assertEquals("Steve", online.getOwnerName());
        assertNull(player.containerMenu);

        BlockPos other = new BlockPos(5, 64, 0);
        TieredBE offline = bare(GrowthAcceleratorTiers.ELITE.get(), other);
        CompoundTag named = new CompoundTag();
        // The owner is not online, so the name is taken instead from the part of customName after
        // the dash.
        named.m_128362_("Owner", UUID.randomUUID());
        named.m_128359_("customName", "North farm — Alex");
        offline.load(named);
        player.useBlock(other);
        assertEquals("Alex", offline.getOwnerName());
    }
}
