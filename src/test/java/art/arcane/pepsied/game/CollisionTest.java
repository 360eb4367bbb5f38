/*
 * Checks collision.noPushMode: which pairs of entities skip the push between them, and whether a
 * wolf moving on its own passes through other entities. The pushed helper builds one server
 * session with Alice (#1), wolves #2 and #3 and a zombie (#4). It pushes one entity into another
 * and prints both, and velocities pulls the velocity vectors from those lines in order.
 */
package art.arcane.pepsied.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import art.arcane.pepsied.GameRun;

import java.util.List;

import org.junit.jupiter.api.Test;

class CollisionTest {
    /** The velocity part of each details line, in order. */
    private static List<String> velocities(String output) {
        // The offset 9 is the length of "velocity=", and the cut runs through the next ')'.
        // "velocity=(0.00, 0.00, 0.05) ..." yields "(0.00, 0.00, 0.05)".
        return GameRun.lines(output, "[show] uuid=").stream()
                .map(line -> line.substring(line.indexOf("velocity=") + 9, line.indexOf(')', line.indexOf("velocity=")) + 1))
                .toList();
    }

    private static String pushed(String mode, String pusher, String pushedEntity) {
        return GameRun.server(
                "/wolfrules config collision set noPushMode " + mode,
                "join Alice",
                "spawn wolf 0.5 64 0 owner=Alice",
                "spawn wolf 1 64 0 owner=Alice",
                "spawn zombie 0 64 0.2",
                "push " + pusher + " " + pushedEntity,
                "show " + pusher,
                "show " + pushedEntity);
    }

    @Test
    void eachModeStopsThePushesOfItsPairs() {
        String still = "(0.00, 0.00, 0.00)";
        // With the mode off, the pusher and the pushed get opposite pushes of 0.05 along z.
        assertEquals(List.of("(0.00, 0.00, 0.05)", "(0.00, 0.00, -0.05)"), velocities(pushed("disabled", "Alice", "#2")));
        // A player pushing a wolf is not pushed back, while the wolf still moves.
        assertEquals(List.of(still, "(0.00, 0.00, -0.04)"), velocities(pushed("player_to_wolf_only", "Alice", "#2")));
        // The reverse pair is covered too, so neither side moves.
        assertEquals(List.of(still, still), velocities(pushed("player_to_wolf_only", "#2", "Alice")));
        assertEquals(List.of(still, still), velocities(pushed("wolf_to_wolf", "#2", "#3")));
        // wolf_to_wolf covers only wolf pairs, so a player still pushes and is pushed by a wolf.
        assertEquals(List.of("(0.00, 0.00, 0.05)", "(0.00, 0.00, -0.05)"), velocities(pushed("wolf_to_wolf", "Alice", "#2")));
        assertEquals(List.of(still, still), velocities(pushed("wolf_to_wolf_and_player", "#3", "#2")));
        // Only wolf_to_all_entities stops the zombie-to-wolf push. Under wolf_to_wolf_and_player
        // below, that pair still pushes both ways.
        assertEquals(List.of(still, still), velocities(pushed("wolf_to_all_entities", "#4", "#2")));
        List<String> zombieAndWolf = velocities(pushed("wolf_to_wolf_and_player", "#4", "#2"));
        assertNotEquals(still, zombieAndWolf.get(0));
        assertNotEquals(still, zombieAndWolf.get(1));
    }

    @Test
    void movingWolvesPassThroughEntitiesOnlyWhenTheModeCoversThem() {
        // The wolf at z=7 moves 3 toward the zombie at z=5. With the mode off it stops at 5.6,
        // about two entity half-widths (0.3 + 0.3) from the zombie. With wolf_to_all_entities it
        // passes through, from 5.6 to 2.6.
        String output = GameRun.server(
                "/wolfrules config collision set noPushMode disabled",
                "join Alice",
                "spawn zombie 5 64 5",
                "spawn wolf 5 64 7 owner=Alice",
                "move #3 0 0 -3",
                "show #3",
                "/wolfrules config collision set noPushMode wolf_to_all_entities",
                "move #3 0 0 -3",
                "show #3");

        List<String> shown = GameRun.lines(output, "[show] #3 ");
        assertEquals("(5.00, 64.00, 5.60)", shown.get(0).substring(shown.get(0).indexOf('('), shown.get(0).indexOf(')') + 1), output);
        assertEquals("(5.00, 64.00, 2.60)", shown.get(1).substring(shown.get(1).indexOf('('), shown.get(1).indexOf(')') + 1), output);
    }
}
