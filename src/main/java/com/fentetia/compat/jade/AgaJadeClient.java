/*
 * Runs after Jade has collected a block tooltip and rewrites the energy part for tiered
 * accelerators. register hooks onCollected in as a collected-tooltip callback. onCollected acts
 * only on accelerator blocks whose server data holds the "AgaAe" value written by AgaJadePlugin's
 * data provider. It strips the listed energy elements and appends one bar, using formatEnergy for
 * the numbers in its label.
 */
package com.fentetia.compat.jade;

import com.fentetia.GrowthAcceleratorTiers;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.ui.BoxStyle;
import snownee.jade.api.ui.IElement;
import snownee.jade.api.ui.IElementHelper;

/**
 * Jade tooltip-collection logic for the tiered growth accelerators. Loaded reflectively from
 * {@link AgaJadePlugin#registerClient}.
 *
 * <p>On accelerator blocks the stock energy lines are removed and replaced by a single AE power
 * bar built from the server-supplied data.
 */
public final class AgaJadeClient {
    /**
     * These are the ids of the tooltip elements removed below so the AE bar is the only energy
     * display.
     */
    private static final ResourceLocation FE_UID = new ResourceLocation("minecraft", "energy_storage");
    private static final ResourceLocation FE_UID_DEFAULT = new ResourceLocation("minecraft", "energy_storage.default");
    private static final ResourceLocation FE_UID_DETAILED = new ResourceLocation("minecraft", "energy_storage.detailed");
    private static final ResourceLocation FE_UID_STYLE = new ResourceLocation("minecraft", "energy_storage.style");
    private static final ResourceLocation AE2_POWER_UID = new ResourceLocation("ae2", "power_storage");

    private AgaJadeClient() {
    }

    public static void register(IWailaClientRegistration registration) {
        registration.addTooltipCollectedCallback(AgaJadeClient::onCollected);
    }

    private static void onCollected(ITooltip tooltip, Accessor<?> accessor) {
        if (!(accessor instanceof BlockAccessor blockAccessor)
                || !(blockAccessor.getBlock() instanceof GrowthAcceleratorTiers.TieredBlock)) {
            return;
        }
        CompoundTag data = accessor.getServerData();
        // Without the AgaAe value there is nothing to draw, so the tooltip is left unchanged with
        // its stock lines intact.
        if (!data.m_128441_("AgaAe")) {
            return;
        }

        tooltip.remove(FE_UID);
        tooltip.remove(FE_UID_DEFAULT);
        tooltip.remove(FE_UID_DETAILED);
        tooltip.remove(FE_UID_STYLE);
        tooltip.remove(AE2_POWER_UID);

        double current = data.m_128459_("AgaAe");
        double max = data.m_128459_("AgaAeMax");
        // The ratio is clamped to 0..1, and a max of 0 or less gives 0 instead of dividing. For
        // example, 1500 out of 6000 gives 0.25.
        float ratio = max > 0 ? (float) Math.max(0, Math.min(1, current / max)) : 0f;

        // The label reads current / max in AE, for example "1.50k / 6.00k AE", and the bar fill
        // uses the ratio.
        IElement bar = IElementHelper.get().progress(
                ratio,
                Component.m_237113_(formatEnergy(current) + " / " + formatEnergy(max) + " AE"),
                IElementHelper.get().progressStyle().color(0xFF00AAFF, 0xFF0055AA),
                BoxStyle.DEFAULT,
                true);
        tooltip.add(bar);
    }

    /**
     * The value is truncated to a whole number, and negatives become 0. Decimals are cut off, not
     * rounded: 1,234,567 gives "1.23M", 1,999 gives "1.99k", and 999 stays "999".
     */
    private static String formatEnergy(double value) {
        long v = (long) Math.max(0, value);
        if (v >= 1_000_000) {
            return (v / 1_000_000) + "." + String.format(Locale.ROOT, "%02d", v % 1_000_000 / 10_000) + "M";
        }
        if (v >= 1_000) {
            return (v / 1_000) + "." + String.format(Locale.ROOT, "%02d", v % 1_000 / 10) + "k";
        }
        return String.valueOf(v);
    }
}
