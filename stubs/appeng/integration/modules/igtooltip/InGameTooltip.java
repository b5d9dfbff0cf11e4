// Stand-in for AE2's in-game tooltip integration: looking at a block entity runs the providers'
// server data collectors, then their body providers by priority, into tooltip lines.
package appeng.integration.modules.igtooltip;

import appeng.api.integrations.igtooltip.ClientRegistration;
import appeng.api.integrations.igtooltip.CommonRegistration;
import appeng.api.integrations.igtooltip.TooltipContext;
import appeng.api.integrations.igtooltip.TooltipProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ServiceLoader;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class InGameTooltip {
    private record Data(Class<?> type, CommonRegistration.ServerDataCollector<BlockEntity> collector) {
    }

    private record Body(Class<?> type, Class<?> blockType, ClientRegistration.BodyProvider<BlockEntity> provider, int priority) {
    }

    private static final List<Data> DATA = new ArrayList<>();
    private static final List<Body> BODIES = new ArrayList<>();

    static {
        CommonRegistration common = new CommonRegistration() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends BlockEntity> void addBlockEntityData(Class<T> type, ServerDataCollector<T> collector) {
                DATA.add(new Data(type, (ServerDataCollector<BlockEntity>) collector));
            }
        };
        ClientRegistration client = new ClientRegistration() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends BlockEntity> void addBlockEntityBody(Class<T> type, Class<? extends Block> blockType, ResourceLocation id,
                                                                  BodyProvider<T> provider, int priority) {
                // The id is dropped here; AE2 passes it to the tooltip mod, which names the
                // provider by it.
                BODIES.add(new Body(type, blockType, (BodyProvider<BlockEntity>) provider, priority));
            }
        };
        for (TooltipProvider provider : ServiceLoader.load(TooltipProvider.class)) {
            provider.registerCommon(common);
            provider.registerClient(client);
        }
        BODIES.sort(Comparator.comparingInt(Body::priority));
    }

    private InGameTooltip() {
    }

    public static List<Component> lookAt(Player player, BlockEntity blockEntity) {
        CompoundTag serverData = new CompoundTag();
        for (Data data : DATA) {
            // Collectors run in the same call as the body providers here; in AE2 they run on the
            // server and the tag reaches the client over the network.
            if (data.type().isInstance(blockEntity)) data.collector().provideServerData(player, blockEntity, serverData);
        }
        return describe(blockEntity, serverData);
    }

    /** The client's part: the tooltip lines for a block entity, from the server data it received. */
    public static List<Component> describe(BlockEntity blockEntity, CompoundTag serverData) {
        List<Component> lines = new ArrayList<>();
        for (Body body : BODIES) {
            if (body.type().isInstance(blockEntity) && body.blockType().isInstance(blockEntity.m_58900_().m_60734_())) {
                body.provider().buildTooltip(blockEntity, new TooltipContext(serverData), lines::add);
            }
        }
        return lines;
    }
}
