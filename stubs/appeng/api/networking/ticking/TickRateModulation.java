// Stand-in for AE2's TickRateModulation: keep the rate, or sleep until alerted.
package appeng.api.networking.ticking;

public enum TickRateModulation {
    SAME, SLEEP
}
