// Stand-in for AE2's TooltipContext: the data the server collected.
package appeng.api.integrations.igtooltip;

import net.minecraft.nbt.CompoundTag;

public record TooltipContext(CompoundTag serverData) {
}
