/*
 * Checks core_stats overrides: defaultMaxHealth and defaultArmor reaching a wolf already loaded, a
 * granted wolf and a wolf reloaded from save, attackRange deciding whether a wolf reaches its
 * target, and a max health change made in the config file keeping the health fraction.
 */
package art.arcane.pepsied.game;

import static org.junit.jupiter.api.Assertions.assertTrue;

import art.arcane.pepsied.GameRun;


import org.junit.jupiter.api.Test;

class StatOverridesTest {
    @Test
    void overridesReachLoadedGrantedAndReloadedWolvesAndTheMeleeReach() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "join Alice",
                "spawn wolf 3 64 0 owner=Alice",
                "/wolfrules config core_stats set defaultMaxHealth 60",
                "/wolfrules config core_stats set defaultArmor 10",
                "tick",
                "show #2",
                "/wolfrules grantwolf Alice",
                "show #3",
                "spawn wolf 6 64 9 owner=Alice health=30",
                "reload #4",
                "show #5",
                "/wolfrules config core_stats set attackRange 3",
                "spawn zombie 5.9 64 0",
                "target #2 #6",
                "spawn zombie 9.5 64 9",
                "target #5 #7",
                "tick",
                "show #6",
                "show #7");

        assertTrue(GameRun.lines(output, "[show] #2 ").get(0).contains("health=60.0/60.0"), output);
        assertTrue(GameRun.lines(output, "[show] uuid=").get(0).contains("armor=10.0"), output);
        assertTrue(GameRun.lines(output, "[show] #3 ").get(0).contains("health=60.0/60.0"), output);
        // The reloaded wolf keeps its 30 health under the new 60 maximum.
        assertTrue(GameRun.lines(output, "[show] #5 ").get(0).contains("health=30.0/60.0"), output);
        // With attackRange 3, #2 at x=3 is 2.9 from the zombie at 5.9 and hits it from 20 to 16,
        // while the wolf at 6, 9 is 3.5 from the zombie at 9.5, 9 and leaves it at 20.
        assertTrue(GameRun.lines(output, "[show] #6 ").get(0).contains("health=16.0/20.0"), output);
        assertTrue(GameRun.lines(output, "[show] #7 ").get(0).contains("health=20.0/20.0"), output);
    }

    @Test
    void aMaxHealthChangeFromTheFileKeepsTheHealthPercentAndAWolfAboveTheMaxIsClamped() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "/wolfrules config core_stats set defaultMaxHealth 60",
                "join Alice",
                "spawn wolf 3 64 0 owner=Alice health=30",
                GameRun.editConfig(text -> text.replace("\"defaultMaxHealth\": 60.0", "\"defaultMaxHealth\": 120.0")),
                "tick 21",
                "show #2",
                "/wolfrules config core_stats set defaultMaxHealth 10",
                "spawn wolf 5 64 0 owner=Alice",
                "show #3");

        // The file edit raises the maximum from 60 to 120 with 30 health, so half stays: 60 of 120
        // once tick 21 has run.
        assertTrue(GameRun.lines(output, "[show] #2 ").get(0).contains("health=60.0/120.0"), output);
        // A wolf spawned after the maximum drops to 10 is clamped to 10 of 10.
        assertTrue(GameRun.lines(output, "[show] #3 ").get(0).contains("health=10.0/10.0"), output);
    }
}
