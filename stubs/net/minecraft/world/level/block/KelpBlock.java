// Stand-in for Minecraft's KelpBlock: kelp, AGE 0..25.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class KelpBlock extends AgingPlantBlock {
    /** AGE */
    public static final IntegerProperty f_53924_ = IntegerProperty.create("age", 0, 25);

    @Override
    protected IntegerProperty age() {
        return f_53924_;
    }
}
