// Stand-in for AE2's tooltip ClientRegistration: body providers for block entities of a block class.
package appeng.api.integrations.igtooltip;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface ClientRegistration {
    <T extends BlockEntity> void addBlockEntityBody(Class<T> blockEntityClass, Class<? extends Block> blockClass,
                                                   ResourceLocation id, BodyProvider<T> provider, int priority);

    @FunctionalInterface
    interface BodyProvider<T> {
        void buildTooltip(T object, TooltipContext context, TooltipBuilder tooltip);
    }
}
