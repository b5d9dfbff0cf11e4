// Stand-in for Minecraft's FormattedText: text that the font can measure and split.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
