// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    /**
     * Ignores properties, which the game reads for stack size and durability.
     */
    public Item(Properties properties) {
    }

    public String getDescriptionId() {
        ResourceLocation id = Registry.of(ForgeRegistries.ITEMS.getRegistryKey()).getKey(this);
        return "item." + id.namespace() + "." + id.path();
    }

    /** appendHoverText */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public static class Properties {
    }
}
