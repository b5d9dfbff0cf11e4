/*
 * Checks what players see of an accelerator outside its own screen: the Jade energy line, the AE2
 * in-game tooltip, item tooltips, the creative tab and the client's spark particles. The Jade and
 * tooltip tests set stored power or tag data directly and read the resulting text. The particle
 * test drives the client block's display tick by hand and counts what lands in the particle
 * engine.
 */
package com.fentetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.client.render.effects.ParticleTypes;
import appeng.core.AEConfig;
import appeng.integration.modules.igtooltip.InGameTooltip;
import appeng.me.Grid;

import com.fentetia.GrowthAcceleratorTiers.TieredBE;
import com.fentetia.gui.GrowthMode;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import snownee.jade.Jade;
import snownee.jade.api.ui.IElement;

class TooltipAndParticleTest extends TestGame {
    @AfterEach
    void restoreEffects() {
        // AEConfig.instance() is shared between tests and the particle test turns effects off, so
        // they are switched back on here even if that test fails.
        AEConfig.instance().enableEffects = true;
    }

    private String jadeLine(TieredBE accelerator, double stored) {
        // Drains the buffer and then injects exactly stored, so the line shows that amount and
        // nothing left from an earlier call.
        accelerator.extractAEPower(accelerator.getAECurrentPower(), Actionable.MODULATE);
        accelerator.injectAEPower(stored, Actionable.MODULATE);
        List<IElement> elements = Jade.lookAt(level, accelerator.m_58899_()).elements;
        assertEquals(1, elements.size());
        // The bar's fill is stored divided by the block's maximum, compared as a float.
        assertEquals((float) (stored / accelerator.getAEMaxPower()), elements.get(0).progress());
        return elements.get(0).text().getString();
    }

