// Stand-in for Minecraft's NetherWartBlock: nether wart, AGE 0..3.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class NetherWartBlock extends AgingPlantBlock {
    /** AGE */
    public static final IntegerProperty f_54967_ = IntegerProperty.create("age", 0, 3);

    @Override
    protected IntegerProperty age() {
        return f_54967_;
    }
}
