/*
 * Checks which tamed wolves keep their chunk force-loaded under follow.chunkLoadingMode and
 * chunkLoadingIgnoreMode, and that the forced chunk moves with the wolf. It also checks that the
 * chunk is forced again when a later session starts on the same game directory. The results are
 * read from the chunks console line and the /wolfrules loadedchunks report.
 */
package art.arcane.pepsied.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.arcane.pepsied.GameRun;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChunkLoadingTest {
    @BeforeEach
    void forgetEarlierSessions() throws Exception {
        GameRun.deleteWorld();
    }

    @Test
    void aStandingWolfKeepsItsChunkForcedAcrossMovesAndRestarts() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "/wolfrules config follow set chunkLoadingMode all_wolves",
                "join Alice",
                "tp Alice 50 64 75",
                "spawn wolf 50 64 70 owner=Alice",
                "tick 20",
                "chunks",
                "/wolfrules loadedchunks",
                "tp #2 70 64 70",
                "tp Alice 70 64 75",
                "tick 20",
                "chunks");
        // GameRun reuses one game directory and world within the JVM and nothing is deleted here,
        // so this session loads what the first one saved. One tick is enough for the wolf's chunk
        // (4, 4) to be forced again.
        String restarted = GameRun.server("tick", "chunks");

        List<String> overworld = GameRun.lines(output, "[chunks] minecraft:overworld");
        assertEquals("[chunks] minecraft:overworld: (3, 4)", overworld.get(0), output);
        assertTrue(output.contains("[console] [effective] Active wolf-forced chunks: 1 unique chunk(s), enforced by 1 wolf/wolves."), output);
        assertTrue(output.contains("[console] [effective] owner=Alice ("), output);
        assertEquals("[chunks] minecraft:overworld: (4, 4)", overworld.get(1), output);
        assertEquals("[chunks] minecraft:overworld: (4, 4)", GameRun.lines(restarted, "[chunks] minecraft:overworld").get(0), restarted);
    }

    @Test
    void theModeAndIgnoreModeChooseWhichWolvesHoldChunks() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "/wolfrules config follow set chunkLoadingMode all_wolves",
                "join Alice",
                "tp Alice 70 64 70",
                "spawn wolf 50 64 70 owner=Alice sitting",
                "spawn wolf 75 64 70 owner=Alice collar=blue",
                "tick 20",
                "chunks",
                "/wolfrules config follow set chunkLoadingIgnoreMode ignore_none",
                "tick 20",
                "chunks",
                "/wolfrules config follow set chunkLoadingMode blue_collared_wolves_only",
                "tick 20",
                "chunks",
                "/wolfrules config follow set chunkLoadingMode no_wolves",
                "tick 20",
                "chunks",
                "/wolfrules loadedchunks");

        List<String> overworld = GameRun.lines(output, "[chunks] minecraft:overworld");
        // Under the default ignore mode only the standing wolf's chunk is held, so the sitting
        // wolf is left out.
        assertEquals("[chunks] minecraft:overworld: (4, 4)", overworld.get(0), output);
        // ignore_none adds the sitting wolf's chunk (3, 4).
        assertEquals("[chunks] minecraft:overworld: (4, 4) (3, 4)", overworld.get(1), output);
        // blue_collared_wolves_only keeps only the blue-collared wolf's chunk (4, 4).
        assertEquals("[chunks] minecraft:overworld: (4, 4)", overworld.get(2), output);
        // no_wolves releases every forced chunk, and the report below then says none are active.
        assertEquals("[chunks] minecraft:overworld: none", overworld.get(3), output);
        assertTrue(output.contains("[console] [unchanged] No wolf-forced chunks are currently active."), output);
    }
}
