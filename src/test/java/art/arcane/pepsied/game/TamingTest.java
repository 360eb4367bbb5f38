/*
 * Checks taming: bone uses on wild wolves, singleBoneToTame, and maxTamedWolvesLimit refusing bone
 * tames, interactions and bred puppies while leaving the bones in hand. Each test reads the
 * "[show]" and actionbar lines from a scripted server run.
 */
package art.arcane.pepsied.game;

import static org.junit.jupiter.api.Assertions.assertTrue;

import art.arcane.pepsied.GameRun;

import org.junit.jupiter.api.Test;

class TamingTest {
    @Test
    void bonesTameWildWolvesAndOneBoneDoesWhenSet() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "join Alice",
                "spawn wolf 3 64 0",
                "give Alice bone 5",
                "use Alice #2",
                "show #2",
                "use Alice #2",
                "show #2",
                "/wolfrules config taming set singleBoneToTame true",
                "spawn wolf 5 64 0",
                "use Alice #3",
                "show Alice",
                "show #3",
                "give Alice bone 0",
                "use Alice #2",
                "show #2");

        // After one bone use #2 is still wild; the second use tames it and leaves it sitting.
        assertTrue(GameRun.lines(output, "[show] #2 ").get(0).contains(" wild"), output);
        assertTrue(GameRun.lines(output, "[show] #2 ").get(1).contains("tamed owner=Alice sitting"), output);
        // With singleBoneToTame on, one use tames #3.
        assertTrue(GameRun.lines(output, "[show] #3 ").get(0).contains("tamed owner=Alice sitting"), output);
        // Five bones less three uses leaves two in hand.
        assertTrue(GameRun.lines(output, "[show] Alice ").get(0).contains("hand=2 bone"), output);
        // After the hand is emptied, using the tamed wolf #2 must clear both its sit flag and its
        // sitting pose.
        assertTrue(output.contains("sitFlag=false sittingPose=false"), output);
    }

    @Test
    void theOwnershipCapStopsBoneTamesVanillaTamesAndBredPuppies() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "join Alice",
                "spawn wolf 1 64 1 owner=Alice",
                "spawn wolf 2 64 1 owner=Alice",
                "spawn wolf 3 64 0",
                "give Alice bone 9",
                "/wolfrules config taming set maxTamedWolvesLimit 2",
                "use Alice #4",
                "show Alice",
                "interact Alice #4",
                "interact Alice #4",
                "interact Alice #4",
                "show #4",
                "breed #2 #3",
                "show #5",
                "/wolfrules config taming set maxTamedWolvesLimit 3",
                "/wolfrules config taming set puppiesAutoSit true",
                "breed #2 #3",
                "show #6");

        // Alice already owns two wolves, so the cap of 2 refuses the bone tame.
        assertTrue(output.contains("[Alice actionbar] Wolf ownership cap reached (2)."), output);
        // The refused tame must not use up any of the 9 bones.
        assertTrue(GameRun.lines(output, "[show] Alice ").get(0).contains("hand=9 bone"), output);
        // The refusal repeats at least twice over the bone use and the three interactions.
        assertTrue(GameRun.lines(output, "[Alice actionbar] Wolf ownership cap reached (2).").size() >= 2, output);
        assertTrue(GameRun.lines(output, "[show] #4 ").get(0).contains(" wild"), output);
        // Breeding under the cap still spawns the puppy, but wild.
        assertTrue(output.contains("[Alice actionbar] Wolf ownership cap reached (2); bred puppy spawned wild."), output);
        assertTrue(GameRun.lines(output, "[show] #5 ").get(0).contains(" wild baby"), output);
        // With the cap raised to 3 and puppiesAutoSit on, the next puppy is tamed to Alice and
        // sits.
        assertTrue(GameRun.lines(output, "[show] #6 ").get(0).contains("tamed owner=Alice sitting baby"), output);
    }
}
