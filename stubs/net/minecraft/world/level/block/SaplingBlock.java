// Stand-in for Minecraft's SaplingBlock: a random tick grows it into a tree (a log block).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class SaplingBlock extends Block {
    public SaplingBlock() {
        super(BlockBehaviour.Properties.of());
    }

    @Override
    public boolean isRandomlyTicking(BlockState state) {
        return true;
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        level.setBlock(pos, Blocks.OAK_LOG.m_49966_());
    }
}
