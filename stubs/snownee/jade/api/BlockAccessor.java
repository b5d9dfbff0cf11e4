// Stand-in for Jade's BlockAccessor.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;

public class BlockAccessor implements Accessor<BlockHitResult> {
    private final Block block;
    private final BlockEntity blockEntity;
    /**
     * Starts empty and nothing here fills it; Jade's holds data the server sent.
     */
    private final CompoundTag serverData = new CompoundTag();

    public BlockAccessor(Block block, BlockEntity blockEntity) {
        this.block = block;
        this.blockEntity = blockEntity;
    }

    public Block getBlock() {
        return block;
    }

    public BlockEntity getBlockEntity() {
        return blockEntity;
    }

    @Override
    public CompoundTag getServerData() {
        return serverData;
    }
}
