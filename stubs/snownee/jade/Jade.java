// Stand-in for Jade's plugin loading and overlay: the @WailaPlugin classes of the loaded mods are
// registered once; looking at a block runs the block data providers into the server data, builds
// the stock lines (an FE line for a block entity with the ENERGY capability), then the
// tooltip-collected callbacks.
package snownee.jade;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fml.ModLoader;
import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.ui.IElement;

public final class Jade {
    private record DataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends BlockEntity> type) {
    }

    private static final List<DataProvider> DATA_PROVIDERS = new ArrayList<>();
    private static final List<BiConsumer<ITooltip, Accessor<?>>> CALLBACKS = new ArrayList<>();

    static {
        for (Class<?> type : ModLoader.modClasses()) {
            if (!type.isAnnotationPresent(WailaPlugin.class)) continue;
            try {
                IWailaPlugin plugin = (IWailaPlugin) type.getConstructor().newInstance();
                plugin.register((provider, blockEntityType) -> DATA_PROVIDERS.add(new DataProvider(provider, blockEntityType)));
                plugin.registerClient(CALLBACKS::add);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not load Jade plugin " + type, e);
            }
        }
        DATA_PROVIDERS.sort(Comparator.comparingInt(data -> data.provider().getDefaultPriority()));
    }

    private Jade() {
    }

    public static ITooltip lookAt(Level level, BlockPos pos) {
        BlockEntity blockEntity = level.m_7702_(pos);
        BlockAccessor accessor = new BlockAccessor(level.m_8055_(pos).m_60734_(), blockEntity);
        // The server data is filled in during this same call, whereas Jade gathers it on the
        // server and sends it to the client.
        for (DataProvider data : DATA_PROVIDERS) {
            if (data.type().isInstance(blockEntity)) data.provider().appendServerData(accessor.getServerData(), accessor);
        }
        ITooltip tooltip = new ITooltip();
        if (blockEntity != null) {
            blockEntity.getCapability(ForgeCapabilities.ENERGY, null).resolve().ifPresent(energy -> tooltip.add(new IElement(
                    new ResourceLocation("minecraft", "energy_storage"),
                    Component.m_237113_(energy.getEnergyStored() + " / " + energy.getMaxEnergyStored() + " FE"), 0f, null)));
        }
        CALLBACKS.forEach(callback -> callback.accept(tooltip, accessor));
        return tooltip;
    }
}
