/*
 * Checks the owner pack commands /wolfrules sitall, standall, recall and retire in a scripted
 * server run, matching the feedback each command sends to the player who ran it. The first test
 * covers what the commands do by default; the second sets commandRadius,
 * blackCollarIgnoresMassCommands, recallCommandEnabled and starterWolfCount and checks each
 * refusal message. Orders only count wolves the issuing player owns, as the "N of N nearby owned"
 * counts show.
 */
package art.arcane.pepsied.game;

import static org.junit.jupiter.api.Assertions.assertTrue;

import art.arcane.pepsied.GameRun;

import org.junit.jupiter.api.Test;

class PackCommandsTest {
    @Test
    void ownersSitStandRecallAndRetireTheirWolves() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "join Alice",
                "join Bob",
                "spawn wolf 3 64 3 owner=Alice",
                "spawn wolf 4 64 3 owner=Alice",
                "spawn wolf 5 64 3 owner=Alice collar=black",
                "as Alice /wolfrules sitall",
                "as Alice /wolfrules standall",
                "spawn wolf 30 64 0 owner=Alice",
                "as Alice /wolfrules recall",
                "tick 100",
                "show #6",
                "look Alice #4",
                "as Alice /wolfrules retire",
                "show #4",
                "/wolfrules sitall");

        // All three of Alice's wolves count, the black-collared one included, because
        // blackCollarIgnoresMassCommands is still at its reset value here.
        assertTrue(output.contains("[Alice] [changed] Set 3 of 3 nearby owned wolf/wolves to sit."), output);
        assertTrue(output.contains("[Alice] [changed] Set 3 of 3 nearby owned wolf/wolves to stand."), output);
        // Recall reaches 4 because the wolf spawned at x=30 was added just before it.
        assertTrue(output.contains("[Alice] [changed] Issued recall to 4 of 4 nearby owned wolf/wolves."), output);
        String recalled = GameRun.lines(output, "[show] #6 ").get(0);
        // After 100 ticks the recalled wolf at x=30 must be sitting and have moved to x below 3;
        // index 1 of the split on '(' or ',' is x.
        assertTrue(recalled.contains("sitting") && Double.parseDouble(recalled.split("[(,]")[1]) < 3.0D, output);
        assertTrue(output.contains("[Alice] [changed] Retired wolf "), output);
        // The wolf Alice looks at becomes wild once retired.
        assertTrue(GameRun.lines(output, "[show] #4 ").get(0).contains(" wild"), output);
        // The console fails the requirement of sitall, so no child can take that word and the
        // dispatcher reports the end of "wolfrules sitall", position 16.
        assertTrue(output.contains("[console] Unknown or incomplete command at position 16: wolfrules sitall<--[HERE]"), output);
    }

    @Test
    void radiusBlackCollarsSwitchesAndRetireRestrictionsLimitTheOrders() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "join Alice",
                "join Bob",
                "spawn wolf 1 64 1 owner=Bob",
                "spawn wolf 2 64 2 owner=Alice",
                "spawn wolf 3 64 3 owner=Alice collar=black",
                "spawn wolf 10 64 3 owner=Alice",
                "spawn zombie -1 64 -1",
                "/wolfrules config pack_commands set blackCollarIgnoresMassCommands true",
                "/wolfrules config pack_commands set commandRadius 5",
                "as Alice /wolfrules sitall",
                "/wolfrules config pack_commands set recallCommandEnabled false",
                "as Alice /wolfrules recall",
                "as Alice /wolfrules retire @e[type=wolf,limit=1,sort=nearest]",
                "as Alice /wolfrules retire @e[type=zombie,limit=1,sort=nearest]",
                "tp Alice 100 64 100",
                "/wolfrules config taming set starterWolfCount 1",
                "as Alice /wolfrules retire @e[type=wolf,limit=1,sort=nearest]",
                "tp Alice 100 64 130",
                "as Alice /wolfrules retire");

        // With commandRadius 5 and black collars exempt, only Alice's wolf at x=2 is ordered and
        // the collared one at x=3 is skipped; the one at x=10 is not counted, and neither is Bob's
        // wolf at x=1.
        assertTrue(output.contains("[Alice] [changed] Set 1 of 1 nearby owned wolf/wolves to sit. Skipped 1 black-collared wolf/wolves."), output);
        assertTrue(output.contains("[Alice] [invalid] /wolfrules recall is disabled by pack_commands.recallCommandEnabled."), output);
        // The nearest wolf to Alice is Bob's, so retiring it is refused.
        assertTrue(output.contains("[Alice] [invalid] You can only retire wolves you own."), output);
        assertTrue(output.contains("[Alice] [invalid] Target must be a wolf."), output);
        // Setting starterWolfCount 1 grants Alice a starter wolf at 100, 64, 100, which the
        // nearest-wolf selector then finds and retire refuses.
        assertTrue(output.contains("[Alice] [invalid] Starter wolves cannot be retired."), output);
        // At 100, 64, 130 no wolf is in Alice's crosshair, so retire without a target has nothing
        // to take.
        assertTrue(output.contains("[Alice] [invalid] No wolf found in your crosshair."), output);
    }
}
