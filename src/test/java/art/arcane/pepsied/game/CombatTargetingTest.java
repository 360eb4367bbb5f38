/*
 * Checks how tamed wolves choose combat targets. Standing wolves engage zombies by the priority
 * mode and drop targets when the owner moves past the leash distance. Each combat restriction
 * refuses the target it names. Each show prints one details line, so a details index counts shows
 * in order.
 */
package art.arcane.pepsied.game;

import static org.junit.jupiter.api.Assertions.assertTrue;

import art.arcane.pepsied.GameRun;

import java.util.List;

import org.junit.jupiter.api.Test;

class CombatTargetingTest {
    @Test
    void standingWolvesEngageZombiesAndPickByThePriorityMode() {
        // Wolf #2 at (1, 0) has zombie #3 four blocks away and zombie #4 nine blocks away. #4 is
        // hurt to half health, so the default mode picks the nearer #3, while lowest_health_first
        // makes the new wolf #5 pick #4. Moving Alice to x=40 then puts her far beyond the
        // 16-block leash.
        String output = GameRun.server(
                "/wolfrules config resetall",
                "/wolfrules config combat target_blacklist clear",
                "join Alice",
                "spawn wolf 1 64 0 owner=Alice",
                "spawn zombie 5 64 0",
                "spawn zombie 1 64 9",
                "hurt #4 10",
                "/wolfrules config combat set wolvesAutoEngageZombies true",
                "tick 20",
                "show #2",
                "/wolfrules config combat set targetPriorityMode lowest_health_first",
                "spawn wolf 1 64 0 owner=Alice",
                "tick 20",
                "show #5",
                "/wolfrules config combat set combatLeashMaxDistance 16",
                "tp Alice 40 64 0",
                "tick",
                "show #2");

        List<String> details = GameRun.lines(output, "[show] uuid=");
        assertTrue(details.get(0).contains("target=#3"), output);
        assertTrue(details.get(1).contains("target=#4"), output);
        assertTrue(details.get(2).contains("target=none"), output);
    }

    @Test
    void restrictedTargetsAreRefusedAndTheirHitsCancelled() {
        // Alice #1, Bob #2, tamed wolf #3, zombie #4, zombie villager #5, creepers #6 and #7, and
        // the wild wolf #8. Each rule is switched on just before the target request it should
        // refuse.
        String output = GameRun.server(
                "/wolfrules config resetall",
                "join Alice",
                "join Bob",
                "spawn wolf 1 64 0 owner=Alice",
                "spawn zombie 3 64 0",
                "spawn zombie_villager 4 64 0",
                "spawn creeper 3 64 3",
                "spawn creeper 3 64 -3",
                "spawn wolf 9 64 9",
                "/wolfrules config combat target_blacklist add_entity minecraft:zombie",
                "target #3 #4",
                "show #3",
                "hurt #4 4 by #3",
                "show #4",
                "/wolfrules config combat set wolvesNeverAttackPlayers true",
                "target #3 Bob",
                "show #3",
                "/wolfrules config combat set wolvesNeverTargetZombieVillagers true",
                "target #3 #5",
                "show #3",
                "/wolfrules config combat set creeperTargetOwnerRetaliationOnly true",
                "hurt #6 1 by Alice",
                "target #3 #7",
                "show #3",
                "target #3 #6",
                "show #3",
                "/wolfrules config combat set wildWolvesNeverAngryAtPlayers true",
                "target #8 Bob",
                "show #8",
                "as Alice /wolfrules sitall",
                "target #3 #6",
                "show #3",
                "/wolfrules config combat target_blacklist clear");

        List<String> details = GameRun.lines(output, "[show] uuid=");
        assertTrue(details.get(0).contains("target=none"), output);
        // Besides the refused target, the blacklisted zombie's hit is cancelled, so #4 keeps full
        // health.
        assertTrue(GameRun.lines(output, "[show] #4 ").get(0).contains("health=20.0/20.0"), output);
        assertTrue(details.get(2).contains("target=none") && details.get(3).contains("target=none"), output);
        // Only creeper #6, which Alice hit, may be targeted under owner-retaliation-only; #7 is
        // refused.
        assertTrue(details.get(4).contains("target=none") && details.get(5).contains("target=#6"), output);
        // The wild wolf is kept from Bob, and after sitall the sitting wolf refuses even creeper
        // #6.
        assertTrue(details.get(6).contains("target=none") && details.get(7).contains("target=none"), output);
    }
}
