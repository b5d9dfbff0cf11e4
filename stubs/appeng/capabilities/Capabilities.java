// Stand-in for AE2's Capabilities.
package appeng.capabilities;

import appeng.api.networking.IInWorldGridNodeHost;

import net.minecraftforge.common.capabilities.Capability;

public final class Capabilities {
    /**
     * Built directly from a name here; Forge hands out capabilities through CapabilityManager.
     */
    public static final Capability<IInWorldGridNodeHost> IN_WORLD_GRID_NODE_HOST = new Capability<>("ae2:in_world_grid_node_host");

    private Capabilities() {
    }
}
