/*
 * Starts the server once and checks that both mixin configs were woven, that the console and an
 * operator can list the config groups while a plain player cannot, and that the common config file
 * was written with starterWolfCount 0.
 */
package art.arcane.pepsied.game;

import static org.junit.jupiter.api.Assertions.assertTrue;

import art.arcane.pepsied.GameRun;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void serverStartsTheModWithItsMixinsAndAnswersCommands() throws Exception {
        String output = GameRun.server(
                "/wolfrules config list",
                "join Alice op",
                "as Alice /wolfrules config list",
                "join Bob",
                "as Bob /wolfrules config list");

        assertTrue(output.contains("[mixin] wolfrules.mixins.json applied: 12 mixins woven"), output);
        assertTrue(output.contains("[mixin] wolfrules.fabric.mixins.json applied: 3 mixins woven"), output);
        assertTrue(output.contains("[console] Wolf Rules config groups: taming, core_stats,"), output);
        assertTrue(output.contains("[Alice] Wolf Rules config groups: taming,"), output);
        // Bob joined without op, so no wolfrules node is usable for him and the dispatcher reports
        // an unknown command.
        assertTrue(output.contains("[Bob] Unknown or incomplete command"), output);
        assertTrue(Files.readString(GameRun.gameDir().resolve("config/wolfrules-common.json")).contains("\"starterWolfCount\": 0"));
    }
}
