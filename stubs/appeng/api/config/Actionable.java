// Stand-in for AE2's Actionable: simulate, or really do it.
package appeng.api.config;

public enum Actionable {
    MODULATE, SIMULATE
}
