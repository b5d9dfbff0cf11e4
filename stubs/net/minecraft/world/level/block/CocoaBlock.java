// Stand-in for Minecraft's CocoaBlock: cocoa, AGE 0..2.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Vanilla cocoa also carries a facing, but this stub has age only.
 */
public class CocoaBlock extends AgingPlantBlock {
    /** AGE */
    public static final IntegerProperty f_51736_ = IntegerProperty.create("age", 0, 2);

    @Override
    protected IntegerProperty age() {
        return f_51736_;
    }
}
