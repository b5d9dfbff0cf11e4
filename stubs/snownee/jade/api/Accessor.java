// Stand-in for Jade's Accessor: what the player looks at, with its server data.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

public interface Accessor<T> {
    CompoundTag getServerData();
}
