/*
 * Checks the server config file fentetia-server.toml and the "fentetia config" command that lists,
 * reads, sets and resets its 21 values. run executes a command at a given permission level,
 * compares the command's result with the expected one and returns the source so its chat output
 * can be read. Tests that stop the server start it again from the same world. The tests show that
 * bad entries in the file come back as defaults on load, that set and reset write the file, that
 * editing needs level 2 and that tab completion suggests keys and enum or boolean values.
 */
package com.fentetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigCommandTest extends TestGame {
    private Path file;

    @BeforeEach
    void findFile() {
        // Resolved before each test inside the test world, where server start writes the file.
        file = world.resolve("serverconfig/fentetia-server.toml");
    }

    private TestGame.Source run(int level, String command, int expectedResult) {
        TestGame.Source source = TestGame.Source.at(level);
        // The command text is the failure message, so a failing row in a loop can be told apart.
        assertEquals(expectedResult, server.runCommand(source.stack(), command), command);
        return source;
    }

    @Test
    void serverStartWritesTheDefaultsWithComments() throws Exception {
        // The file holds each value with a comment line starting with #.
        String toml = Files.readString(file);
        assertTrue(toml.contains("quantumSpeed = 16"), toml);
        assertTrue(toml.contains("#Quantum tier: growth ticks per adjacent plant per cycle. Default 16."), toml);
        assertTrue(toml.contains("feInput = \"TOP_BOTTOM\""), toml);
    }

    @Test
    void outOfRangeValuesInTheFileAreCorrectedToDefaultsOnLoad() throws Exception {
        server.stop();
        // Both an out-of-range integer and a name that is no feInput constant are written while
        // the server is down.
        Files.writeString(file, Files.readString(file).replace("quantumSpeed = 16", "quantumSpeed = 500")
                .replace("feInput = \"TOP_BOTTOM\"", "feInput = \"NORTH\""));
        server = TestGame.start(world);
        // On load both come back as their defaults, 16 and TOP_BOTTOM.
        assertEquals(16, GrowthAcceleratorConfig.QUANTUM_SPEED.get());
        assertEquals(GrowthAcceleratorConfig.FeInput.TOP_BOTTOM, GrowthAcceleratorConfig.FE_INPUT.get());
    }

    @Test
    void readingBeforeTheServerLoadsTheConfigFails() {
        server.stop();
        // With the server stopped no config is loaded, so the getter throws.
        assertThrows(IllegalStateException.class, GrowthAcceleratorConfig.QUANTUM_SPEED::get);
        // Restarting leaves a running server for the tests that follow.
        server = TestGame.start(world);
    }

    @Test
    void listShowsAllValuesToAnyone() {
        // Level 0 may list; the result is the number of lines, one per value.
        TestGame.Source source = run(0, "fentetia config", 21);
        assertEquals(21, source.output().size());
        // Entries run from speed.advancedSpeed first through system.feInput at index 16 to
        // behavior.requireGridPower last.
        assertEquals("speed.advancedSpeed = 2", source.output().get(0));
        assertEquals("system.feInput = TOP_BOTTOM", source.output().get(16));
        assertEquals("behavior.requireGridPower = false", source.output().get(20));
    }

    @Test
    void getPrintsOneValueAndRejectsUnknownKeys() {
        // Reading one value returns 1; an unknown key returns 0 with a message.
        assertEquals(List.of("system.idleKeepAlive = 1.0"), run(0, "fentetia config system.idleKeepAlive", 1).output());
        assertEquals(List.of("Unknown config key: speed.nope"), run(0, "fentetia config speed.nope", 0).output());
    }

    @Test
    void setParsesChecksSavesAndReports() throws Exception {
        // A set at level 2 echoes the new value, applies it at once and saves the file.
        assertEquals(List.of("speed.quantumSpeed = 32"), run(2, "fentetia config speed.quantumSpeed 32", 1).output());
        assertEquals(32, GrowthAcceleratorConfig.QUANTUM_SPEED.get());
        assertTrue(Files.readString(file).contains("quantumSpeed = 32"));
        // Enum and boolean values parse regardless of case.
        run(2, "fentetia config system.feInput all_sides", 1);
        run(2, "fentetia config behavior.statsTracking FALSE", 1);
        run(2, "fentetia config system.idleKeepAlive 0.5", 1);
        assertTrue(GrowthAcceleratorConfig.feAllSides());
        assertEquals(false, GrowthAcceleratorConfig.statsTracking());
        assertEquals(0.5, GrowthAcceleratorConfig.idleKeepAlive());
    }

    @Test
    void badInputIsRefusedAndLeavesTheFileAsItWas() throws Exception {
        String before = Files.readString(file);
        // Each refusal returns 0 with its own message: not a number, not a boolean, not an enum
        // constant, out of range, and unknown key.
        assertEquals(List.of("Invalid value for speed.eliteSpeed: abc"), run(2, "fentetia config speed.eliteSpeed abc", 0).output());
        assertEquals(List.of("Invalid value for behavior.powerDiscount: maybe"), run(2, "fentetia config behavior.powerDiscount maybe", 0).output());
        assertEquals(List.of("Invalid value for system.feInput: NORTH"), run(2, "fentetia config system.feInput NORTH", 0).output());
        assertEquals(List.of("Out of range for energy.quantumPower: 1000001"), run(2, "fentetia config energy.quantumPower 1000001", 0).output());
        assertEquals(List.of("Unknown config key: speed.nope"), run(2, "fentetia config speed.nope 3", 0).output());
        // None of the refused sets changed the file or the value in memory.
        assertEquals(before, Files.readString(file));
        assertEquals(4, GrowthAcceleratorConfig.ELITE_SPEED.get());
    }

    @Test
    void everyValidatorAcceptsItsBoundsAndRefusesBeyondThem() {
        // Each row is a key with its smallest and largest accepted integer.
        String[][] bounds = {
            {"speed.advancedSpeed", "1", "64"}, {"speed.eliteSpeed", "1", "64"}, {"speed.ultimateSpeed", "1", "64"},
            {"speed.quantumSpeed", "1", "64"}, {"speed.acceleratedBonus", "0", "32"}, {"speed.overdriveBonus", "0", "32"},
            {"speed.maxTicksPerCycle", "1", "256"}, {"energy.advancedPower", "1", "1000000"}, {"energy.elitePower", "1", "1000000"},
            {"energy.ultimatePower", "1", "1000000"}, {"energy.quantumPower", "1", "1000000"},
            {"energy.acceleratedPowerMultiplier", "1", "10"}, {"energy.overdrivePowerMultiplier", "1", "10"},
            {"system.bufferScalePercent", "10", "1000"}, {"system.fePerAE", "1", "16"},
        };
        for (String[] bound : bounds) {
            int min = Integer.parseInt(bound[1]);
            int max = Integer.parseInt(bound[2]);
            // Both bounds are accepted and one past each is refused; a refusal keeps the last
            // value, so each key ends at its maximum.
            run(2, "fentetia config " + bound[0] + " " + min, 1);
            run(2, "fentetia config " + bound[0] + " " + max, 1);
            run(2, "fentetia config " + bound[0] + " " + (min - 1), 0);
            run(2, "fentetia config " + bound[0] + " " + (max + 1), 0);
        }
        // 64.0 is the top of the decimal range, and 64.5 and -0.1 both lie outside it.
        run(2, "fentetia config system.idleKeepAlive 64.0", 1);
        run(2, "fentetia config system.idleKeepAlive 64.5", 0);
        run(2, "fentetia config system.idleKeepAlive -0.1", 0);
    }

    @Test
    void editingNeedsPermissionLevelTwo() throws Exception {
        String before = Files.readString(file);
        // At level 1 the set form is not available, so the dispatcher reports an unknown or
        // incomplete command.
        assertTrue(run(1, "fentetia config speed.quantumSpeed 32", 0).output().get(0).startsWith("Unknown or incomplete command"));
        // Without permission "reset" is no subcommand, so it reads as a key.
        assertEquals(List.of("Unknown config key: reset"), run(1, "fentetia config reset", 0).output());
        // Neither refused attempt changed the file or the value in memory.
        assertEquals(before, Files.readString(file));
        assertEquals(16, GrowthAcceleratorConfig.QUANTUM_SPEED.get());
    }

    @Test
    void resetRestoresEveryDefaultAndSaves() throws Exception {
        run(2, "fentetia config speed.quantumSpeed 40", 1);
        run(2, "fentetia config system.feInput ALL_SIDES", 1);
        run(2, "fentetia config behavior.requireGridPower true", 1);
        // Reset returns 1 with a message, restores the defaults in memory and writes them to the
        // file.
        assertEquals(List.of("Config reset to defaults"), run(2, "fentetia config reset", 1).output());
        assertEquals(16, GrowthAcceleratorConfig.QUANTUM_SPEED.get());
        assertEquals(false, GrowthAcceleratorConfig.requireGridPower());
        String toml = Files.readString(file);
        assertTrue(toml.contains("quantumSpeed = 16") && toml.contains("feInput = \"TOP_BOTTOM\"") && toml.contains("requireGridPower = false"), toml);
    }

    @Test
    void suggestsKeysByPrefixAndValuesForEnumsAndBooleans() throws Exception {
        var dispatcher = server.getCommands();
        var op = TestGame.Source.at(2).stack();
        // Key completion is a case-insensitive prefix match, so "SPEED.Q" yields only
        // speed.quantumSpeed.
        assertEquals(List.of("speed.quantumSpeed"), dispatcher.getCompletionSuggestions("fentetia config SPEED.Q", op));
        // Level 0 also gets all 21 keys suggested.
        assertEquals(21, dispatcher.getCompletionSuggestions("fentetia config ", TestGame.Source.at(0).stack()).size());
        // Enum keys suggest their constants, boolean keys the values matching the typed prefix,
        // and integer or unknown keys nothing.
        assertEquals(List.of("TOP_BOTTOM", "ALL_SIDES"), dispatcher.getCompletionSuggestions("fentetia config system.feInput ", op));
        assertEquals(List.of("true"), dispatcher.getCompletionSuggestions("fentetia config behavior.linkBroadcast t", op));
        assertEquals(List.of(), dispatcher.getCompletionSuggestions("fentetia config speed.eliteSpeed ", op));
        assertEquals(List.of(), dispatcher.getCompletionSuggestions("fentetia config speed.nope ", op));
    }
}
