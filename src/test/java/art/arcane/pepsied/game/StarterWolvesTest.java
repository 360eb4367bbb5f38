/*
 * Checks starter wolf grants: that survival and adventure players get them when they join, that
 * rejoining or respawning does not grant again, that maxTamedWolvesLimit caps them, and what
 * grantwolf and wipeplayerdata report. Everything is read from the log of a scripted server run.
 */
package art.arcane.pepsied.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.arcane.pepsied.GameRun;

import org.junit.jupiter.api.Test;

class StarterWolvesTest {
    @Test
    void joiningPlayersGetTheirStarterWolvesOnce() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "/wolfrules config taming set starterWolfCount 2",
                "join Alice",
                "leave Alice",
                "join Alice",
                "tick 100",
                "/wolfrules grantwolf Alice true",
                "/wolfrules wipeplayerdata Alice",
                "/wolfrules wipeplayerdata Alice",
                "list");

        // Exactly one grant line although Alice joined twice, so the granted count survives her
        // leaving.
        assertEquals(1, GameRun.lines(output, "[Alice] Granted 2 starter wolf/wolves (2/2 total granted).").size(), output);
        assertTrue(output.contains("[console] [changed] Granted a baby tamed wolf to Alice."), output);
        assertTrue(output.contains("[console] [changed] Cleared persisted Wolf Rules data for Alice."), output);
        // The second wipe finds nothing left after the first.
        assertTrue(output.contains("[console] [unchanged] No persisted Wolf Rules data found for Alice."), output);
        // Three baby wolves: the two starters plus the one from grantwolf Alice true.
        assertEquals(3, GameRun.lines(output, "[list] #").stream().filter(line -> line.contains("wolf") && line.contains("owner=Alice baby")).count(), output);
    }

    @Test
    void onlySurvivalAndAdventurePlayersGetStarterWolvesUpToTheCapAndRespawnKeepsTheCount() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "join Carol",
                "gamemode Carol creative",
                "join Dave",
                "gamemode Dave adventure",
                "join Erin",
                "spawn wolf 3 64 3 owner=Erin",
                "spawn wolf 4 64 3 owner=Erin",
                "/wolfrules config taming set maxTamedWolvesLimit 3",
                "/wolfrules config taming set starterWolfCount 2",
                "/wolfrules grantwolf Erin",
                "kill Dave",
                "respawn Dave",
                "tick 100");

        assertTrue(output.contains("[Dave] Granted 2 starter wolf/wolves (2/2 total granted)."), output);
        // Erin already owns two wolves and the cap is 3, so only one of her two starters fits; the
        // grantwolf after it then hits the cap.
        assertTrue(output.contains("[Erin] Granted 1 starter wolf/wolves (1/2 total granted)."), output);
        assertTrue(output.contains("[console] [invalid] Could not grant wolf to Erin: ownership cap reached (3)."), output);
        // Carol is in creative, so no line is addressed to her at all.
        assertTrue(GameRun.lines(output, "[Carol]").isEmpty(), output);
        // Dave's death and respawn must not grant him another set.
        assertEquals(1, GameRun.lines(output, "[Dave] Granted").size(), output);
    }
}
