// Stand-in for Minecraft's BuddingAmethystBlock: grows a bud on an open side, then the bud's next stage.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BuddingAmethystBlock extends Block {
    public BuddingAmethystBlock() {
        super(BlockBehaviour.Properties.of());
    }

    /** canClusterGrowAtState: air, or a water source */
    public static boolean m_152734_(BlockState state) {
        return state.m_60795_() || state.m_60713_(Blocks.WATER);
    }

    @Override
    public boolean isRandomlyTicking(BlockState state) {
        return true;
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Acts on every random tick here, but vanilla goes ahead on only one tick in five.
        BlockPos target = pos.m_121945_(Direction.values()[random.m_188503_(6)]);
        BlockState there = level.m_8055_(target);
        Block next = m_152734_(there) ? Blocks.f_152495_
                : there.m_60713_(Blocks.f_152495_) ? Blocks.f_152494_
                : there.m_60713_(Blocks.f_152494_) ? Blocks.f_152493_
                : there.m_60713_(Blocks.f_152493_) ? Blocks.f_152492_ : null;
        if (next != null) level.setBlock(target, next.m_49966_());
    }
}
