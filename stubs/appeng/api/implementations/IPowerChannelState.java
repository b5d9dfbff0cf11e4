// Stand-in for AE2's IPowerChannelState.
package appeng.api.implementations;

public interface IPowerChannelState {
    boolean isPowered();

    boolean isActive();
}
