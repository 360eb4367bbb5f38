/*
 * Checks fallen-wolf respawning under survival.wolfRespawnMode and fallenWolfRespawnDelaySeconds:
 * whether a killed tamed wolf comes back, when, where relative to its owner, and with what health
 * and burning state. The tests kill wolves in a scripted server run, advance ticks either short of
 * or past the delay, and read the "[list]" and "[show]" lines from the log.
 */
package art.arcane.pepsied.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.arcane.pepsied.GameRun;

import java.util.List;

import org.junit.jupiter.api.Test;

class RespawnTest {
    /**
     * Counts listed lines for a wolf owned by the given player; the spaces around "wolf" keep
     * words that merely contain it from matching.
     */
    private static long wolvesOf(List<String> listed, String owner) {
        return listed.stream().filter(line -> line.contains(" wolf ") && line.contains("owner=" + owner)).count();
    }

    @Test
    void aFallenWolfComesBackNearItsOwnerAfterTheDelay() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "/wolfrules config survival set wolfRespawnMode all_tamed_wolves",
                "/wolfrules config survival set fallenWolfRespawnDelaySeconds 3",
                "/wolfrules config core_stats set defaultMaxHealth 40",
                "join Alice",
                "tp Alice 20 64 20",
                "spawn wolf 3 64 0 owner=Alice health=7",
                "hurt #2 1 fire",
                "kill #2",
                "tick 40",
                "list",
                "tick 30",
                "show #3");

        // 40 ticks is 2 s, short of the 3-second delay, so no Alice wolf is listed yet; after 30
        // more ticks (3.5 s) the wolf is back as #3.
        assertEquals(0, wolvesOf(GameRun.lines(output, "[list] "), "Alice"), output);
        String respawned = GameRun.lines(output, "[show] #3 ").get(0);
        // It returns with the full 40 health from core_stats, not the 7 it died with, and the fire
        // hit before death does not carry over.
        assertTrue(respawned.contains("wolf minecraft:overworld") && respawned.contains("health=40.0/40.0 tamed owner=Alice"), output);
        assertTrue(GameRun.lines(output, "[show] uuid=").get(0).contains("burning=false"), output);
        // Cuts out the text between the parentheses, such as "21.50, 64.00, 19.50", and checks x
        // and z are within 9 blocks of Alice at 20, 20.
        String[] position = respawned.substring(respawned.indexOf('(') + 1, respawned.indexOf(')')).split(", ");
        assertTrue(Math.abs(Double.parseDouble(position[0]) - 20) <= 9 && Math.abs(Double.parseDouble(position[2]) - 20) <= 9, respawned);
    }

    @Test
    void anOwnerUndergroundGetsTheWolfBesideThemAndNotOnTheSurfaceAbove() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "/wolfrules config survival set wolfRespawnMode all_tamed_wolves",
                "/wolfrules config survival set fallenWolfRespawnDelaySeconds 1",
                "join Alice",
                "setblock 20 50 20 air",
                "setblock 20 51 20 air",
                "tp Alice 20 50 20",
                "spawn wolf 3 64 0 owner=Alice",
                "kill #2",
                "tick 30",
                "show #3");

        // Alice stands in the two air blocks cleared at y 50 and 51, so the wolf must appear at
        // the block centre 20.5, 50, 20.5 beside her rather than on the surface above.
        assertTrue(GameRun.lines(output, "[show] #3 ").get(0).contains("(20.50, 50.00, 20.50)"), output);
    }

    @Test
    void theModeAndAnOfflineOwnerDecideWhetherAndWhen() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "/wolfrules config survival set wolfRespawnMode only_starter_wolves",
                "/wolfrules config survival set fallenWolfRespawnDelaySeconds 3",
                "join Alice",
                "/wolfrules grantwolf Alice",
                "/wolfrules config taming set starterWolfCount 1",
                "kill #2",
                "kill #3",
                "leave Alice",
                "tick 100",
                "list",
                "join Alice",
                "tick 80",
                "list",
                "/wolfrules config survival set wolfRespawnMode no_respawn",
                "kill #5",
                "tick 100",
                "list");

        // Counted over all three list commands: nothing while Alice is offline, exactly one wolf
        // after she rejoins, and nothing once that wolf #5 dies under no_respawn, so exactly one
        // line in total.
        List<String> listedWolves = GameRun.lines(output, "[list] #");
        assertTrue(output.contains("[Alice] Granted 1 starter wolf/wolves"), output);
        assertEquals(1, listedWolves.size(), output);
        assertTrue(listedWolves.get(0).startsWith("[list] #5 wolf") && listedWolves.get(0).contains("owner=Alice baby"), output);
    }
}
