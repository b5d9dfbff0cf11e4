// Stand-in for AE2's tooltip CommonRegistration: server data collectors.
package appeng.api.integrations.igtooltip;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface CommonRegistration {
    <T extends BlockEntity> void addBlockEntityData(Class<T> blockEntityClass, ServerDataCollector<T> collector);

    @FunctionalInterface
    interface ServerDataCollector<T> {
        void provideServerData(Player player, T object, CompoundTag serverData);
    }
}
