// Stand-in for AE2's OrientationStrategies: the `facing` strategy (any of six directions).
package appeng.api.orientation;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;

public final class OrientationStrategies {
    public static final DirectionProperty FACING = DirectionProperty.create("facing", Direction.NORTH, Direction.SOUTH,
            Direction.WEST, Direction.EAST, Direction.UP, Direction.DOWN);

    private static final IOrientationStrategy FACING_STRATEGY = new IOrientationStrategy() {
        @Override
        public List<Property<?>> getProperties() {
            return List.of(FACING);
        }

        @Override
        public Direction getFacing(BlockState state) {
            return state.m_61143_(FACING);
        }

        @Override
        public BlockState setFacing(BlockState state, Direction facing) {
            return state.m_61124_(FACING, facing);
        }
    };

    private OrientationStrategies() {
    }

    /**
     * AE2's OrientationStrategies also offers other strategies, such as none and full; this stub
     * gives only facing.
     */
    public static IOrientationStrategy facing() {
        return FACING_STRATEGY;
    }
}
