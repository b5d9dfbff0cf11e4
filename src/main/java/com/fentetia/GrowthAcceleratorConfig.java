package com.fentetia;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Config: growth speed and AE cost per tier.
 *
 * <p>Speed = growth ticks applied to every adjacent plant per cycle. One cycle is the interval
 * defined in AE2's own ae2-common.toml (growthAccelerator). With the default cycle of 10 ticks,
 * "Quantum = 16" means each adjacent plant receives 16 random growth ticks per cycle.</p>
 */
public final class GrowthAcceleratorConfig {

    /** Which sides accept Forge Energy. */
    public enum FeInput {
        /** Only the top and bottom of the block, the classic setup. */
        TOP_BOTTOM,
        /** Every side of the block. */
        ALL_SIDES
    }

    /**
     * SPEC is built at the end of the static block. Every value must be defined on the builder
     * before build(), or it is left out of the spec.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue ADVANCED_SPEED;
    public static final ForgeConfigSpec.IntValue ELITE_SPEED;
    public static final ForgeConfigSpec.IntValue ULTIMATE_SPEED;
    public static final ForgeConfigSpec.IntValue QUANTUM_SPEED;
    public static final ForgeConfigSpec.IntValue ACCELERATED_BONUS;
    public static final ForgeConfigSpec.IntValue OVERDRIVE_BONUS;
    /**
     * Speeds go up to 64 and bonuses up to 32, so tier speed plus bonus can reach 96. This cap is
     * the only upper bound on that sum.
     */
    public static final ForgeConfigSpec.IntValue MAX_TICKS_PER_CYCLE;

    public static final ForgeConfigSpec.IntValue ADVANCED_POWER;
    public static final ForgeConfigSpec.IntValue ELITE_POWER;
    public static final ForgeConfigSpec.IntValue ULTIMATE_POWER;
    public static final ForgeConfigSpec.IntValue QUANTUM_POWER;
    public static final ForgeConfigSpec.IntValue ACCELERATED_POWER_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue OVERDRIVE_POWER_MULTIPLIER;

    public static final ForgeConfigSpec.DoubleValue IDLE_KEEP_ALIVE;
    public static final ForgeConfigSpec.IntValue BUFFER_SCALE_PERCENT;

    public static final ForgeConfigSpec.IntValue FE_PER_AE;
    public static final ForgeConfigSpec.EnumValue<FeInput> FE_INPUT;
    /**
     * Statistics tracking (grown plants, growth time and spent energy). On by default.
     */
    public static final ForgeConfigSpec.BooleanValue STATS_TRACKING;
    /**
     * Energy cost discount for maxed statistics (up to -40%). On by default.
     */
    public static final ForgeConfigSpec.BooleanValue POWER_DISCOUNT;
    /**
     * "All" link mode: broadcasts mode and redstone changes to linked machines.
     */
    public static final ForgeConfigSpec.BooleanValue LINK_BROADCAST;
    /**
     * If on, the machine stops when the AE network has no power and ignores the
     * internal buffer. Off by default.
     */
    public static final ForgeConfigSpec.BooleanValue REQUIRE_GRID_POWER;

