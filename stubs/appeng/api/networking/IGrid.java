// Stand-in for AE2's IGrid.
package appeng.api.networking;

import appeng.api.networking.ticking.ITickManager;

public interface IGrid {
    ITickManager getTickManager();
}
