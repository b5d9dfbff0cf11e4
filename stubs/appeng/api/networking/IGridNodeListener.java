// Stand-in for AE2's IGridNodeListener: why a node's state changed.
package appeng.api.networking;

public interface IGridNodeListener {
    enum State {
        POWER
    }
}