    @Test
    void jadeShowsOneAePowerBarInsteadOfTheStockEnergyLines() {
        TieredBE quantum = TestGame.place(player, GrowthAcceleratorTiers.QUANTUM_ITEM.get(), pos);
        TieredBE advanced = TestGame.place(player, GrowthAcceleratorTiers.ADVANCED_ITEM.get(), new BlockPos(4, 64, 0));
        // Amounts are cut rather than rounded: 1,999 shows 1.99k, not 2.00k, and 999.9 shows 999.
        assertEquals("1.23M / 4.19M AE", jadeLine(quantum, 1_234_567));
        assertEquals("1.99k / 32.76k AE", jadeLine(advanced, 1_999));
        assertEquals("999 / 32.76k AE", jadeLine(advanced, 999.9));
        assertEquals("0 / 32.76k AE", jadeLine(advanced, 0));

        // Any other block keeps its stock energy line.
        IEnergyStorage cell = quantum.getCapability(ForgeCapabilities.ENERGY, Direction.UP).resolve().orElseThrow();
        Block battery = new Block(BlockBehaviour.Properties.of()) {
            @Override
            public BlockEntity newBlockEntity(BlockPos at, BlockState state) {
                return new BlockEntity(null, at, state) {
                    @Override
                    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
                        return cap == ForgeCapabilities.ENERGY ? LazyOptional.of(() -> cell).cast() : LazyOptional.empty();
                    }
                };
            }
        };
        level.setBlock(pos.m_7494_(), battery.m_49966_());
        List<IElement> elements = Jade.lookAt(level, pos.m_7494_()).elements;
        assertEquals(1, elements.size());
        assertEquals("minecraft:energy_storage", elements.get(0).getTag().toString());
        // The stock line reads the FE capability, which reports twice the AE amounts: 1,234,567
        // stored gives 2,469,134, and the 4,194,304 maximum gives 8,388,608.
        assertEquals("2469134 / 8388608 FE", elements.get(0).text().getString());
    }

    @Test
    void ae2sTooltipShowsTheModeAndTheOwner() {
        TieredBE accelerator = TestGame.place(player, GrowthAcceleratorTiers.ULTIMATE_ITEM.get(), pos);
        accelerator.setMode(GrowthMode.ACCELERATED);
        // A placed block has an owner, so the tooltip shows both lines.
        assertEquals(List.of("Mode: Accelerated", "Owner: Steve"), InGameTooltip.lookAt(player, accelerator).stream().map(Component::getString).toList());
        level.setBlock(pos.m_7494_(), GrowthAcceleratorTiers.ULTIMATE.get().m_49966_());
        // A block set without a placer gets only the mode line.
        assertEquals(List.of("Mode: Normal"), InGameTooltip.lookAt(player, level.m_7702_(pos.m_7494_())).stream().map(Component::getString).toList());
        // Data from elsewhere: an unknown mode id is clamped, a wrongly typed owner adds no line.
        CompoundTag data = new CompoundTag();
        data.m_128405_("Mode", 7);
        data.m_128405_("OwnerName", 5);
        // Mode 7 clamps to the highest mode, Overdrive, and -1 clamps to Normal. An OwnerName
        // stored as a number adds no owner line.
        assertEquals(List.of("Mode: Overdrive"), InGameTooltip.describe(accelerator, data).stream().map(Component::getString).toList());
        data.m_128405_("Mode", -1);
        assertEquals(List.of("Mode: Normal"), InGameTooltip.describe(accelerator, data).stream().map(Component::getString).toList());
    }

    @Test
    void itemTooltipsAndTheCreativeTabFollowTheConfig() {
        ItemStack quantum = new ItemStack(GrowthAcceleratorTiers.QUANTUM_ITEM.get());
        assertEquals(List.of("Quantum Growth Accelerator", "Tier: 4", "Speed: 16 growth ticks per cycle", "Cost: 8192 AE/t"),
                quantum.getTooltipLines(level, TooltipFlag.NORMAL).stream().map(Component::getString).toList());
        // Permission level 4 lets the config command run. The Quantum's 16 is then capped to 10 by
        // the per-cycle maximum, while the Advanced's 2 lies below it and is unchanged.
        server.runCommand(TestGame.Source.at(4).stack(), "fentetia config speed.maxTicksPerCycle 10");
        server.runCommand(TestGame.Source.at(4).stack(), "fentetia config energy.quantumPower 500");
        assertEquals("Speed: 10 growth ticks per cycle", quantum.getTooltipLines(level, TooltipFlag.NORMAL).get(2).getString());
        assertEquals("Cost: 500 AE/t", quantum.getTooltipLines(level, TooltipFlag.NORMAL).get(3).getString());
        assertEquals("Speed: 2 growth ticks per cycle", new ItemStack(GrowthAcceleratorTiers.ADVANCED_ITEM.get()).getTooltipLines(level, TooltipFlag.NORMAL).get(2).getString());

        var tab = GrowthAcceleratorTiers.TAB.get();
        assertEquals("Growth Accelerators", tab.getDisplayName().getString());
        // The Quantum item is the tab icon, and the tab lists the four tiers ending with the
        // tier-4 Quantum.
        assertEquals(GrowthAcceleratorTiers.QUANTUM_ITEM.get(), tab.getIconItem().getItem());
        assertEquals(List.of(GrowthAcceleratorTiers.ADVANCED_ITEM.get(), GrowthAcceleratorTiers.ELITE_ITEM.get(), GrowthAcceleratorTiers.ULTIMATE_ITEM.get(),
                GrowthAcceleratorTiers.QUANTUM_ITEM.get()), tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
    }

    private static boolean near(double a, double b) {
        // Tolerance for comparing computed particle coordinates.
        return Math.abs(a - b) < 1e-9;
    }

    private List<ParticleEngine.Particle> displayTicks(int count) {
        Minecraft minecraft = Minecraft.m_91087_();
        Level client = minecraft.level;
        // Clears what earlier calls left, then runs the block's display tick count times on the
        // client level's state at pos, so the returned list holds only this call's particles.
        minecraft.f_91061_.particles.clear();
        for (int i = 0; i < count; i++) {
            BlockState state = client.m_8055_(pos);
            state.m_60734_().m_214162_(state, client, pos, client.m_213780_());
        }
        return minecraft.f_91061_.particles;
    }

    @Test
    void aWorkingAcceleratorSparksBeyondAFreeSideOnTheClient() {
        Grid.of(level).setPowered(true);
        TestGame.place(player, GrowthAcceleratorTiers.QUANTUM_ITEM.get(), pos);
        level.setBlock(pos.m_7494_(), Blocks.WHEAT.m_49966_());
        // Before any server tick the client block does not spark, even with power on and wheat
        // above.
        assertEquals(0, displayTicks(20).size());
        TestGame.tick(server, 1);
        List<ParticleEngine.Particle> particles = displayTicks(40);
        // After one tick, each of the 40 display ticks adds exactly one lightning particle.
        assertTrue(particles.size() == 40 && particles.stream().allMatch(p -> p.type() == ParticleTypes.LIGHTNING));
        // Facing south: right is west. Each spark lies 0.1 beyond the east, west, north or south face.
        assertTrue(particles.stream().allMatch(p -> near(Math.abs(p.x() - 0.5), 0.6) || near(Math.abs(p.z() - 0.5), 0.6)));
        // With pos at 0, 64, 0, x 1.1 lies beyond the east face and z -0.1 lies beyond the north
        // face.
        assertTrue(particles.stream().anyMatch(p -> near(p.x(), 1.1)) && particles.stream().anyMatch(p -> near(p.z(), -0.1)));

        for (Direction side : new Direction[] {Direction.NORTH, Direction.EAST, Direction.WEST}) {
            // Stone on the north, east and west sides leaves south as the only free side, so every
            // spark sits at z 1.1.
            level.setBlock(pos.m_121945_(side), Blocks.STONE.m_49966_());
        }
        particles = displayTicks(40);
        assertTrue(!particles.isEmpty() && particles.stream().allMatch(p -> near(p.z(), 1.1)), particles.toString());
        level.setBlock(pos.m_121945_(Direction.SOUTH), Blocks.STONE.m_49966_());
        // With all four sides blocked, no spark appears.
        assertEquals(0, displayTicks(40).size());

        level.setBlock(pos.m_121945_(Direction.SOUTH), Blocks.AIR.m_49966_());
        // With AE2 effects off, no sparks appear even though the south side is free again.
        AEConfig.instance().enableEffects = false;
        assertEquals(0, displayTicks(40).size());
        AEConfig.instance().enableEffects = true;
        // Thirty more ticks let the wheat finish growing.
        TestGame.tick(server, 30);
        assertEquals(0, displayTicks(40).size(), "the wheat is grown, so it is no longer working");
    }
}
