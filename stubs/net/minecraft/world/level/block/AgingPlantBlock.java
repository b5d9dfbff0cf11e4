// Stand-in helper for vanilla plants that grow one AGE step per random tick up to their maximum.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public abstract class AgingPlantBlock extends Block {
    protected AgingPlantBlock() {
        super(BlockBehaviour.Properties.of());
    }

    protected abstract IntegerProperty age();

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(age());
    }

    @Override
    public boolean isRandomlyTicking(BlockState state) {
        return state.m_61143_(age()) < age().max();
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Every random tick here adds one age step, but vanilla plants roll a chance before they
        // grow.
        if (isRandomlyTicking(state)) level.setBlock(pos, state.m_61124_(age(), state.m_61143_(age()) + 1));
    }
}
