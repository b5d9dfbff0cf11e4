// Stand-in for Jade's IWailaClientRegistration.
package snownee.jade.api;

import java.util.function.BiConsumer;

public interface IWailaClientRegistration {
    /** The callback runs once a tooltip's elements are collected, and may change them. */
    void addTooltipCollectedCallback(BiConsumer<ITooltip, Accessor<?>> callback);
}
