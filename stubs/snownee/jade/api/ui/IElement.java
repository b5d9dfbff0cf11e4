// Stand-in for Jade's IElement: a text line, or a progress bar with its text.
package snownee.jade.api.ui;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record IElement(ResourceLocation getTag, Component text, float progress, IProgressStyle style) {
}
