// Stand-in for AE2's AEBaseEntityBlock: a block with an AE2 block entity type, whose state follows it.
package appeng.block;

import appeng.blockentity.AEBaseBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AEBaseEntityBlock<T extends AEBaseBlockEntity> extends AEBaseBlock {
    private BlockEntityType<T> blockEntityType;

    protected AEBaseEntityBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Binds the block entity type; the tickers are unused here. */
    public void setBlockEntity(Class<T> blockEntityClass, BlockEntityType<T> type, Object clientTicker, Object serverTicker) {
        // AE2 also keeps the class and both tickers and hands a ticker out through getTicker, so
        // its block entities tick; this stub keeps only the type, so no ticker comes from it.
        blockEntityType = type;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return blockEntityType == null ? null : blockEntityType.create(pos, state);
    }

    protected BlockState updateBlockStateFromBlockEntity(BlockState currentState, T blockEntity) {
        return currentState;
    }

    @SuppressWarnings("unchecked")
    public BlockState stateFor(BlockState currentState, AEBaseBlockEntity blockEntity) {
        return updateBlockStateFromBlockEntity(currentState, (T) blockEntity);
    }

    /** A named item names the placed block entity. */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (stack.hasCustomHoverName() && level.m_7702_(pos) instanceof AEBaseBlockEntity blockEntity) {
            blockEntity.setName(stack.getHoverName().getString());
        }
    }
}
