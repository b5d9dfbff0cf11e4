// Stand-in for Minecraft's Level: block states and block entities by position, game time, and a
// client copy that follows the server's blocks in single player.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Long, List<CompoundTag>> unloadedChunks = new HashMap<>();
    private final RandomSource random = RandomSource.create(20_120_125L);
    protected long gameTime;
    /** The client's copy of this level, in single player. */
    public Level clientCopy;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return clientSide;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** getRandom */
    public RandomSource m_213780_() {
        return random;
    }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.m_49966_());
    }

    /** getBlockEntity */
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** isEmptyBlock */
    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    /** isLoaded */
    public boolean m_46749_(BlockPos pos) {
        return !unloadedChunks.containsKey(chunk(pos));
    }

    /** hasNeighborSignal: a redstone power source next to pos */
    public boolean m_276867_(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            BlockState neighbor = m_8055_(pos.m_121945_(direction));
            if (neighbor.m_60734_().isSignalSource(neighbor)) return true;
        }
        return false;
    }

    /**
     * Sets a block: a changed block removes the old block entity and makes the new block's one,
     * the client copy follows, the six neighbours are notified, and a new block entity is loaded.
     */
    public void setBlock(BlockPos pos, BlockState state) {
        BlockPos at = pos.m_7949_();
        BlockState old = m_8055_(at);
        if (old == state) return;
        states.put(at, state);
        BlockEntity entity = blockEntities.get(at);
        if (entity != null && old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(at);
            entity.m_7651_();
            entity = null;
        }
        boolean fresh = false;
        if (entity != null) {
            entity.setBlockState(state);
        } else if ((entity = state.m_60734_().newBlockEntity(at, state)) != null) {
            entity.setLevel(this);
            blockEntities.put(at, entity);
            fresh = true;
        }
        if (clientCopy != null) clientCopy.setBlock(at, state);
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = at.m_121945_(direction);
            BlockState neighbor = m_8055_(neighborPos);
            neighbor.m_60734_().m_6861_(neighbor, this, neighborPos, state.m_60734_(), at, false);
        }
        if (fresh) entity.onLoad();
    }

    private static long chunk(BlockPos pos) {
        return (long) (pos.m_123341_() >> 4) << 32 | (pos.m_123343_() >> 4) & 0xFFFFFFFFL;
    }

    /** Unloads the chunk holding pos: its block entities are saved, told, and dropped. */
    public void unloadChunk(BlockPos pos) {
        List<CompoundTag> saved = new ArrayList<>();
        for (BlockPos at : new HashSet<>(blockEntities.keySet())) {
            if (chunk(at) != chunk(pos)) continue;
            BlockEntity entity = blockEntities.remove(at);
            CompoundTag tag = entity.saveWithoutMetadata();
            tag.m_128405_("x", at.m_123341_());
            tag.m_128405_("y", at.m_123342_());
            tag.m_128405_("z", at.m_123343_());
            saved.add(tag);
            entity.onChunkUnloaded();
        }
        unloadedChunks.put(chunk(pos), saved);
    }

    /** Loads the chunk holding pos again: its block entities are made from their saved data. */
    public void loadChunk(BlockPos pos) {
        for (CompoundTag tag : unloadedChunks.remove(chunk(pos))) {
            BlockPos at = new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z"));
            BlockState state = m_8055_(at);
            BlockEntity entity = state.m_60734_().newBlockEntity(at, state);
            entity.load(tag);
            entity.setLevel(this);
            blockEntities.put(at, entity);
            entity.onLoad();
        }
    }
}
