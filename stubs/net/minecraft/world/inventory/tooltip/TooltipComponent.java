// Stand-in for Minecraft's TooltipComponent (an image part of a tooltip).
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
