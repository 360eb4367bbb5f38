/*
 * Checks the /wolfrules config commands and the config file. set clamps to the hard cap, and bad
 * values, unknown entities and unknown groups are refused. A duplicate list entry is reported
 * unchanged, and changes reach the file. Edits made to the file are picked up by the periodic
 * poll, and an unparsable file is replaced.
 */
package art.arcane.pepsied.game;

import static org.junit.jupiter.api.Assertions.assertTrue;

import art.arcane.pepsied.GameRun;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigCommandsTest {
    private static Path configFile() {
        return GameRun.gameDir().resolve("config/wolfrules-common.json");
    }

    @Test
    void setClampsToTheHardCapAndRewritesTheFile() throws Exception {
        // 100 is clamped to the hard cap of 32. Adding zombie a second time leaves the list
        // unchanged, and the trailing space on the suggest line asks for the mode values.
        String output = GameRun.server(
                "/wolfrules config taming set starterWolfCount 100",
                "/wolfrules config taming set starterWolfCount abc",
                "/wolfrules config combat target_blacklist add_entity minecraft:zombie",
                "/wolfrules config combat target_blacklist add_entity minecraft:zombie",
                "/wolfrules config combat target_blacklist add_entity minecraft:nothing",
                "/wolfrules config nosuchgroup list",
                "suggest /wolfrules config follow set chunkLoadingMode ");

        assertTrue(output.contains("[console] [changed] taming.starterWolfCount -> 32 [clamped] (hard cap 32)"), output);
        assertTrue(output.contains("[console] [invalid] Expected an integer value for taming.starterWolfCount."), output);
        assertTrue(output.contains("[console] [changed] combat.target_blacklist add_entity minecraft:zombie"), output);
        assertTrue(output.contains("[console] [unchanged] combat.target_blacklist add_entity minecraft:zombie"), output);
        assertTrue(output.contains("[console] [invalid] Unknown entity type: minecraft:nothing."), output);
        assertTrue(output.contains("[console] [invalid] Unknown Wolf Rules config group: nosuchgroup"), output);
        // The four chunk-loading modes are suggested in alphabetical order.
        assertTrue(output.contains("[suggest] all_wolves, blue_collared_wolves_only, no_wolves, starter_wolves_only"), output);
        String file = Files.readString(configFile());
        assertTrue(file.contains("\"starterWolfCount\": 32"), file);
        assertTrue(file.contains("\"minecraft:zombie\""), file);
    }

    @Test
    void editsToTheFileArePickedUpByThePollAndABrokenFileIsReplaced() throws Exception {
        // The reset makes the value true. The edit writes false and moves the file's modification
        // time a minute ahead.
        String output = GameRun.server(
                "/wolfrules config pack_commands reset recallCommandEnabled",
                GameRun.editConfig(text -> text.replace("\"recallCommandEnabled\": true", "\"recallCommandEnabled\": false")),
                "tick 20",
                "/wolfrules config pack_commands get recallCommandEnabled",
                "tick",
                "/wolfrules config pack_commands get recallCommandEnabled",
                GameRun.editConfig(text -> "[1, 2]"),
                "tick 21");

        List<String> values = GameRun.lines(output, "[console] [effective] pack_commands.recallCommandEnabled");
        // The value is still true after 20 ticks and false after one more, so the edit is seen
        // only when the poll comes round.
        assertTrue(values.get(0).contains("= true") && values.get(1).contains("= false"), output);
        // A JSON array in place of the object is replaced by a file holding the default true, not
        // the false read from the last good file.
        assertTrue(Files.readString(configFile()).contains("\"recallCommandEnabled\": true"));
    }
}
