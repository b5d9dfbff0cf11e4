// Stand-in for Minecraft's AbstractContainerMenu: data slots sent to the client's copy as shorts.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    /** containerId */
    public final int f_38840_;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<Integer> remoteValues = new ArrayList<>();
    /** The client's copy of this server menu, in single player. */
    public AbstractContainerMenu remoteCopy;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    /** addDataSlot */
    protected DataSlot m_38895_(DataSlot slot) {
        dataSlots.add(slot);
        remoteValues.add(null);
        return slot;
    }

    /** broadcastChanges: each changed slot value goes to the client, as the data packet's short. */
    public void m_38946_() {
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).m_6501_();
            if (Objects.equals(remoteValues.get(i), value)) continue;
            remoteValues.set(i, value);
            if (remoteCopy != null) remoteCopy.setData(i, (short) value);
        }
    }

    public void setData(int id, int value) {
        dataSlots.get(id).m_6422_(value);
    }

    /** clickMenuButton */
    public boolean m_6366_(Player player, int id) {
        return false;
    }

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** quickMoveStack */
    public abstract ItemStack m_7648_(Player player, int index);

    /** slotsChanged */
    public void m_6199_(Container container) {
    }
}
