/*
 * Drives server sessions through GameRun to check /wolfrules battlesummon: which tamed wolves
 * count as battle-ready under each designation mode, the cooldown after a summon, the enable
 * switch, the automatic summon on low owner health, and how wolves in unloaded chunks are queued
 * and their chunks released. Entities are numbered in creation order, so Alice is #1 and the
 * spawned wolves follow her.
 */
package art.arcane.pepsied.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.arcane.pepsied.GameRun;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BattleSummonTest {
    /**
     * Mod data saved by earlier sessions in the world folder would otherwise change the summoned
     * counts.
     */
    @BeforeEach
    void forgetEarlierSessions() throws Exception {
        GameRun.deleteWorld();
    }

    @Test
    void whiteCollaredWolvesAnswerTheSummonAndThenItCoolsDown() {
        // Wolves #2 and #3 wear white collars and #4 wears none; both summons run with no tick
        // between them.
        String output = GameRun.server(
                "/wolfrules config resetall",
                "join Alice",
                "spawn wolf 50 64 0 owner=Alice collar=white sitting",
                "spawn wolf 52 64 0 owner=Alice collar=white sitting",
                "spawn wolf 54 64 0 owner=Alice sitting",
                "as Alice /wolfrules battlesummon",
                "as Alice /wolfrules battlesummon",
                "show #2",
                "show #4",
                "/wolfrules config combat set battleSummonOrderEnabled false",
                "as Alice /wolfrules battlesummon");

        // The uncollared wolf is not counted, so the total is 2. Both collared wolves were loaded,
        // so both arrived immediately.
        assertTrue(output.contains("[Alice] [changed] Battle summoned 2 of 2 tracked battle-ready wolf/wolves. 2 arrived immediately."), output);
        // The second call finds the cooldown still running, with 20 ticks left.
        assertTrue(output.contains("[Alice] [unchanged] Battle summon is on cooldown for 20 more tick(s)."), output);
        // Splitting on '(' or ',' leaves the x coordinate at index 1. Below 5 means #2 has left
        // x=50 and come to Alice.
        assertTrue(Double.parseDouble(GameRun.lines(output, "[show] #2 ").get(0).split("[(,]")[1]) < 5.0D, output);
        // The uncollared wolf is still exactly where it was spawned.
        assertTrue(GameRun.lines(output, "[show] #4 ").get(0).contains("(54.00, 64.00, 0.00)"), output);
        assertTrue(output.contains("[Alice] [invalid] /wolfrules battlesummon is disabled by combat.battleSummonOrderEnabled."), output);
    }

    @Test
    void designationModesAutoSummonsAndUnloadedWolvesWhoseChunkIsReleasedAfter() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "join Alice",
                "spawn wolf 50 64 0 owner=Alice collar=white sitting",
                "spawn wolf 100 64 0 owner=Alice collar=white sitting",
                "/wolfrules config combat set battleSummonDesignationMode starter_wolves_only",
                "as Alice /wolfrules battlesummon",
                "/wolfrules config combat set battleSummonDesignationMode white_collar",
                "/wolfrules config combat set battleSummonMaxCount 1",
                "as Alice /wolfrules battlesummon",
                "unload #3",
                "tick 25",
                "/wolfrules config combat set battleSummonMaxCount 5",
                "/wolfrules config combat set autoBattleSummonHealthPercent 50",
                "hurt Alice 12",
                "tick",
                "chunks",
                "tick 5",
                "chunks",
                "list");

        // The spawned wolves are not starter wolves, so starter_wolves_only finds none.
        assertTrue(output.contains("[Alice] [unchanged] No tracked battle-ready wolves were available to summon."), output);
        // battleSummonMaxCount 1 caps the summon at 1 of the 2 qualifying wolves.
        assertTrue(output.contains("[Alice] [changed] Battle summoned 1 of 2 tracked battle-ready wolf/wolves. 1 arrived immediately."), output);
        // "tick 25" outlasts the 20-tick cooldown. Hurting Alice by 12 takes her from 20 to 8
        // health, which is 40%, below the 50% threshold, so both wolves answer.
        assertTrue(output.contains("[Alice actionbar] Battle summon triggered: 2 wolf/wolves answering the call."), output);
        // The queued wolf at x=100, z=0 forces chunk (100/16, 0/16) = (6, 0) while it is pulled
        // in.
        assertEquals("[chunks] minecraft:overworld: (6, 0)", GameRun.lines(output, "[chunks] minecraft:overworld").get(0), output);
        // Five ticks later the chunk has been released.
        assertEquals("[chunks] minecraft:overworld: none", GameRun.lines(output, "[chunks] minecraft:overworld").get(1), output);
        // Only two wolves were spawned, so the wolf listed as #4 is the one loaded again from
        // x=100. Its x below 5 shows it reached Alice.
        String summoned = GameRun.lines(output, "[list] #4 wolf").get(0);
        assertTrue(Double.parseDouble(summoned.split("[(,]")[1]) < 5.0D, output);
    }

    @Test
    void aQueuedWolfThatNoLongerQualifiesWhenItLoadsDropsItsSummonAndChunk() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "/wolfrules config combat set battleSummonDesignationMode all_wolves",
                "join Alice",
                "spawn wolf 100 64 0 owner=Alice sitting",
                "unload #2",
                "as Alice /wolfrules battlesummon",
                "/wolfrules config combat set battleSummonDesignationMode starter_wolves_only",
                "tick",
                "chunks",
                "list");

        assertTrue(output.contains("[Alice] [changed] Battle summoned 1 of 1 tracked battle-ready wolf/wolves. 1 were queued from unloaded chunks."), output);
        // Once the wolf loads and no longer qualifies, its forced chunk is dropped.
        assertEquals("[chunks] minecraft:overworld: none", GameRun.lines(output, "[chunks] minecraft:overworld").get(0), output);
        // The reloaded wolf is listed as #3 and is still at x=100, so it was never summoned.
        assertTrue(GameRun.lines(output, "[list] #3 wolf").get(0).contains("(100.00, 64.00, 0.00)"), output);
    }
}
