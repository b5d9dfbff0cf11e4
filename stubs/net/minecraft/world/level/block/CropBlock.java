// Stand-in for Minecraft's CropBlock: crops, AGE 0..7.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends AgingPlantBlock {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 7);

    @Override
    protected IntegerProperty age() {
        return AGE;
    }

    /** isMaxAge */
    public boolean m_52307_(BlockState state) {
        // The 7 is fixed here, but vanilla asks getMaxAge, which subclasses override.
        return state.m_61143_(AGE) >= 7;
    }
}
