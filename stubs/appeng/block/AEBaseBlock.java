// Stand-in for AE2's AEBaseBlock: a block whose states carry its orientation strategy's properties.
package appeng.block;

import appeng.api.orientation.IOrientationStrategy;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public abstract class AEBaseBlock extends Block {
    protected AEBaseBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public static BlockBehaviour.Properties metalProps() {
        // Only the strength is set here; AE2's metal properties also give a metal sound and map
        // colour.
        return BlockBehaviour.Properties.of().m_60913_(2.2F, 11.0F);
    }

    public abstract IOrientationStrategy getOrientationStrategy();

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        getOrientationStrategy().getProperties().forEach(builder::m_61104_);
    }

    /** The block faces the player placing it. */
    @Override
    public BlockState getStateForPlacement(Player placer) {
        // m_6350_ gives a horizontal direction, so a block placed here never faces up or down;
        // AE2's facing strategy can, from where the player looks.
        return getOrientationStrategy().setFacing(m_49966_(), placer.m_6350_().m_122424_());
    }
}
