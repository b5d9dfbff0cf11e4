// Stand-in for AE2's managed grid node: the node's services, idle power usage and grid membership.
package appeng.me;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Imitates AE2's grid node, but create takes no position and joins the single grid Grid.of returns
 * for the level, ignoring neighbours and exposed sides, whereas AE2 connects a node only to
 * adjacent nodes through its exposed sides.
 */
public class ManagedGridNode implements IGridNode {
    private final Consumer<IGridNodeListener.State> listener;
    private final Map<Class<?>, Object> services = new HashMap<>();
    private Set<Direction> exposedOnSides = EnumSet.allOf(Direction.class);
    private boolean inWorldNode;
    private Block visualRepresentation;
    private double idlePowerUsage;
    private Grid grid;

    public ManagedGridNode(Consumer<IGridNodeListener.State> listener) {
        this.listener = listener;
    }

    public ManagedGridNode setInWorldNode(boolean value) {
        inWorldNode = value;
        return this;
    }

    public ManagedGridNode setVisualRepresentation(Block block) {
        visualRepresentation = block;
        return this;
    }

    public <T> ManagedGridNode addService(Class<T> type, T service) {
        services.put(type, service);
        return this;
    }

    @Override
    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    public ManagedGridNode setIdlePowerUsage(double usage) {
        idlePowerUsage = usage;
        return this;
    }

    public double getIdlePowerUsage() {
        return idlePowerUsage;
    }

    public void setExposedOnSides(Set<Direction> sides) {
        exposedOnSides = EnumSet.copyOf(sides);
    }

    public Set<Direction> getExposedOnSides() {
        return exposedOnSides;
    }

    /** Joins the level's grid. */
    public void create(Level level) {
        grid = Grid.of(level);
        grid.add(this);
    }

    public void destroy() {
        if (grid != null) grid.remove(this);
        grid = null;
    }

    public boolean isPowered() {
        return grid != null && grid.isPowered();
    }

    public boolean ifPresent(BiConsumer<IGrid, IGridNode> action) {
        if (grid == null) return false;
        action.accept(grid, this);
        return true;
    }

    void notify(IGridNodeListener.State state) {
        listener.accept(state);
    }
}
