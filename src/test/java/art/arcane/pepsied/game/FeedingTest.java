/*
 * Checks the automatic eating of rotten flesh: an injured tamed wolf eats a nearby dropped item,
 * heals, and waits out a cooldown before eating again. A full-health wolf and a far-away item are
 * left alone.
 */
package art.arcane.pepsied.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.arcane.pepsied.GameRun;

import java.util.List;

import org.junit.jupiter.api.Test;

class FeedingTest {
    @Test
    void anInjuredWolfEatsNearbyRottenFleshOncePerCooldown() {
        // Wolf #2 (health 10) has item #4, 2 flesh, one block away. Full-health wolf #3 has item
        // #5 beside it, and item #6 is nine blocks from #2.
        String output = GameRun.server(
                "/wolfrules config resetall",
                "/wolfrules config feeding set rottenFleshAutoEatEnabled true",
                "join Alice",
                "spawn wolf 3 64 0 owner=Alice sitting health=10",
                "spawn wolf 20 64 0 owner=Alice sitting",
                "spawn item 4 64 0 item=rotten_flesh count=2",
                "spawn item 21 64 0 item=rotten_flesh count=1",
                "spawn item 3 64 9 item=rotten_flesh count=1",
                "tick",
                "list",
                "tick",
                "list",
                "tick 4",
                "list");

        List<String> injured = GameRun.lines(output, "[list] #2 ");
        // The first meal heals 4, from 10 to 14, and the next tick adds nothing because of the
        // cooldown.
        assertTrue(injured.get(0).contains("health=14.0/20.0") && injured.get(1).contains("health=14.0/20.0"), output);
        // After four more ticks the second flesh heals it to 18, and item #4 is gone from the last
        // list.
        assertTrue(injured.get(2).contains("health=18.0/20.0"), output);
        List<String> eaten = GameRun.lines(output, "[list] #4 ");
        assertEquals(2, eaten.size(), output);
        assertTrue(eaten.get(0).contains("stack=1 rotten_flesh"), output);
        assertEquals(3, GameRun.lines(output, "[list] #5 item").size(), output);
        assertEquals(3, GameRun.lines(output, "[list] #6 item").size(), output);
    }
}
