// Stand-in for Minecraft's BlockItem: places its block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String getDescriptionId() {
        return block.m_7705_();
    }

    /**
     * Unlike the game, nothing checks the spot is free and the stack is not shrunk.
     */
    public void place(Level level, BlockPos pos, Player player, ItemStack stack) {
        BlockState state = block.getStateForPlacement(player);
        level.setBlock(pos, state);
        block.m_6402_(level, pos, state, player, stack);
    }
}
