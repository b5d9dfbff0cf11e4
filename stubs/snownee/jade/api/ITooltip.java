// Stand-in for Jade's ITooltip: the elements of a tooltip, each under its tag.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import snownee.jade.api.ui.IElement;

public class ITooltip {
    public final List<IElement> elements = new ArrayList<>();

    public void add(IElement element) {
        elements.add(element);
    }

    /** Removes every element with this tag. */
    public void remove(ResourceLocation tag) {
        elements.removeIf(element -> tag.equals(element.getTag()));
    }
}
