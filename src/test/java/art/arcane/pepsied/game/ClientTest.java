/*
 * Runs client sessions to check the config screens and the battle-summon key. Before connecting,
 * the screens edit the local config file. After connecting, they show the server's values and send
 * edits to the server, which only an operator may make. Invalid input is explained on screen. The
 * screen console line prints the current screen's texts, boxes and buttons, which the assertions
 * search.
 */
package art.arcane.pepsied.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.arcane.pepsied.GameRun;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ClientTest {
    @Test
    void theConfigScreensEditTheLocalFileAndTheServerOverTheNetwork() throws Exception {
        String output = GameRun.client(
                "/wolfrules config resetall",
                "/wolfrules config combat target_blacklist clear",
                "modmenu",
                "click Pack Commands",
                "click Recall Command Enabled",
                "click Value: true",
                "click Save",
                "esc",
                "click Combat",
                "click Next >",
                "click Protected Entity Blacklist",
                "type minecraft:zombie, minecraft:skeleton",
                "click Save",
                "esc",
                "esc",
                "screen",
                "connect Alice op",
                "modmenu",
                "tick",
                "click Taming",
                "click Starter Wolf Count",
                "type 2",
                "click Save",
                "tick",
                "/wolfrules config taming get starterWolfCount");

        String file = Files.readString(GameRun.gameDir().resolve("config/wolfrules-common.json"));
        // Clicking "Value: true" toggled the boolean, and Save wrote false to the file.
        assertTrue(file.contains("\"recallCommandEnabled\": false"), file);
        // The comma-separated text typed into the list box is saved as two JSON strings.
        assertTrue(file.contains("\"minecraft:zombie\",") && file.contains("\"minecraft:skeleton\""), file);
        // Escaping out of every config screen leaves the title screen.
        assertTrue(output.contains("[screen] Minecraft"), output);
        assertTrue(output.contains("[Alice] [changed] Saved taming.starterWolfCount."), output);
        // The server console reads back the 2 the operator saved through the screen.
        assertTrue(output.contains("[console] [effective] taming.starterWolfCount = 2 "), output);
    }

    @Test
    void theScreensShowWhoMayEditAndWhatWillNotParse() {
        String output = GameRun.client(
                "/wolfrules config combat target_blacklist clear",
                "modmenu",
                "screen",
                "click Taming",
                "click Starter Wolf Count",
                "type abc",
                "screen",
                "type 100",
                "screen",
                "esc",
                "esc",
                "click Combat",
                "click Next >",
                "click Protected Entity Blacklist",
                "screen",
                "type not an id!",
                "screen",
                "esc",
                "esc",
                "esc",
                "connect Bob",
                "modmenu",
                "screen",
                "tick",
                "screen",
                "click Taming",
                "click Starter Wolf Count",
                "type 5",
                "screen");

        assertTrue(output.contains("[screen] text: Editing local common config."), output);
        // Typing "abc" into an integer box shows the parse error on screen.
        assertTrue(output.contains("[screen] text: Expected an integer value for taming.starterWolfCount."), output);
        // "100" parses but is above the hard cap, which the config commands give as 32, so the
        // screen warns that it will be clamped.
        assertTrue(output.contains("[screen] text: Input will be clamped to the setting hard cap."), output);
        assertTrue(output.contains("[screen] box: \"\" (editable)"), output);
        assertTrue(output.contains("[screen] text: Invalid value 'not an id!' for combat.protectedEntityBlacklist."), output);
        // Just after connecting, the screen waits for the server config.
        assertTrue(output.contains("[screen] text: Loading authoritative server config..."), output);
        assertTrue(output.contains("[screen] text: Viewing server config. You do not have edit permission."), output);
        assertTrue(output.contains("[screen] button: Save (inactive)"), output);
        // Typing into a box without edit permission is refused by the client.
        assertTrue(output.contains("[client] The box is not editable"), output);
    }

    @Test
    void theBattleSummonKeySendsTheCommandAndTailsShowHealth() {
        String output = GameRun.client(
                "/wolfrules config resetall",
                "connect Carol",
                "spawn wolf 50 64 0 owner=Carol collar=white sitting",
                "spawn wolf 8 64 8 owner=Carol health=10",
                "key battle_summon",
                "tick",
                "show #3",
                "show #4");

        assertTrue(output.contains("[Carol] [changed] Battle summoned 1 of 1 tracked battle-ready wolf/wolves. 1 arrived immediately."), output);
        // Each show prints one details line, so index 1 belongs to #4. At half health its tail
        // angle is 1.0996 radians, which is 0.35π.
        assertTrue(GameRun.lines(output, "[show] uuid=").get(1).contains("tailAngle=1.0996 (0.350π)"), output);
        // Carol gets a single message, the summon reply, so the key press sends the command once.
        assertEquals(1, GameRun.lines(output, "[Carol]").size(), output);
    }
}
