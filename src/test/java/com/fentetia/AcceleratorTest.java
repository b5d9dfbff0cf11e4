/*
 * Drives single growth accelerators through TestGame's server, level and player, placing them with
 * TestGame.place, advancing time with TestGame.tick, then reading the block entity, its block
 * state and its AE grid node. The tests cover ownership and link tracking on placement, a grow
 * cycle on enabled faces, paying a cycle from grid power or from the internal AE buffer, and which
 * plants count as mature. They also cover idle charging and grid sleep, FE input, redstone
 * pausing, the statistics discount and the comparator output. Config values are changed through
 * the "fentetia config" command at permission level 4, and the tests read the new value straight
 * away. The figures used are 8192 AE/t for Quantum growth, a 32,768 AE buffer for Advanced and 512
 * AE/t of passive charge.
 */
package com.fentetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.capabilities.Capabilities;
import appeng.me.Grid;

import com.fentetia.GrowthAcceleratorTiers.TieredBE;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.KelpBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import org.junit.jupiter.api.Test;

/** An accelerator placed by the player, who faces north: its front is south, its growing faces east, west, up and down. */
class AcceleratorTest extends TestGame {

    /**
     * Builds a wheat state at the given AGE: 0 is freshly planted and 7 is the value the tests
     * treat as fully grown.
     */
    private static BlockState wheat(int age) {
        return Blocks.WHEAT.m_49966_().m_61124_(CropBlock.AGE, age);
    }

    /**
     * Works only where a block with CropBlock.AGE stands, so callers use it on wheat positions
     * alone.
     */
    private int ageAt(BlockPos at) {
        return level.m_8055_(at).m_61143_(CropBlock.AGE);
    }

    @Test
    void placingByAPlayerOwnsAndTracksIt() {
        // Five ticks run before placement, so the age check below shows the counter starts at
        // placement and not with the world: 7 ticks after placing reads 7, not 12.
        TestGame.tick(server, 5);
        TieredBE accelerator = TestGame.place(player, GrowthAcceleratorTiers.ELITE_ITEM.get(), pos);
        assertTrue(accelerator.isOwner(player));
        assertEquals("Steve", accelerator.getOwnerName());
        // The count is kept per owner UUID and tier, with 2 as the Elite tier number, and the
        // single entry here is this accelerator.
        assertEquals(1, GrowthAcceleratorTiers.LinkNetwork.count(level, player.m_20148_(), 2));
        TestGame.tick(server, 7);
        assertEquals(7, accelerator.getAgeTicks());
        assertEquals(Direction.SOUTH, accelerator.getFront());
        // Front and back are its grid sides.
        assertEquals(java.util.EnumSet.of(Direction.NORTH, Direction.SOUTH), accelerator.getMainNode().getExposedOnSides());
        // Cables attach to the back as covered and do not attach at all to a growing face such as
        // the top.
        assertEquals(appeng.api.util.AECableType.COVERED, accelerator.getCableConnectionType(Direction.NORTH));
        assertEquals(appeng.api.util.AECableType.NONE, accelerator.getCableConnectionType(Direction.UP));

        // At x = 8 the second accelerator is clear of the first one's faces.
        BlockPos other = new BlockPos(8, 64, 0);
        level.setBlock(other, GrowthAcceleratorTiers.ELITE.get().m_49966_());
        // A bare living entity places the block instead of a player, so no owner can be recorded.
        LivingEntity mob = new LivingEntity(level, UUID.randomUUID()) { };
        GrowthAcceleratorTiers.ELITE.get().m_6402_(level, other, level.m_8055_(other), mob, new ItemStack(GrowthAcceleratorTiers.ELITE_ITEM.get()));
        // This accelerator has no owner name and links to nothing, and the player's Elite count
        // stays at 1 because it is not registered under the player.
        TieredBE unowned = (TieredBE) level.m_7702_(other);
        assertNull(unowned.getOwnerName());
        assertEquals(0, unowned.countLinked());
        assertEquals(0, unowned.getAgeTicks());
        assertEquals(1, GrowthAcceleratorTiers.LinkNetwork.count(level, player.m_20148_(), 2));
    }

