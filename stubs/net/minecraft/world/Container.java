// Stand-in for Minecraft's Container (item slots); the mod's menu has none.
package net.minecraft.world;

public interface Container {
}
