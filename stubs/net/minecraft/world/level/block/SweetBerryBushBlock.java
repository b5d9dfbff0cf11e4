// Stand-in for Minecraft's SweetBerryBushBlock: sweet berry bushes, AGE 0..3.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SweetBerryBushBlock extends AgingPlantBlock {
    /** AGE */
    public static final IntegerProperty f_57244_ = IntegerProperty.create("age", 0, 3);

    @Override
    protected IntegerProperty age() {
        return f_57244_;
    }
}
