// Stand-in for AE2's IOrientationStrategy: the block state properties that hold a block's facing.
package appeng.api.orientation;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public interface IOrientationStrategy {
    List<Property<?>> getProperties();

    Direction getFacing(BlockState state);

    BlockState setFacing(BlockState state, Direction facing);
}
