package com.fentetia.compat.jade;

import com.fentetia.GrowthAcceleratorTiers;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/**
 * Entry point for the optional Jade compatibility layer: supplies AE power data for the tiered
 * growth accelerators and loads the client-side tooltip handling by name.
 */
@WailaPlugin("fentetia")
public final class AgaJadePlugin implements IWailaPlugin {

    @Override
    public void register(IWailaCommonRegistration registration) {
        // Writes the AgaAe and AgaAeMax keys that AgaJadeClient reads, so the names must match on
        // both sides.
        registration.registerBlockDataProvider(AgaDataProvider.INSTANCE, GrowthAcceleratorTiers.TieredBE.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Loaded by name so a missing or incompatible client class does not break plugin registration.
        try {
            // This string must match the client class's full name. A rename or move silently
            // disables the power bar, because the failure is swallowed below.
            Class.forName("com.fentetia.compat.jade.AgaJadeClient")
                    .getMethod("register", IWailaClientRegistration.class)
                    .invoke(null, registration);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // Client tooltip handling is optional.
        }
    }

    /**
     * A single enum constant gives one shared provider instance for registration.
     */
    public enum AgaDataProvider implements IServerDataProvider<BlockAccessor> {
        INSTANCE;

        @Override
        public void appendServerData(CompoundTag tag, BlockAccessor accessor) {
            if (accessor.getBlockEntity() instanceof GrowthAcceleratorTiers.TieredBE accelerator) {
                tag.m_128347_("AgaAe", accelerator.getAECurrentPower());
                tag.m_128347_("AgaAeMax", accelerator.getAEMaxPower());
            }
        }

        @Override
        public ResourceLocation getUid() {
            return new ResourceLocation("fentetia", "growth_info");
        }

        @Override
        public int getDefaultPriority() {
            return 1000;
        }
    }
}