    @Test
    void aPoweredCycleGrowsWheatOnEnabledFacesOnly() {
        // With grid power on, the cycle is paid by the grid and not from the buffer.
        Grid.of(level).setPowered(true);
        TieredBE accelerator = TestGame.place(player, GrowthAcceleratorTiers.QUANTUM_ITEM.get(), pos);
        // Turns off face index 3; the wheat below then stays at age 0, while the wheat to the
        // north sits on the back, which is not a growing face.
        accelerator.setFaceEnabled(3, false);
        level.setBlock(pos.m_7494_(), wheat(0));
        level.setBlock(pos.m_7495_(), wheat(0));
        level.setBlock(pos.m_121945_(Direction.NORTH), wheat(0));
        // After one tick a plant has been found and the accelerator is working, but the wheat
        // above is still at 0, because growth lands when the cycle completes.
        TestGame.tick(server, 1);
        assertTrue(accelerator.isWorking());
        assertEquals(0, ageAt(pos.m_7494_()));
        assertTrue(level.m_8055_(pos).m_61143_(GrowthAcceleratorTiers.TieredBlock.POWERED));
        // Ten more ticks complete one cycle, which counts as one plant grown and 10 ticks of
        // growth time.
        TestGame.tick(server, 10);
        assertEquals(7, ageAt(pos.m_7494_()));
        assertEquals(0, ageAt(pos.m_7495_()));
        assertEquals(0, ageAt(pos.m_121945_(Direction.NORTH)));
        assertEquals(1, accelerator.getPlantsGrown());
        assertEquals(10, accelerator.getGrowthTimeTicks());
        // 8192 AE/t over the 10-tick cycle is 81,920 AE.
        assertEquals(8192 * 10, accelerator.getTotalEnergyUsed());
        // The grid pays while it grows: the demand is the AE/t plus the passive charge.
        accelerator.setFaceEnabled(3, true);
        // Re-enabling face 3 brings the young wheat below back into reach, so the demand is read
        // at once without a tick.
        assertEquals(8192 + 512, accelerator.getMainNode().getIdlePowerUsage());
    }

    @Test
    void withoutGridPowerACycleIsPaidFromTheBufferOrRefused() {
        // No grid power is set here, so the only source is the buffer filled on the next line.
        TieredBE accelerator = TestGame.place(player, GrowthAcceleratorTiers.QUANTUM_ITEM.get(), pos);
        accelerator.injectAEPower(100_000, Actionable.MODULATE);
        level.setBlock(pos.m_7494_(), wheat(0));
        TestGame.tick(server, 1);
        assertTrue(accelerator.isWorking());
        // Starting a cycle takes nothing from the buffer: the 100,000 is still whole after the
        // first tick.
        assertEquals(100_000, accelerator.getAECurrentPower());
        TestGame.tick(server, 10);
        assertEquals(7, ageAt(pos.m_7494_()));
        // One Quantum cycle costs 8192 × 10 = 81,920 AE, leaving 18,080 in the buffer.
        assertEquals(100_000 - 8192 * 10, accelerator.getAECurrentPower());
        // What is left cannot pay for another cycle.
        level.setBlock(pos.m_7494_(), wheat(0));
        // 18,080 AE is below the 81,920 a cycle needs, so after 15 ticks no cycle has started, the
        // replanted wheat stays at 0 and the buffer is untouched.
        TestGame.tick(server, 15);
        assertFalse(accelerator.isWorking());
        assertEquals(0, ageAt(pos.m_7494_()));
        assertEquals(100_000 - 8192 * 10, accelerator.getAECurrentPower());
        // While refused, it asks the grid only for the 1.0 AE/t keep-alive that
        // system.idleKeepAlive holds.
        assertEquals(1.0, accelerator.getMainNode().getIdlePowerUsage());
    }

    /**
     * Pairs a label, used as the failure message, with whether that layout should count as mature
     * and a setup that builds the layout around an accelerator position.
     */
    private record Plant(String name, boolean mature, java.util.function.Consumer<BlockPos> setup) {
    }

    private void set(BlockPos at, net.minecraft.world.level.block.Block block) {
        level.setBlock(at, block.m_49966_());
    }

    /**
     * Offsets only y, so above(at, 1) is the block directly on top of the accelerator.
     */
    private static BlockPos above(BlockPos at, int blocks) {
        return new BlockPos(at.m_123341_(), at.m_123342_() + blocks, at.m_123343_());
    }