    static {
        // Each push/pop pair forms a TOML section, and the section name becomes the prefix of the
        // command key, e.g. "speed.advancedSpeed". Every push needs its pop before the next
        // section begins.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.comment("How fast every tier grows plants. One growth tick = one full vanilla random"
                        + " tick of the plant.")
                .push("speed");
        // GrowthConfigCommand repeats these min/max bounds in its validators. Change both
        // together, or the command and the TOML file will accept different ranges.
        ADVANCED_SPEED = b.comment("Advanced tier: growth ticks applied to every adjacent plant"
                        + " per cycle.",
                        "One cycle is the interval from AE2's own config (ae2-common.toml,"
                                + " growthAccelerator, default 10 ticks).",
                        "Default 2 = twice the vanilla AE2 Growth Accelerator (which applies 1"
                                + " tick per cycle).")
                .defineInRange("advancedSpeed", 2, 1, 64);
        ELITE_SPEED = b.comment("Elite tier: growth ticks per adjacent plant per cycle. Default 4.")
                .defineInRange("eliteSpeed", 4, 1, 64);
        ULTIMATE_SPEED = b.comment("Ultimate tier: growth ticks per adjacent plant per cycle. Default 8.")
                .defineInRange("ultimateSpeed", 8, 1, 64);
        QUANTUM_SPEED = b.comment("Quantum tier: growth ticks per adjacent plant per cycle. Default 16.")
                .defineInRange("quantumSpeed", 16, 1, 64);
        ACCELERATED_BONUS = b.comment("Extra growth ticks added by the Accelerated mode.",
                        "Example: Quantum 16 + 2 = 18 ticks per plant per cycle.")
                .defineInRange("acceleratedBonus", 2, 0, 32);
        OVERDRIVE_BONUS = b.comment("Extra growth ticks added by the Overdrive mode.",
                        "Example: Quantum 16 + 4 = 20 ticks per plant per cycle.")
                .defineInRange("overdriveBonus", 4, 0, 32);
        MAX_TICKS_PER_CYCLE = b.comment("Safety cap: maximum growth ticks per plant per cycle"
                        + " (tier speed + mode bonus).",
                        "Lower it if very high values cause lag. Default 64.")
                .defineInRange("maxTicksPerCycle", 64, 1, 256);
        b.pop();

        b.comment("Energy cost. The AE network pays this directly while the machine grows plants.")
                .push("energy");
        ADVANCED_POWER = b.comment("Advanced tier: AE per tick while growing. Default 64.")
                .defineInRange("advancedPower", 64, 1, 1_000_000);
        ELITE_POWER = b.comment("Elite tier: AE per tick while growing. Default 256.")
                .defineInRange("elitePower", 256, 1, 1_000_000);
        ULTIMATE_POWER = b.comment("Ultimate tier: AE per tick while growing. Default 1024.")
                .defineInRange("ultimatePower", 1024, 1, 1_000_000);
        QUANTUM_POWER = b.comment("Quantum tier: AE per tick while growing. Default 8192.")
                .defineInRange("quantumPower", 8192, 1, 1_000_000);
        ACCELERATED_POWER_MULTIPLIER = b.comment("Accelerated mode: the AE/t cost is multiplied by this. Default 2.")
                .defineInRange("acceleratedPowerMultiplier", 2, 1, 10);
        OVERDRIVE_POWER_MULTIPLIER = b.comment("Overdrive mode: the AE/t cost is multiplied by this. Default 5.")
                .defineInRange("overdrivePowerMultiplier", 5, 1, 10);
        b.pop();

        b.comment("Power handling, internal buffer and Forge Energy input.").push("system");
        // A double, unlike the other numbers, so fractional AE per tick such as 0.5 can be set.
        IDLE_KEEP_ALIVE = b.comment("AE per tick the machine keeps drawing while idle (nothing to grow).",
                        "0 = no extra idle keep-alive; the passive 512 AE/t charge still applies while"
                                + " the buffer has room. Default 1.")
                .defineInRange("idleKeepAlive", 1.0, 0.0, 64.0);
        // Read through scaledBuffer(); 10 to 1000 percent scales each base buffer from a tenth up
        // to ten times its size.
        BUFFER_SCALE_PERCENT = b.comment("Internal buffer size in percent of the default"
                        + " (32768/131072/524288/4194304 AE).",
                        "Applied when a machine is placed or loaded. Default 100.")
                .defineInRange("bufferScalePercent", 100, 10, 1000);
        FE_PER_AE = b.comment("Forge Energy (FE) needed to store 1 AE received from cables.",
                        "The classic rate is 2 FE = 1 AE. Default 2.")
                .defineInRange("fePerAE", 2, 1, 16);
        FE_INPUT = b.comment("Which sides accept FE: TOP_BOTTOM (only up and down, classic)"
                        + " or ALL_SIDES.")
                .defineEnum("feInput", FeInput.TOP_BOTTOM);
        b.pop();

