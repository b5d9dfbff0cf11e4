// Stand-in for AE2's TooltipBuilder.
package appeng.api.integrations.igtooltip;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface TooltipBuilder {
    void addLine(Component line);
}
