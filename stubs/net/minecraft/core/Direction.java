// Stand-in for Minecraft's Direction: the six axis directions, in data-value order.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** fromDelta: null when the delta is no single axis step. */
    public static Direction m_122372_(int x, int y, int z) {
        for (Direction direction : values()) {
            if (direction.x == x && direction.y == y && direction.z == z) return direction;
        }
        return null;
    }

    /** from3DDataValue */
    public static Direction m_122376_(int value) {
        return values()[Math.abs(value % 6)];
    }

    /** get3DDataValue */
    public int m_122411_() {
        return ordinal();
    }

    /** getOpposite */
    public Direction m_122424_() {
        return m_122372_(-x, -y, -z);
    }

    /** getClockWise, seen from above: NORTH, EAST, SOUTH, WEST. */
    public Direction m_122427_() {
        if (y != 0) throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        return m_122372_(-z, 0, x);
    }

    /** getStepX */
    public int m_122429_() {
        return x;
    }

    /** getStepY */
    public int m_122430_() {
        return y;
    }

    /** getStepZ */
    public int m_122431_() {
        return z;
    }
}
