// Stand-in for Jade's IElementHelper: makes tooltip elements.
package snownee.jade.api.ui;

import net.minecraft.network.chat.Component;

public class IElementHelper {
    private static final IElementHelper INSTANCE = new IElementHelper();

    public static IElementHelper get() {
        return INSTANCE;
    }

    public IProgressStyle progressStyle() {
        return new IProgressStyle();
    }

    /**
     * Ignores boxStyle and canDecrease, which Jade's real helper applies to the bar.
     */
    public IElement progress(float progress, Component text, IProgressStyle style, BoxStyle boxStyle, boolean canDecrease) {
        return new IElement(null, text, progress, style);
    }
}
