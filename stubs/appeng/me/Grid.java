// Stand-in for AE2's grid with its tick manager: one grid per level, powered or not as the host
// decides (as an energy source would). Tickable services are ticked at the rate they ask for, and a
// SLEEP lasts until alertDevice.
package appeng.me;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.ticking.IGridTickable;
import appeng.api.networking.ticking.ITickManager;
import appeng.api.networking.ticking.TickRateModulation;
import appeng.api.networking.ticking.TickingRequest;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;

public final class Grid implements IGrid, ITickManager {
    private static final Map<Level, Grid> GRIDS = new WeakHashMap<>();

    private final Level level;
    private final Map<ManagedGridNode, Ticking> nodes = new LinkedHashMap<>();
    private boolean powered;

    private static final class Ticking {
        TickingRequest request;
        long lastTick;
        long nextTick;
        boolean sleeping;
    }

    private Grid(Level level) {
        this.level = level;
    }

    /**
     * One grid serves a whole level here; AE2 forms a grid for each set of connected nodes.
     */
    public static synchronized Grid of(Level level) {
        return GRIDS.computeIfAbsent(level, Grid::new);
    }

    void add(ManagedGridNode node) {
        Ticking ticking = new Ticking();
        IGridTickable tickable = node.getService(IGridTickable.class);
        if (tickable != null) {
            ticking.request = tickable.getTickingRequest(node);
            ticking.lastTick = level.m_46467_();
            // Ticks recur every minTickRate ticks and maxTickRate is never read here; AE2 moves a
            // device's rate between the two.
            ticking.nextTick = ticking.lastTick + ticking.request.minTickRate();
            ticking.sleeping = ticking.request.isSleeping();
        }
        nodes.put(node, ticking);
        if (powered) node.notify(IGridNodeListener.State.POWER);
    }

    void remove(ManagedGridNode node) {
        nodes.remove(node);
    }

    public boolean isPowered() {
        return powered;
    }

    /** A power change reaches every node. */
    public void setPowered(boolean value) {
        if (powered == value) return;
        powered = value;
        List.copyOf(nodes.keySet()).forEach(node -> node.notify(IGridNodeListener.State.POWER));
    }

    @Override
    public ITickManager getTickManager() {
        return this;
    }

    @Override
    public boolean alertDevice(IGridNode node) {
        Ticking ticking = nodes.get(node);
        if (ticking == null || ticking.request == null || !ticking.request.canBeAlerted()) return false;
        ticking.sleeping = false;
        ticking.nextTick = level.m_46467_();
        return true;
    }

    public boolean isSleeping(IGridNode node) {
        return nodes.containsKey(node) && nodes.get(node).sleeping;
    }

    public void tick() {
        long now = level.m_46467_();
        for (Map.Entry<ManagedGridNode, Ticking> entry : List.copyOf(nodes.entrySet())) {
            Ticking ticking = entry.getValue();
            if (ticking.request == null || ticking.sleeping || now < ticking.nextTick) continue;
            TickRateModulation result = entry.getKey().getService(IGridTickable.class).tickingRequest(entry.getKey(), (int) (now - ticking.lastTick));
            ticking.lastTick = now;
            ticking.nextTick = now + ticking.request.minTickRate();
            ticking.sleeping = result == TickRateModulation.SLEEP;
        }
    }
}
