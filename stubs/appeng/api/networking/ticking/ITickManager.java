// Stand-in for AE2's ITickManager.
package appeng.api.networking.ticking;

import appeng.api.networking.IGridNode;

public interface ITickManager {
    /** Wakes a node's tickable service for the next grid tick. */
    boolean alertDevice(IGridNode node);
}
