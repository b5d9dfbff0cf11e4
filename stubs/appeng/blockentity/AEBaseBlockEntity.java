// Stand-in for AE2's AEBaseBlockEntity: custom name, orientation, tag and stream data, and
// markForUpdate (the block state follows the block entity; the client copy gets the stream).
package appeng.blockentity;

import appeng.api.orientation.BlockOrientation;
import appeng.api.orientation.RelativeSide;
import appeng.block.AEBaseBlock;
import appeng.block.AEBaseEntityBlock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AEBaseBlockEntity extends BlockEntity {
    private static final Map<BlockEntityType<?>, Item> ITEMS = new HashMap<>();

    private Component customName;

    protected AEBaseBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static void registerBlockEntityItem(BlockEntityType<?> type, Item item) {
        ITEMS.put(type, item);
    }

    /** The item this block entity drops as. */
    public Item getItemFromBlockEntity() {
        return ITEMS.get(getType());
    }

    /** getCustomName: null when unnamed */
    public Component m_7770_() {
        return customName;
    }

    public void setName(String name) {
        customName = Component.m_237113_(name);
    }

    public BlockOrientation getOrientation() {
        return BlockOrientation.get(((AEBaseBlock) m_58900_().m_60734_()).getOrientationStrategy().getFacing(m_58900_()));
    }

    public Direction getFront() {
        return getOrientation().getSide(RelativeSide.FRONT);
    }

    public Direction getTop() {
        return getOrientation().getSide(RelativeSide.TOP);
    }

    protected void onOrientationChanged(BlockOrientation orientation) {
    }

    @Override
    public void setBlockState(BlockState state) {
        BlockOrientation before = getOrientation();
        super.setBlockState(state);
        if (!getOrientation().equals(before)) onOrientationChanged(getOrientation());
    }

    public boolean isClientSide() {
        return m_58904_() != null && m_58904_().m_5776_();
    }

    @Override
    public void onLoad() {
        // onReady runs at once here; AE2 defers it to the block entity's first server tick.
        if (!isClientSide()) onReady();
    }

    /** Runs once the block entity is in a server level. */
    public void onReady() {
    }

    @Override
    public final void load(CompoundTag tag) {
        loadTag(tag);
    }

    public void loadTag(CompoundTag tag) {
        customName = tag.m_128441_("customName") ? Component.m_237113_(tag.m_128461_("customName")) : null;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        if (customName != null) tag.m_128359_("customName", customName.getString());
    }

    protected void writeToStream(FriendlyByteBuf data) {
    }

    protected boolean readFromStream(FriendlyByteBuf data) {
        return false;
    }

    public void markForUpdate() {
        Level level = m_58904_();
        if (level == null || level.m_5776_()) return;
        if (m_58900_().m_60734_() instanceof AEBaseEntityBlock<?> block) {
            level.setBlock(m_58899_(), block.stateFor(m_58900_(), this));
        }
        if (level.clientCopy != null && level.clientCopy.m_7702_(m_58899_()) instanceof AEBaseBlockEntity client) {
            FriendlyByteBuf data = new FriendlyByteBuf();
            writeToStream(data);
            // The stream goes straight to the client copy here and readFromStream's result is
            // dropped; AE2 sends it in an update packet and re-renders when it returns true.
            client.readFromStream(data);
        }
    }
}
