// Stand-in for AE2's AENetworkPowerBlockEntity: an internal AE buffer, power sides, and the main
// grid node, which joins the level's grid once the block entity is ready.
package appeng.blockentity.grid;

import appeng.api.config.Actionable;
import appeng.api.inventories.InternalInventory;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.orientation.BlockOrientation;
import appeng.api.util.AECableType;
import appeng.blockentity.AEBaseBlockEntity;
import appeng.me.ManagedGridNode;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AENetworkPowerBlockEntity extends AEBaseBlockEntity implements IInWorldGridNodeHost {
    private final ManagedGridNode mainNode = new ManagedGridNode(this::onMainNodeStateChanged);
    private double internalCurrentPower;
    private double internalMaxPower = 10_000;
    private Set<Direction> powerSides = EnumSet.allOf(Direction.class);

    protected AENetworkPowerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public ManagedGridNode getMainNode() {
        return mainNode;
    }

    public abstract InternalInventory getInternalInventory();

    public abstract void onChangeInventory(InternalInventory inv, int slot);

    public abstract AECableType getCableConnectionType(Direction direction);

    public void onMainNodeStateChanged(IGridNodeListener.State reason) {
    }

    public Set<Direction> getGridConnectableSides(BlockOrientation orientation) {
        return EnumSet.allOf(Direction.class);
    }

    protected void onGridConnectableSidesChanged() {
        mainNode.setExposedOnSides(getGridConnectableSides(getOrientation()));
    }

    @Override
    public void onReady() {
        super.onReady();
        mainNode.create(m_58904_());
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        mainNode.destroy();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        mainNode.destroy();
    }

    public Set<Direction> getPowerSides() {
        return powerSides;
    }

    protected void setPowerSides(Set<Direction> sides) {
        powerSides = EnumSet.copyOf(sides);
    }

    protected void setInternalMaxPower(double max) {
        internalMaxPower = max;
    }

    public double getAECurrentPower() {
        return internalCurrentPower;
    }

    public double getAEMaxPower() {
        return internalMaxPower;
    }

    /** Stores up to amount; returns what did not fit. */
    public double injectAEPower(double amount, Actionable mode) {
        double stored = Math.min(amount, Math.max(0, internalMaxPower - internalCurrentPower));
        if (mode == Actionable.MODULATE) internalCurrentPower += stored;
        return amount - stored;
    }

    /** Takes up to amount; returns what was taken. */
    public double extractAEPower(double amount, Actionable mode) {
        double taken = Math.min(amount, internalCurrentPower);
        if (mode == Actionable.MODULATE) internalCurrentPower -= taken;
        return taken;
    }

    @Override
    public void loadTag(CompoundTag tag) {
        super.loadTag(tag);
        internalCurrentPower = Math.min(internalMaxPower, tag.m_128459_("internalCurrentPower"));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128347_("internalCurrentPower", internalCurrentPower);
    }
}
