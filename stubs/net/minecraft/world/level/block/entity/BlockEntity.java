// Stand-in for Minecraft's BlockEntity, with Forge's capability and load hooks.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockPos pos;
    private BlockState blockState;
    private Level level;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        this.type = type;
        this.pos = pos.m_7949_();
        this.blockState = blockState;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return pos;
    }

    /** getBlockState */
    public BlockState m_58900_() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        blockState = state;
    }

    /** getLevel */
    public Level m_58904_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** setChanged: the host saves every block entity when its chunk unloads, so there is nothing to mark. */
    public void m_6596_() {
    }

    /** setRemoved */
    public void m_7651_() {
        // Only drops capabilities here, but vanilla also flags the entity as removed.
        invalidateCaps();
    }

    /** saveAdditional */
    protected void m_183515_(CompoundTag tag) {
    }

    public CompoundTag saveWithoutMetadata() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
    }

    public void onLoad() {
    }

    public void onChunkUnloaded() {
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return LazyOptional.empty();
    }

    public void invalidateCaps() {
    }

    public void reviveCaps() {
    }
}