        b.comment("Behaviour toggles.").push("behavior");
        STATS_TRACKING = b.comment("Count grown plants, growth time and spent energy"
                                + " (GUI statistics page).")
                .define("statsTracking", true);
        POWER_DISCOUNT = b.comment("Apply the -10% AE/t discount for every maxed statistic"
                                + " (up to -40%).")
                .define("powerDiscount", true);
        LINK_BROADCAST = b.comment("Link: All mode broadcasts mode and redstone changes to your"
                                + " linked machines.")
                .define("linkBroadcast", true);
        REQUIRE_GRID_POWER = b.comment("If ON, machines stop when the AE network has no power,"
                                + " ignoring the internal buffer.")
                .define("requireGridPower", false);
        b.pop();

        SPEC = b.build();
    }

    private GrowthAcceleratorConfig() {
    }

    /** Base growth ticks per adjacent plant per cycle for a tier. */
    public static int speedForTier(int tier) {
        // Tier ids 2, 3 and 4 select Elite, Ultimate and Quantum. Any other id, including 1, 0 or
        // a negative number, falls back to Advanced.
        return switch (tier) {
            case 2 -> ELITE_SPEED.get();
            case 3 -> ULTIMATE_SPEED.get();
            case 4 -> QUANTUM_SPEED.get();
            default -> ADVANCED_SPEED.get();
        };
    }

    /** Base AE per tick while growing for a tier. */
    public static int powerForTier(int tier) {
        // Uses the same tier-id mapping as speedForTier; unknown ids cost the Advanced rate.
        return switch (tier) {
            case 2 -> ELITE_POWER.get();
            case 3 -> ULTIMATE_POWER.get();
            case 4 -> QUANTUM_POWER.get();
            default -> ADVANCED_POWER.get();
        };
    }

    /** Extra growth ticks for a mode id. */
    public static int modeBonus(int modeId) {
        // Mode ids 1 and 2 are Accelerated and Overdrive. Every other id adds nothing.
        return switch (modeId) {
            case 1 -> ACCELERATED_BONUS.get();
            case 2 -> OVERDRIVE_BONUS.get();
            default -> 0;
        };
    }

    /** AE/t multiplier for a mode id. */
    public static int modePowerMultiplier(int modeId) {
        // Mode ids outside 1 and 2 leave the cost unchanged (multiplier 1).
        return switch (modeId) {
            case 1 -> ACCELERATED_POWER_MULTIPLIER.get();
            case 2 -> OVERDRIVE_POWER_MULTIPLIER.get();
            default -> 1;
        };
    }

    /** Clamps a dynamic tick count to the configured safety cap. */
    public static int clampTicks(int ticks) {
        // This only caps from above. The result of effectiveTicks is still at least 1, because
        // speeds start at 1 and bonuses at 0.
        return Math.min(ticks, MAX_TICKS_PER_CYCLE.get());
    }

    /**
     * Effective growth ticks per adjacent plant per cycle: tier speed + mode bonus, capped.
     * Examples with the defaults: Advanced 2, Elite 4, Ultimate 8, Quantum 16;
     * Accelerated Quantum 18; Overdrive Quantum 20.
     */
    public static int effectiveTicks(int tier, int modeId) {
        // Example: Overdrive Quantum with defaults gives 16 + 4 = 20, under the cap of 64. With
        // quantumSpeed 64 and overdriveBonus 32 the sum is 96, which is clamped to 64.
        return clampTicks(speedForTier(tier) + modeBonus(modeId));
    }

    /**
     * AE/t for a tier and mode, reduced by the given discount percentage; never below 1.
     */
    public static int effectivePowerPerTick(int tier, int modeId, int discountPercent) {
        // The largest base is 1,000,000 × 10 = 10,000,000, which fits in an int. Example:
        // Overdrive Quantum with defaults gives 8192 × 5 = 40960.
        int base = powerForTier(tier) * modePowerMultiplier(modeId);
        // The int product base × (100 − discount) peaks at 1,000,000,000 for a discount of 0, so
        // it stays below the int limit. Dividing by 100.0 makes the rounding happen in floating
        // point. Example: 40960 with a 40% discount gives 24576. A base of 1 with 40% gives 0.6,
        // which rounds to 1, and the max keeps the result at least 1.
        return Math.max(1, (int) Math.round(base * (100 - discountPercent) / 100.0));
    }

    public static double idleKeepAlive() {
        return IDLE_KEEP_ALIVE.get();
    }

    public static int fePerAE() {
        return FE_PER_AE.get();
    }

    /** Whether FE is accepted on all sides in the current configuration. */
    public static boolean feAllSides() {
        return FE_INPUT.get() == FeInput.ALL_SIDES;
    }

    public static boolean statsTracking() {
        return STATS_TRACKING.get();
    }

    public static boolean powerDiscount() {
        return POWER_DISCOUNT.get();
    }

    public static boolean linkBroadcast() {
        return LINK_BROADCAST.get();
    }

    public static boolean requireGridPower() {
        return REQUIRE_GRID_POWER.get();
    }

    /** Buffer size after applying the config scale, at least 1000. */
    public static int scaledBuffer(int baseBuffer) {
        // The long cast is needed because 4,194,304 × 1000 overflows an int. Example: 32768 at 10%
        // gives 3276. The 1000 floor only takes effect when the scaled value drops below 1000.
        return Math.max(1000, (int) ((long) baseBuffer * BUFFER_SCALE_PERCENT.get() / 100L));
    }

    /** Resets all config values to their defaults (used by the config command). */
    public static void resetToDefaults() {
        // This only changes the in-memory values. The caller must call SPEC.save() to persist
        // them, as the reset command does. Any newly added config value must also be listed here,
        // or reset will skip it.
        ADVANCED_SPEED.set(ADVANCED_SPEED.getDefault());
        ELITE_SPEED.set(ELITE_SPEED.getDefault());
        ULTIMATE_SPEED.set(ULTIMATE_SPEED.getDefault());
        QUANTUM_SPEED.set(QUANTUM_SPEED.getDefault());
        ACCELERATED_BONUS.set(ACCELERATED_BONUS.getDefault());
        OVERDRIVE_BONUS.set(OVERDRIVE_BONUS.getDefault());
        MAX_TICKS_PER_CYCLE.set(MAX_TICKS_PER_CYCLE.getDefault());
        ADVANCED_POWER.set(ADVANCED_POWER.getDefault());
        ELITE_POWER.set(ELITE_POWER.getDefault());
        ULTIMATE_POWER.set(ULTIMATE_POWER.getDefault());
        QUANTUM_POWER.set(QUANTUM_POWER.getDefault());
        ACCELERATED_POWER_MULTIPLIER.set(ACCELERATED_POWER_MULTIPLIER.getDefault());
        OVERDRIVE_POWER_MULTIPLIER.set(OVERDRIVE_POWER_MULTIPLIER.getDefault());
        IDLE_KEEP_ALIVE.set(IDLE_KEEP_ALIVE.getDefault());
        BUFFER_SCALE_PERCENT.set(BUFFER_SCALE_PERCENT.getDefault());
        FE_PER_AE.set(FE_PER_AE.getDefault());
        FE_INPUT.set(FE_INPUT.getDefault());
        STATS_TRACKING.set(STATS_TRACKING.getDefault());
        POWER_DISCOUNT.set(POWER_DISCOUNT.getDefault());
        LINK_BROADCAST.set(LINK_BROADCAST.getDefault());
        REQUIRE_GRID_POWER.set(REQUIRE_GRID_POWER.getDefault());
    }
}
