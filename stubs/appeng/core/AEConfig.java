// Stand-in for AE2's AEConfig: the settings of ae2-common.toml the mod reads, at AE2's defaults.
package appeng.core;

public final class AEConfig {
    private static final AEConfig INSTANCE = new AEConfig();

    public int growthAcceleratorSpeed = 10;
    public boolean enableEffects = true;

    public static AEConfig instance() {
        return INSTANCE;
    }

    public int getGrowthAcceleratorSpeed() {
        return growthAcceleratorSpeed;
    }

    public boolean isEnableEffects() {
        return enableEffects;
    }
}
