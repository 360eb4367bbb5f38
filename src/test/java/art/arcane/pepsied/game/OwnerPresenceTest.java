/*
 * Runs scripted servers through GameRun.server to check the owner_presence rules: owned wolves
 * sitting when their owner logs out, standing again at login within a restore window, and the
 * ownerDeathBehavior choices clear_target, teleport_to_respawned_owner and sit. Each test resets
 * the config, sets the options it needs, runs a fixed script and then picks the matching "[show]"
 * lines out of the captured log with GameRun.lines. Every assertion gets the whole log as its
 * message, so a failure prints the full run.
 */
package art.arcane.pepsied.game;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.arcane.pepsied.GameRun;

import java.util.List;

import org.junit.jupiter.api.Test;

class OwnerPresenceTest {
    @Test
    void followingWolvesSitWhenTheOwnerLeavesAndStandWhenTheyReturn() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "/wolfrules config owner_presence set sitWolvesOnOwnerLogout true",
                "/wolfrules config owner_presence set restoreStandingWolvesOnOwnerLogin true",
                "join Alice",
                "spawn wolf 1 64 0 owner=Alice",
                "spawn wolf 2 64 0 owner=Alice sitting",
                "leave Alice",
                "show #2",
                "join Alice",
                "show #2",
                "show #3");

        // The first #2 line is taken while Alice is away and the second after she rejoins; #2 was
        // spawned standing, so the logout must sit it and the login must stand it again.
        List<String> following = GameRun.lines(output, "[show] #2 ");
        assertTrue(following.get(0).contains("sitting"), output);
        assertFalse(following.get(1).contains("sitting"), output);
        // #3 was spawned already sitting, so the login restore must leave it sitting; only wolves
        // the logout sat down are restored.
        assertTrue(GameRun.lines(output, "[show] #3 ").get(0).contains("sitting"), output);
    }

    @Test
    void aWolfArrivingAfterTheRestoreWindowStaysSitting() {
        // Both wolves are in the nether when Alice rejoins; #2 comes back at once and is stood up,
        // while #3 comes back only after 30 ticks (1.5 s at 20 ticks a second), past the 1-second
        // ownerLoginRestoreWindowSeconds.
        String output = GameRun.server(
                "/wolfrules config resetall",
                "/wolfrules config owner_presence set sitWolvesOnOwnerLogout true",
                "/wolfrules config owner_presence set restoreStandingWolvesOnOwnerLogin true",
                "/wolfrules config owner_presence set ownerLoginRestoreWindowSeconds 1",
                "join Alice",
                "spawn wolf 1 64 0 owner=Alice",
                "spawn wolf 2 64 0 owner=Alice",
                "leave Alice",
                "tp #2 1 64 0 minecraft:the_nether",
                "tp #3 2 64 0 minecraft:the_nether",
                "join Alice",
                "tp #2 1 64 0 minecraft:overworld",
                "tick 30",
                "tp #3 2 64 0 minecraft:overworld",
                "show #2",
                "show #3");

        assertFalse(GameRun.lines(output, "[show] #2 ").get(0).contains("sitting"), output);
        assertTrue(GameRun.lines(output, "[show] #3 ").get(0).contains("sitting"), output);
    }

    @Test
    void theOwnersDeathSitsClearsOrBringsTheWolves() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "join Alice",
                "spawn wolf 1 64 0 owner=Alice",
                "spawn zombie 4 64 0",
                "target #2 #3",
                "show #2",
                "/wolfrules config owner_presence set ownerDeathBehavior clear_target",
                "kill Alice",
                "show #2",
                "respawn Alice",
                "/wolfrules config owner_presence set ownerDeathBehavior teleport_to_respawned_owner",
                "tp Alice 300 64 300",
                "tp #2 301 64 300",
                "spawn wolf 302 64 300 owner=Alice sitting",
                "kill Alice",
                "respawn Alice",
                "tick 2",
                "show #2",
                "show #5",
                "/wolfrules config owner_presence set ownerDeathBehavior sit",
                "kill Alice",
                "show #2");

        // Each show also prints a uuid= detail line; the first comes from before Alice's death,
        // while #2 still targets the zombie #3, and the second from after her death under
        // clear_target.
        List<String> details = GameRun.lines(output, "[show] uuid=");
        assertTrue(details.get(0).contains("target=#3") && details.get(1).contains("target=none"), output);
        List<String> wolf = GameRun.lines(output, "[show] #2 ");
        // The third #2 line follows the teleport_to_respawned_owner death; splitting on '(' or ','
        // leaves the x coordinate at index 1, which must be within 10 of 0, far from the 301 the
        // wolf was moved to.
        assertTrue(Math.abs(Double.parseDouble(wolf.get(2).split("[(,]")[1])) < 10, output);
        // The wolf spawned sitting at 302, 64, 300 must not be teleported with the others.
        assertTrue(GameRun.lines(output, "[show] #5 ").get(0).contains("(302.00, 64.00, 300.00)"), output);
        // The fourth #2 line follows a death under the sit behaviour.
        assertTrue(wolf.get(3).contains("sitting"), output);
    }
}
