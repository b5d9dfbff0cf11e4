// Stand-in for AE2's IInWorldGridNodeHost: a block entity hosting grid nodes in the world.
package appeng.api.networking;

public interface IInWorldGridNodeHost {
}
