/*
 * Exposes the growth accelerator's config values through a /fentetia config command tree built
 * with Brigadier. A static table maps each value's dotted spec path to an Option: the getter
 * renders the current value as text, and the setter parses, range-checks and writes raw text.
 * register wires list, reset, get and set nodes to that table, and both key and value suggestions
 * are drawn from it. A successful set or reset saves the spec right after the write. Listing and
 * reading are open to anyone, while the reset and value nodes are gated by canEdit.
 */
package com.fentetia;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Minimal in-game config command: {@code /fentetia config [key] [value]}.
 * Values are validated with the safe ranges from the config spec and persisted right away,
 * so players can tune the machine without editing the TOML file.
 */
public final class GrowthConfigCommand {

    private GrowthConfigCommand() {
    }

    /** One settable config value: how to read, write and validate it. */
    private record Option(Supplier<String> getter,
                          Consumer<String> setter,
                          List<String> suggestions) {
    }

    /**
     * LinkedHashMap keeps insertion order, so list prints keys and suggestions offers them in the
     * order registered below: speed, energy, system, behaviour. The map is filled only in the
     * static block and only read after that.
     */
    private static final Map<String, Option> OPTIONS = new LinkedHashMap<>();

    static {
        // Speed
        add(GrowthAcceleratorConfig.ADVANCED_SPEED, GrowthConfigCommand::parseInt, List.of(), v -> v >= 1 && v <= 64);
        // Each validator repeats the bounds given to defineInRange in GrowthAcceleratorConfig. If
        // a range changes there, change it here too, or the command and the spec will accept
        // different values.
        add(GrowthAcceleratorConfig.ELITE_SPEED, GrowthConfigCommand::parseInt, List.of(), v -> v >= 1 && v <= 64);
        add(GrowthAcceleratorConfig.ULTIMATE_SPEED, GrowthConfigCommand::parseInt, List.of(), v -> v >= 1 && v <= 64);
        add(GrowthAcceleratorConfig.QUANTUM_SPEED, GrowthConfigCommand::parseInt, List.of(), v -> v >= 1 && v <= 64);
        add(GrowthAcceleratorConfig.ACCELERATED_BONUS, GrowthConfigCommand::parseInt, List.of(), v -> v >= 0 && v <= 32);
        add(GrowthAcceleratorConfig.OVERDRIVE_BONUS, GrowthConfigCommand::parseInt, List.of(), v -> v >= 0 && v <= 32);
        add(GrowthAcceleratorConfig.MAX_TICKS_PER_CYCLE, GrowthConfigCommand::parseInt, List.of(), v -> v >= 1 && v <= 256);
        // Energy
        add(GrowthAcceleratorConfig.ADVANCED_POWER, GrowthConfigCommand::parseInt, List.of(), v -> v >= 1 && v <= 1_000_000);
        add(GrowthAcceleratorConfig.ELITE_POWER, GrowthConfigCommand::parseInt, List.of(), v -> v >= 1 && v <= 1_000_000);
        add(GrowthAcceleratorConfig.ULTIMATE_POWER, GrowthConfigCommand::parseInt, List.of(), v -> v >= 1 && v <= 1_000_000);
        add(GrowthAcceleratorConfig.QUANTUM_POWER, GrowthConfigCommand::parseInt, List.of(), v -> v >= 1 && v <= 1_000_000);
        add(GrowthAcceleratorConfig.ACCELERATED_POWER_MULTIPLIER, GrowthConfigCommand::parseInt, List.of(), v -> v >= 1 && v <= 10);
        add(GrowthAcceleratorConfig.OVERDRIVE_POWER_MULTIPLIER, GrowthConfigCommand::parseInt, List.of(), v -> v >= 1 && v <= 10);
        // System
        add(GrowthAcceleratorConfig.IDLE_KEEP_ALIVE, GrowthConfigCommand::parseDouble, List.of(), v -> v >= 0.0 && v <= 64.0);
        add(GrowthAcceleratorConfig.BUFFER_SCALE_PERCENT, GrowthConfigCommand::parseInt, List.of(), v -> v >= 10 && v <= 1000);
        add(GrowthAcceleratorConfig.FE_PER_AE, GrowthConfigCommand::parseInt, List.of(), v -> v >= 1 && v <= 16);
        // The validator always passes because valueOf in parseFeInput already rejects unknown
        // names. Input of any casing works, since the parser upper-cases it.
        add(GrowthAcceleratorConfig.FE_INPUT, GrowthConfigCommand::parseFeInput,
                List.of("TOP_BOTTOM", "ALL_SIDES"), v -> true);
        // Behaviour
        add(GrowthAcceleratorConfig.STATS_TRACKING, GrowthConfigCommand::parseBoolean, List.of("true", "false"), v -> true);
        // The boolean validators always pass because parseBoolean itself rejects anything but true
        // or false.
        add(GrowthAcceleratorConfig.POWER_DISCOUNT, GrowthConfigCommand::parseBoolean, List.of("true", "false"), v -> true);
        add(GrowthAcceleratorConfig.LINK_BROADCAST, GrowthConfigCommand::parseBoolean, List.of("true", "false"), v -> true);
        add(GrowthAcceleratorConfig.REQUIRE_GRID_POWER, GrowthConfigCommand::parseBoolean, List.of("true", "false"), v -> true);
    }

