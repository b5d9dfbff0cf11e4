// Stand-in for Minecraft's ItemStack: an item with an optional custom name.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(null);

    private final Item item;
    private Component customName;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public ItemStack setHoverName(Component name) {
        customName = name;
        return this;
    }

    public boolean hasCustomHoverName() {
        return customName != null;
    }

    public Component getHoverName() {
        return customName != null ? customName : Component.m_237115_(item.getDescriptionId());
    }

    /** The lines of the item's tooltip: its name, then what the item adds. */
    public List<Component> getTooltipLines(Level level, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>(List.of(getHoverName()));
        item.m_7373_(this, level, lines, flag);
        return lines;
    }
}
