// Stand-in for AE2's RelativeSide.
package appeng.api.orientation;

public enum RelativeSide {
    FRONT, BACK, TOP, BOTTOM, LEFT, RIGHT
}