    /**
     * Encloses a block on its top and four horizontal sides with stone; the side left open is the
     * one below, which for a block above an accelerator is the accelerator itself.
     */
    private void walls(BlockPos at) {
        for (Direction side : new Direction[] {Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
            set(at.m_121945_(side), Blocks.STONE);
        }
    }

    /**
     * Sets any integer age property, for plants whose age is not CropBlock.AGE.
     */
    private static BlockState aged(net.minecraft.world.level.block.Block block, net.minecraft.world.level.block.state.properties.IntegerProperty age, int value) {
        return block.m_49966_().m_61124_(age, value);
    }

    @Test
    void eachPlantKindCountsAsMatureByItsOwnRule() {
        // Grid power rules out a refusal for lack of energy, so isWorking reflects only whether
        // something in reach can still grow.
        Grid.of(level).setPowered(true);
        // Each pair sits on either side of one plant's rule: wheat 6 against 7, nether wart 2
        // against 3, cocoa 1 against 2, berries 2 against 3, kelp 24 against 25, a one-block
        // column against a capped or three-block one, 15 against 16 blocks, and vines with room
        // against vines blocked at their growing end.
        List<Plant> plants = List.of(
                new Plant("young wheat", false, at -> level.setBlock(at.m_7494_(), wheat(6))),
                new Plant("ripe wheat", true, at -> level.setBlock(at.m_7494_(), wheat(7))),
                new Plant("young nether wart", false, at -> level.setBlock(at.m_7494_(), aged(Blocks.NETHER_WART, NetherWartBlock.f_54967_, 2))),
                new Plant("ripe nether wart", true, at -> level.setBlock(at.m_7494_(), aged(Blocks.NETHER_WART, NetherWartBlock.f_54967_, 3))),
                new Plant("young cocoa", false, at -> level.setBlock(at.m_7494_(), aged(Blocks.COCOA, CocoaBlock.f_51736_, 1))),
                new Plant("ripe cocoa", true, at -> level.setBlock(at.m_7494_(), aged(Blocks.COCOA, CocoaBlock.f_51736_, 2))),
                new Plant("young berries", false, at -> level.setBlock(at.m_7494_(), aged(Blocks.SWEET_BERRY_BUSH, SweetBerryBushBlock.f_57244_, 2))),
                new Plant("ripe berries", true, at -> level.setBlock(at.m_7494_(), aged(Blocks.SWEET_BERRY_BUSH, SweetBerryBushBlock.f_57244_, 3))),
                new Plant("young kelp", false, at -> level.setBlock(at.m_7494_(), aged(Blocks.KELP, KelpBlock.f_53924_, 24))),
                new Plant("grown kelp", true, at -> level.setBlock(at.m_7494_(), aged(Blocks.KELP, KelpBlock.f_53924_, 25))),
                new Plant("walled budding amethyst", true, at -> { walls(at.m_7494_()); set(at.m_7494_(), Blocks.BUDDING_AMETHYST); }),
                new Plant("budding amethyst with a bud", false, at -> { walls(at.m_7494_()); set(at.m_7494_().m_121945_(Direction.EAST), Blocks.f_152494_); set(at.m_7494_(), Blocks.BUDDING_AMETHYST); }),
                new Plant("budding amethyst with room", false, at -> { walls(at.m_7494_()); set(at.m_7494_().m_121945_(Direction.EAST), Blocks.AIR); set(at.m_7494_(), Blocks.BUDDING_AMETHYST); }),
                new Plant("short sugar cane", false, at -> set(at.m_7494_(), Blocks.f_50130_)),
                new Plant("capped sugar cane", true, at -> { set(at.m_7494_().m_7494_(), Blocks.STONE); set(at.m_7494_(), Blocks.f_50130_); }),
                new Plant("full sugar cane", true, at -> { for (int y = 1; y <= 3; y++) set(above(at, y), Blocks.f_50130_); }),
                new Plant("short bamboo", false, at -> { for (int y = 1; y <= 15; y++) set(above(at, y), Blocks.f_50571_); }),
                new Plant("full bamboo", true, at -> { for (int y = 1; y <= 16; y++) set(above(at, y), Blocks.f_50571_); }),
                new Plant("weeping vines with room", false, at -> set(at.m_7495_(), Blocks.f_50702_)),
                new Plant("weeping vines on the ground", true, at -> { set(at.m_7495_().m_7495_(), Blocks.STONE); set(at.m_7495_(), Blocks.f_50702_); }),
                new Plant("cave vines with room", false, at -> set(at.m_7495_(), Blocks.f_152538_)),
                new Plant("cave vines body", true, at -> set(at.m_7495_(), Blocks.f_152539_)),
                new Plant("twisting vines with room", false, at -> set(at.m_7494_(), Blocks.f_50704_)),
                new Plant("twisting vines under a roof", true, at -> { set(at.m_7494_().m_7494_(), Blocks.STONE); set(at.m_7494_(), Blocks.f_50704_); }));
        List<TieredBE> accelerators = new java.util.ArrayList<>();
        for (int i = 0; i < plants.size(); i++) {
            // The accelerators are 8 blocks apart on x, so no layout is in reach of a neighbour;
            // the 24 layouts span x = 0 to 184.
            BlockPos at = new BlockPos(i * 8, 64, 0);
            accelerators.add(TestGame.place(player, GrowthAcceleratorTiers.ADVANCED_ITEM.get(), at));
            // Each layout is built after its accelerator is placed and before any tick, so the
            // first cycle check sees it complete.
            plants.get(i).setup().accept(at);
        }
        TestGame.tick(server, 1);
        for (int i = 0; i < plants.size(); i++) {
            // A mature plant leaves the accelerator idle and an immature one sets it working, so
            // isWorking must be the opposite of mature.
            assertEquals(!plants.get(i).mature(), accelerators.get(i).isWorking(), plants.get(i).name());
        }
    }

    @Test
    void plantsThatGrowBeyondTheirBlockCountAsGrown() {
        Grid.of(level).setPowered(true);
        TieredBE accelerator = TestGame.place(player, GrowthAcceleratorTiers.QUANTUM_ITEM.get(), pos);
        set(pos.m_7494_(), Blocks.f_50130_);
        set(pos.m_7495_(), Blocks.f_50702_);
        set(pos.m_121945_(Direction.EAST), Blocks.OAK_SAPLING);
        // Eleven ticks are one tick to find the plants plus one ten-tick cycle, as in the wheat
        // test.
        TestGame.tick(server, 11);
        // The column on top grew by one block to two blocks tall, with air above it.
        assertEquals(Blocks.f_50130_, level.m_8055_(above(pos, 2)).m_60734_());
        assertEquals(Blocks.AIR, level.m_8055_(above(pos, 3)).m_60734_());
        // Below, the block that was placed has changed and a new block of the placed kind now
        // stands one lower, so that plant grew downward by one.
        assertEquals(Blocks.f_50703_, level.m_8055_(pos.m_7495_()).m_60734_());
        assertEquals(Blocks.f_50702_, level.m_8055_(pos.m_7495_().m_7495_()).m_60734_());
        // The block placed on the east face has become a log.
        assertEquals(Blocks.OAK_LOG, level.m_8055_(pos.m_121945_(Direction.EAST)).m_60734_());
        // The cane, the vine and the sapling each grew once: only a column's top block grows.
        assertEquals(3, accelerator.getPlantsGrown());
        // A walled budding amethyst gets its ticks though mature, and grows buds where it has room.
        set(pos.m_121945_(Direction.WEST), Blocks.BUDDING_AMETHYST);
        // Twenty ticks give the walled amethyst two cycles of ticks.
        TestGame.tick(server, 20);
        BlockPos budding = pos.m_121945_(Direction.WEST);
        List<net.minecraft.world.level.block.Block> buds = List.of(Blocks.f_152495_, Blocks.f_152494_, Blocks.f_152493_, Blocks.f_152492_);
        // The check accepts any of the four blocks on any side, because the test does not fix
        // which side gets a bud or at which stage.
        assertTrue(java.util.Arrays.stream(Direction.values()).anyMatch(side -> buds.contains(level.m_8055_(budding.m_121945_(side)).m_60734_())));
    }

    @Test
    void requireGridPowerRefusesToRunFromTheBuffer() {
        // Permission level 4 is enough to run the config command.
        TestGame.Source op = TestGame.Source.at(4);
        server.runCommand(op.stack(), "fentetia config behavior.requireGridPower true");
        TieredBE accelerator = TestGame.place(player, GrowthAcceleratorTiers.ADVANCED_ITEM.get(), pos);
        // Fills the Advanced buffer to its full 32,768 AE, so energy alone would not stop a cycle.
        accelerator.injectAEPower(32_768, Actionable.MODULATE);
        level.setBlock(pos.m_7494_(), wheat(0));
        // With requireGridPower on and no grid power, 25 ticks pass with no cycle, no growth and
        // nothing drawn from the buffer.
        TestGame.tick(server, 25);
        assertFalse(accelerator.isWorking());
        assertEquals(0, ageAt(pos.m_7494_()));
        assertEquals(32_768, accelerator.getAECurrentPower());
    }

    @Test
    void withNothingToGrowItIdlesChargesAndSleepsOnceFull() {
        Grid.of(level).setPowered(true);
        TieredBE accelerator = TestGame.place(player, GrowthAcceleratorTiers.ADVANCED_ITEM.get(), pos);
        // Only fully grown wheat is in reach, so the demand is the 1.0 keep-alive plus the 512
        // charge, with no growth cost.
        level.setBlock(pos.m_7494_(), wheat(7));
        assertEquals(1.0 + 512, accelerator.getMainNode().getIdlePowerUsage());
        // 512 AE a tick while the buffer has room: 512 on the first call, then 5120 a cycle.
        TestGame.tick(server, 61);
        assertFalse(accelerator.isWorking());
        // After 61 ticks the buffer holds 512 + 6 × 5120 = 31,232 AE, short of the 32,768
        // capacity, so the node is still awake.
        assertEquals(512 + 6 * 5120, accelerator.getAECurrentPower());
        assertFalse(Grid.of(level).isSleeping(accelerator.getMainNode()));
        // Ten more ticks add up to 5120, more than the 1,536 still free, so the buffer fills, the
        // node sleeps and the demand drops back to the keep-alive.
        TestGame.tick(server, 10);
        assertTrue(accelerator.isBufferFull());
        assertTrue(Grid.of(level).isSleeping(accelerator.getMainNode()));
        assertEquals(1.0, accelerator.getMainNode().getIdlePowerUsage());
        // A changed neighbour wakes it.
        level.setBlock(pos.m_7494_(), wheat(0));
        // Setting the neighbouring block is enough to wake the node, with no tick run.
        assertFalse(Grid.of(level).isSleeping(accelerator.getMainNode()));
    }

    @Test
    void feIsTakenOnTopAndBottomAtTheConfiguredRate() {
        // feInput is TOP_BOTTOM here, so only up and down expose FE, as the three capability
        // checks show.
        TieredBE accelerator = TestGame.place(player, GrowthAcceleratorTiers.ADVANCED_ITEM.get(), pos);
        IEnergyStorage top = accelerator.getCapability(ForgeCapabilities.ENERGY, Direction.UP).resolve().orElseThrow();
        assertTrue(accelerator.getCapability(ForgeCapabilities.ENERGY, Direction.DOWN).isPresent());
        assertFalse(accelerator.getCapability(ForgeCapabilities.ENERGY, Direction.NORTH).isPresent());
        // A simulated receive reports the full amount but stores nothing.
        assertEquals(1001, top.receiveEnergy(1001, true));
        assertEquals(0, accelerator.getAECurrentPower());
        assertEquals(1001, top.receiveEnergy(1001, false));
        // At 2 FE per AE, 1001 FE becomes 500.5 AE, and the FE view reports the buffer back as
        // 1001.
        assertEquals(500.5, accelerator.getAECurrentPower());
        assertEquals(1001, top.getEnergyStored());
        // The FE capacity is the 32,768 AE buffer times 2.
        assertEquals(65_536, top.getMaxEnergyStored());
        // An oversized offer is clipped to the 64,535 FE still free; once full, further and
        // negative offers take nothing, and extraction is refused.
        assertEquals(65_536 - 1001, top.receiveEnergy(100_000, false));
        assertEquals(0, top.receiveEnergy(10, false));
        assertEquals(0, top.receiveEnergy(-5, false));
        assertFalse(top.canExtract());
        assertEquals(0, top.extractEnergy(100, false));

        server.runCommand(TestGame.Source.at(4).stack(), "fentetia config system.fePerAE 4");
        server.runCommand(TestGame.Source.at(4).stack(), "fentetia config system.feInput ALL_SIDES");
        // With 4 FE per AE the same 32,768 AE buffer reads as 131,072 FE.
        assertEquals(32_768 * 4, top.getMaxEnergyStored());
        // With ALL_SIDES every face offers FE, and the in-world grid node host is present on every
        // face as well.
        for (Direction side : Direction.values()) {
            assertTrue(accelerator.getCapability(ForgeCapabilities.ENERGY, side).isPresent(), side.name());
            assertTrue(accelerator.getCapability(Capabilities.IN_WORLD_GRID_NODE_HOST, side).isPresent(), side.name());
        }
    }

    @Test
    void aRedstoneSignalPausesItWhileRedstonePauseIsOn() {
        Grid.of(level).setPowered(true);
        TieredBE accelerator = TestGame.place(player, GrowthAcceleratorTiers.QUANTUM_ITEM.get(), pos);
        accelerator.setRedstonePause(true);
        level.setBlock(pos.m_7494_(), wheat(0));
        // The first tick starts a cycle before any signal exists.
        TestGame.tick(server, 1);
        assertTrue(accelerator.isWorking());
        BlockPos signal = pos.m_121945_(Direction.NORTH);
        // A redstone block on the back supplies the signal.
        level.setBlock(signal, Blocks.REDSTONE_BLOCK.m_49966_());
        // The lock stops growth: after 25 ticks the wheat is still at 0, the demand is only the
        // keep-alive and the block state shows locked and not powered.
        TestGame.tick(server, 25);
        assertTrue(accelerator.isRedstoneLocked());
        assertFalse(accelerator.isWorking());
        assertEquals(0, ageAt(pos.m_7494_()));
        assertEquals(1.0, accelerator.getMainNode().getIdlePowerUsage());
        BlockState state = level.m_8055_(pos);
        assertTrue(state.m_61143_(GrowthAcceleratorTiers.TieredBlock.REDSTONE_LOCKED) && !state.m_61143_(GrowthAcceleratorTiers.TieredBlock.POWERED));

        // The signal gone, the next due cycle turns it working and the one after grows.
        level.setBlock(signal, Blocks.AIR.m_49966_());
        // 25 ticks cover the cycle that notices the signal is gone and starts working, and the one
        // after, which takes the wheat to 7.
        TestGame.tick(server, 25);
        assertFalse(accelerator.isRedstoneLocked());
        assertEquals(7, ageAt(pos.m_7494_()));

        accelerator.setRedstonePause(false);
        level.setBlock(signal, Blocks.REDSTONE_BLOCK.m_49966_());
        // With the pause off, a signal does not lock it, checked straight after the block is set.
        assertFalse(accelerator.isRedstoneLocked());
    }

    @Test
    void maxedStatisticsDiscountThePower() {
        TieredBE accelerator = TestGame.place(player, GrowthAcceleratorTiers.QUANTUM_ITEM.get(), pos);
        // The statistics are written into the saved tag and loaded back, the same path a save and
        // reload takes.
        net.minecraft.nbt.CompoundTag saved = accelerator.saveWithoutMetadata();
        saved.m_128356_("PlantsGrown", 1_400);
        saved.m_128356_("GrowthTime", 1_000_000);
        accelerator.load(saved);
        // 1,400 plants grown and 1,000,000 growth ticks give a 20% discount.
        assertEquals(20, accelerator.getPowerDiscountPercent());
        // 8192 less 20% is 6553.6, which is reported as 6554.
        assertEquals(6554, accelerator.getPowerPerTick());
        server.runCommand(TestGame.Source.at(4).stack(), "fentetia config behavior.powerDiscount false");
        // Turning behavior.powerDiscount off restores the full 8192 though the statistics are
        // unchanged.
        assertEquals(8192, accelerator.getPowerPerTick());
    }

    @Test
    void theComparatorFollowsTheBufferFill() {
        TieredBE accelerator = TestGame.place(player, GrowthAcceleratorTiers.ADVANCED_ITEM.get(), pos);
        GrowthAcceleratorTiers.TieredBlock block = GrowthAcceleratorTiers.ADVANCED.get();
        assertTrue(block.m_7278_(level.m_8055_(pos)));
        assertEquals(0, block.m_6782_(level.m_8055_(pos), level, pos));
        accelerator.injectAEPower(16_384, Actionable.MODULATE);
        // Half of the 32,768 buffer reads 8 of 15.
        assertEquals(8, block.m_6782_(level.m_8055_(pos), level, pos));
        accelerator.injectAEPower(1, Actionable.MODULATE);
        // Past half, the overfill is capped at a full buffer, which reads 15.
        accelerator.injectAEPower(100_000, Actionable.MODULATE);
        assertEquals(15, block.m_6782_(level.m_8055_(pos), level, pos));
        // The position above holds no accelerator, so it reads 0.
        assertEquals(0, block.m_6782_(level.m_8055_(pos.m_7494_()), level, pos.m_7494_()));
    }
}
