// Stand-in for Minecraft's Advancement: an id, its criteria and its display title.
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record Advancement(ResourceLocation id, Set<String> criteria, Component title) {
}
