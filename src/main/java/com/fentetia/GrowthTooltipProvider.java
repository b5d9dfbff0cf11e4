/*
 * Adds mode and owner lines to AE2's in-game block tooltip for tiered accelerator block entities.
 * On the server, provideServerData writes the mode id and owner name into a tag. On the client,
 * buildTooltip reads that tag and adds one line for each key it finds. The two sides are linked
 * only by the TAG_MODE and TAG_OWNER key strings, so changing one side's key without the other
 * silently drops that line.
 */
package com.fentetia;

import appeng.api.integrations.igtooltip.ClientRegistration;
import appeng.api.integrations.igtooltip.CommonRegistration;
import appeng.api.integrations.igtooltip.TooltipBuilder;
import appeng.api.integrations.igtooltip.TooltipContext;
import appeng.api.integrations.igtooltip.TooltipProvider;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class GrowthTooltipProvider implements TooltipProvider {
    private static final String TAG_OWNER = "OwnerName";
    private static final String TAG_MODE = "Mode";
    /**
     * The index into this array is the mode id sent by the server, so the order must follow the
     * mode ids.
     */
    private static final String[] MODE_KEYS = {
            "gui.fentetia.mode.normal",
            "gui.fentetia.mode.accelerated",
            "gui.fentetia.mode.overdrive"
    };

    @Override
    public void registerCommon(CommonRegistration registration) {
        registration.addBlockEntityData(
                GrowthAcceleratorTiers.TieredBE.class,
                GrowthTooltipProvider::provideServerData);
    }

    @Override
    public void registerClient(ClientRegistration registration) {
        registration.addBlockEntityBody(
                GrowthAcceleratorTiers.TieredBE.class,
                GrowthAcceleratorTiers.TieredBlock.class,
                new ResourceLocation("fentetia", "owner"),
                GrowthTooltipProvider::buildTooltip,
                500);
    }

    private static void provideServerData(Player player, BlockEntity blockEntity, CompoundTag tag) {
        if (blockEntity instanceof GrowthAcceleratorTiers.TieredBE accelerator) {
            tag.m_128405_(TAG_MODE, accelerator.getMode().id());
            String owner = accelerator.getOwnerName();
            // A null or empty name writes no key, so the client's string check fails and no owner
            // line appears.
            if (owner != null && !owner.isEmpty()) {
                tag.m_128359_(TAG_OWNER, owner);
            }
        }
    }

    private static void buildTooltip(BlockEntity blockEntity, TooltipContext context, TooltipBuilder tooltip) {
        CompoundTag data = context.serverData();
        // 3 = int tag, 8 = string tag
        if (data.m_128425_(TAG_MODE, 3)) {
            // Out-of-range ids are clamped to the ends instead of throwing; for example, an id of
            // 5 shows the overdrive key and -1 shows the normal key.
            int id = Math.max(0, Math.min(MODE_KEYS.length - 1, data.m_128451_(TAG_MODE)));
            tooltip.addLine(Component.m_237110_(
                    "tooltip.fentetia.mode",
                    Component.m_237115_(MODE_KEYS[id])));
        }
        if (data.m_128425_(TAG_OWNER, 8)) {
            tooltip.addLine(Component.m_237110_("tooltip.fentetia.owner", data.m_128461_(TAG_OWNER)));
        }
    }
}
