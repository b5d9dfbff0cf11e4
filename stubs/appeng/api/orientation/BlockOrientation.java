// Stand-in for AE2's BlockOrientation: a block's front and top, and the sides relative to them.
package appeng.api.orientation;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.Direction;

public record BlockOrientation(Direction front, Direction top) {
    /** A block facing up or down has its top toward north or south; otherwise its top is up. */
    public static BlockOrientation get(Direction front) {
        return new BlockOrientation(front, front == Direction.UP ? Direction.NORTH : front == Direction.DOWN ? Direction.SOUTH : Direction.UP);
    }

    public Direction getSide(RelativeSide side) {
        // right = front x top: facing north with up on top, east is on the right.
        Direction right = Direction.m_122372_(
                front.m_122430_() * top.m_122431_() - front.m_122431_() * top.m_122430_(),
                front.m_122431_() * top.m_122429_() - front.m_122429_() * top.m_122431_(),
                front.m_122429_() * top.m_122430_() - front.m_122430_() * top.m_122429_());
        return switch (side) {
            case FRONT -> front;
            case BACK -> front.m_122424_();
            case TOP -> top;
            case BOTTOM -> top.m_122424_();
            case RIGHT -> right;
            case LEFT -> right.m_122424_();
        };
    }

    public Set<Direction> getSides(Set<RelativeSide> sides) {
        Set<Direction> result = EnumSet.noneOf(Direction.class);
        sides.forEach(side -> result.add(getSide(side)));
        return result;
    }
}
