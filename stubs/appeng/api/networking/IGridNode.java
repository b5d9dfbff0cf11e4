// Stand-in for AE2's IGridNode: a node's services.
package appeng.api.networking;

public interface IGridNode {
    <T> T getService(Class<T> type);
}
