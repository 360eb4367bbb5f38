/*
 * Checks how tamed wolves follow their owner: they follow beyond followDistanceMax, through
 * teleports, and across dimensions as followThroughDimensions sets. Sitting wolves stay put, and
 * preventWolfPortalTravel holds back a wolf sent through a portal. Positions are read from the
 * show lines.
 */
package art.arcane.pepsied.game;

import static org.junit.jupiter.api.Assertions.assertTrue;

import art.arcane.pepsied.GameRun;

import java.util.List;

import org.junit.jupiter.api.Test;

class FollowTest {
    /**
     * Reads the x coordinate between the first '(' and the comma after it.
     */
    private static double x(String line) {
        return Double.parseDouble(line.substring(line.indexOf('(') + 1, line.indexOf(',', line.indexOf('('))));
    }

    @Test
    void standingWolvesFollowTheirOwnerAcrossDistanceTeleportsAndDimensions() {
        // Wolves #2 and #3 stand and #4 sits. Alice is 15 blocks from #2 at x=16, within the
        // 20-block limit, and 25 blocks away at x=26.
        String output = GameRun.server(
                "/wolfrules config resetall",
                "join Alice",
                "spawn wolf 1 64 0 owner=Alice",
                "spawn wolf 2 64 0 owner=Alice",
                "spawn wolf 3 64 0 owner=Alice sitting",
                "/wolfrules config follow set followDistanceMax 20",
                "tp Alice 16 64 0",
                "tick 40",
                "show #2",
                "tp Alice 26 64 0",
                "tick 10",
                "show #2",
                "/wolfrules config follow set followThroughTeleports true",
                "tp Alice 500 64 500",
                "tick 2",
                "show #2",
                "show #3",
                "/wolfrules config follow set followThroughDimensions wolves_tp_with_you",
                "tp Alice 0 64 0 minecraft:the_nether",
                "show #2",
                "show #4");

        List<String> first = GameRun.lines(output, "[show] #2 ");
        // Within the limit, #2 has not moved from x=1.
        assertTrue(x(first.get(0)) == 1.0D, output);
        assertTrue(x(first.get(1)) > 5.0D, output);
        // With followThroughTeleports on, both standing wolves arrive within 5 blocks of x=500.
        assertTrue(Math.abs(x(first.get(2)) - 500) < 5 && Math.abs(x(GameRun.lines(output, "[show] #3 ").get(0)) - 500) < 5, output);
        assertTrue(first.get(3).contains("minecraft:the_nether") && Math.abs(x(first.get(3))) < 5, output);
        // The sitting wolf is not taken to the nether.
        assertTrue(GameRun.lines(output, "[show] #4 ").get(0).contains("minecraft:overworld (3.00, 64.00, 0.00)"), output);
    }

    @Test
    void sittingWolvesStayAndThePortalRuleHoldsWolvesOnPortalBlocksBack() {
        // Wolf #2 stands near Alice, and wolf #3 sits at (5, 5), where a portal block is then
        // placed.
        String output = GameRun.server(
                "/wolfrules config resetall",
                "join Alice",
                "spawn wolf 1 64 0 owner=Alice",
                "spawn wolf 5 64 5 owner=Alice sitting",
                "/wolfrules config follow set followThroughDimensions sit",
                "tp Alice 0 64 0 minecraft:the_nether",
                "show #2",
                "/wolfrules config follow set preventWolfPortalTravel true",
                "setblock 5 64 5 nether_portal",
                "portal #3 minecraft:the_nether",
                "show #3",
                "/wolfrules config follow set preventWolfPortalTravel false",
                "portal #3 minecraft:the_nether",
                "show #3");

        // Under the sit mode, the standing wolf is left in the overworld at its spot and made to
        // sit.
        assertTrue(GameRun.lines(output, "[show] #2 ").get(0).contains("minecraft:overworld (1.00, 64.00, 0.00)"), output);
        assertTrue(GameRun.lines(output, "[show] #2 ").get(0).contains("sitting"), output);
        assertTrue(GameRun.lines(output, "[show] #3 ").get(0).contains("minecraft:overworld"), output);
        // With the rule off, the same portal request takes #3 to the nether.
        assertTrue(GameRun.lines(output, "[show] #3 ").get(1).contains("minecraft:the_nether"), output);
    }
}
