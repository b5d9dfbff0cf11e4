/*
 * Maps each growth mode to a fixed integer id and back, so a mode can round-trip through an int.
 */
package com.fentetia.gui;

public enum GrowthMode {
    NORMAL(0),
    ACCELERATED(1),
    OVERDRIVE(2);

    private final int id;

    GrowthMode(int id) {
        this.id = id;
    }

    public int id() {
        return this.id;
    }

    public static GrowthMode fromId(int id) {
        return switch (id) {
            case 1 -> ACCELERATED;
            case 2 -> OVERDRIVE;
            // Any unrecognised id, such as 3 or -1, falls back to NORMAL rather than throwing.
            default -> NORMAL;
        };
    }
}