    /**
     * The shared type T makes the parser's output, the validator's input and the stored
     * ConfigValue type agree, so a setter can only store what the spec holds.
     */
    private static <T> void add(ForgeConfigSpec.ConfigValue<T> value,
                                Function<String, T> parser,
                                List<String> suggestions,
                                Predicate<T> validator) {
        // The key is the spec path joined with dots. For example, ADVANCED_SPEED was defined under
        // push("speed"), so its key is "speed.advancedSpeed".
        String key = String.join(".", value.getPath());
        OPTIONS.put(key, new Option(
                () -> String.valueOf(value.get()),
                raw -> {
                    T parsed;
                    // Any RuntimeException from the parser is turned into a single
                    // IllegalArgumentException naming the key and the raw text. This covers a
                    // NumberFormatException or the enum and boolean rejections. The parser's own
                    // message is dropped, and set needs only one catch.
                    try {
                        parsed = parser.apply(raw);
                    } catch (RuntimeException ex) {
                        throw new IllegalArgumentException("Invalid value for " + key + ": " + raw);
                    }
                    // A parse failure and a range failure give different messages. In both cases
                    // value.set is never reached, so the stored value is unchanged.
                    if (!validator.test(parsed)) {
                        throw new IllegalArgumentException("Out of range for " + key + ": " + raw);
                    }
                    // This changes the value in memory only; set and reset write it to disk
                    // afterwards.
                    value.set(parsed);
                },
                suggestions));
    }

    /**
     * The resulting forms are: config (list all), config reset, config <key> (read one) and config
     * <key> <value> (write one).
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("fentetia")
                .then(Commands.m_82127_("config")
                        .executes(ctx -> list(ctx.getSource()))
                        .then(Commands.m_82127_("reset")
                                .requires(GrowthConfigCommand::canEdit)
                                .executes(ctx -> reset(ctx.getSource())))
                        .then(Commands.m_82129_("key", StringArgumentType.word())
                                .suggests((ctx, builder) -> suggest(OPTIONS.keySet(), builder))
                                .executes(ctx -> get(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "key")))
                                .then(Commands.m_82129_("value", StringArgumentType.word())
                                        .requires(GrowthConfigCommand::canEdit)
                                        .suggests((ctx, builder) -> {
                                            // Value suggestions depend on the key already typed.
                                            // An unknown key yields empty suggestions instead of
                                            // an error.
                                            Option option = OPTIONS.get(
                                                    StringArgumentType.getString(ctx, "key"));
                                            return option == null
                                                    ? builder.buildFuture()
                                                    : suggest(option.suggestions(), builder);
                                        })
                                        .executes(ctx -> set(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "key"),
                                                StringArgumentType.getString(ctx, "value")))))));
    }

    // ---------------------------------------------------------------------------
    //  Actions
    // ---------------------------------------------------------------------------

    /** Editing requires operator permissions; reading is open to everyone. */
    private static boolean canEdit(CommandSourceStack source) {
        // Editing requires permission level 2 or higher.
        return source.m_6761_(2);
    }

