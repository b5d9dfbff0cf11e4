// Stand-in for AE2's AETags.
package appeng.api.ids;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class AETags {
    /** Blocks a growth accelerator may grow. */
    public static final TagKey<Block> GROWTH_ACCELERATABLE = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("ae2", "growth_acceleratable"));

    private AETags() {
    }
}