    /**
     * The return value is the number of options listed, which is 21 with the current table.
     */
    private static int list(CommandSourceStack source) {
        for (Map.Entry<String, Option> entry : OPTIONS.entrySet()) {
            String line = entry.getKey() + " = " + entry.getValue().getter().get();
            source.m_288197_(() -> Component.m_237113_(line), false);
        }
        return OPTIONS.size();
    }

    private static int get(CommandSourceStack source, String key) {
        Option option = OPTIONS.get(key);
        // An unknown key sends an error and returns 0, so the command counts as failed.
        if (option == null) {
            source.m_81352_(Component.m_237113_("Unknown config key: " + key));
            return 0;
        }
        String line = key + " = " + option.getter().get();
        source.m_288197_(() -> Component.m_237113_(line), false);
        return 1;
    }

    private static int set(CommandSourceStack source, String key, String raw) {
        Option option = OPTIONS.get(key);
        if (option == null) {
            source.m_81352_(Component.m_237113_("Unknown config key: " + key));
            return 0;
        }
        try {
            // The setter reports both parse and range failures as IllegalArgumentException, and
            // its message already names the key and the raw text.
            option.setter().accept(raw);
        } catch (IllegalArgumentException ex) {
            source.m_81352_(Component.m_237113_(ex.getMessage()));
            return 0;
        }
        // Saving happens only after a successful write, so a rejected value leaves the file
        // untouched.
        GrowthAcceleratorConfig.SPEC.save();
        // The value is read back through the getter, so the echo shows what was actually stored:
        // "TRUE" shows as "true", and "all_sides" as "ALL_SIDES".
        String line = key + " = " + option.getter().get();
        source.m_288197_(() -> Component.m_237113_(line), true);
        return 1;
    }

    private static int reset(CommandSourceStack source) {
        // Every value is reset first and the spec is saved once afterwards.
        GrowthAcceleratorConfig.resetToDefaults();
        GrowthAcceleratorConfig.SPEC.save();
        source.m_288197_(() -> Component.m_237113_("Config reset to defaults"), true);
        return 1;
    }

    private static CompletableFuture<Suggestions> suggest(Iterable<String> values,
                                                          SuggestionsBuilder builder) {
        // Matching is a case-insensitive prefix test: "all" offers "ALL_SIDES", and empty input
        // offers every value.
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String value : values) {
            if (value.toLowerCase(Locale.ROOT).startsWith(remaining)) {
                builder.suggest(value);
            }
        }
        return builder.buildFuture();
    }

    // ---------------------------------------------------------------------------
    //  Parsers
    // ---------------------------------------------------------------------------

    private static int parseInt(String raw) {
        // Surrounding whitespace is ignored. A NumberFormatException here is turned into the
        // setter's "Invalid value" message.
        return Integer.parseInt(raw.trim());
    }

    private static double parseDouble(String raw) {
        // "NaN" parses without error but fails the 0.0 to 64.0 validator, because every comparison
        // with NaN is false. It is therefore rejected as out of range.
        return Double.parseDouble(raw.trim());
    }

    private static boolean parseBoolean(String raw) {
        // Anything other than true or false is rejected explicitly, because Boolean.parseBoolean
        // would silently turn it into false.
        String value = raw.trim().toLowerCase(Locale.ROOT);
        if (!value.equals("true") && !value.equals("false")) {
            throw new IllegalArgumentException("Expected true or false");
        }
        return Boolean.parseBoolean(value);
    }

    private static GrowthAcceleratorConfig.FeInput parseFeInput(String raw) {
        // Unknown names make valueOf throw IllegalArgumentException, which the setter turns into
        // its "Invalid value" message.
        return GrowthAcceleratorConfig.FeInput.valueOf(raw.trim().toUpperCase(Locale.ROOT));
    }
}
