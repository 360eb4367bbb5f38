/*
 * Checks the survival rules for tamed wolves: damageResistanceLevels, fallDamageMultiplier,
 * friendly-fire avoidance, fire resistance, all-damage invulnerability, the low-health glow and
 * self-healing. Each test hurts or ticks a single wolf in a scripted server run and compares its
 * health and flags after every step.
 */
package art.arcane.pepsied.game;

import static org.junit.jupiter.api.Assertions.assertTrue;

import art.arcane.pepsied.GameRun;

import java.util.List;

import org.junit.jupiter.api.Test;

class SurvivalTest {
    @Test
    void damageRulesShapeWhatATamedWolfTakes() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "join Alice",
                "spawn wolf 3 64 0 owner=Alice",
                "spawn zombie 6 64 0",
                "/wolfrules config survival set damageResistanceLevels 2",
                "hurt #2 10",
                "show #2",
                "/wolfrules config survival set damageResistanceLevels 0",
                "/wolfrules config survival set fallDamageMultiplier 0.5",
                "hurt #2 8 fall",
                "show #2",
                "/wolfrules config combat set friendlyFireAvoidanceEnabled true",
                "hurt #2 5 by Alice",
                "show #2",
                "hurt #2 5 by #3",
                "show #2");

        List<String> shown = GameRun.lines(output, "[show] #2 ");
        // Two resistance levels cut 10 damage to 6, leaving 14.
        assertTrue(shown.get(0).contains("health=14.0/20.0"), output);
        // Fall damage 8 times 0.5 is 4, so 14 becomes 10.
        assertTrue(shown.get(1).contains("health=10.0/20.0"), output);
        // Damage from the owner is avoided, while the zombie's 5 then lands.
        assertTrue(shown.get(2).contains("health=10.0/20.0"), output);
        assertTrue(shown.get(3).contains("health=5.0/20.0"), output);
    }

    @Test
    void invulnerabilityAndFireResistanceCancelInThatOrderAndHealingAndGlowFollowHealth() {
        String output = GameRun.server(
                "/wolfrules config resetall",
                "join Alice",
                "spawn wolf 3 64 0 owner=Alice",
                "/wolfrules config survival set fireResistanceEnabled true",
                "hurt #2 5 fire",
                "show #2",
                "hurt #2 3",
                "/wolfrules config survival set allDamageInvulnerability true",
                "hurt #2 10 fall",
                "show #2",
                "/wolfrules config survival set allDamageInvulnerability false",
                "/wolfrules config survival set lowHealthGlowPercent 50",
                "hurt #2 10",
                "tick",
                "show #2",
                "/wolfrules config survival set selfHealingEnabled true",
                "/wolfrules config survival set selfHealingRate 2.5",
                "tick 60",
                "show #2",
                "/wolfrules config survival set selfHealingRate 0.05",
                "tick 3",
                "show #2");

        // Every show prints a summary line and then a uuid= detail line, so even indexes are
        // summaries and odd ones the details of the same show.
        List<String> shown = GameRun.lines(output, "[show] ");
        // Fire resistance blocks the 5 fire damage and leaves the wolf unburnt.
        assertTrue(shown.get(0).contains("health=20.0/20.0") && shown.get(1).contains("burning=false"), output);
        // The plain 3 damage lands before invulnerability is turned on, and the 10 fall damage
        // after it does not.
        assertTrue(shown.get(2).contains("health=17.0/20.0"), output);
        // 17 minus 10 is 7, which is 35%, below the 50% glow threshold.
        assertTrue(shown.get(4).contains("health=7.0/20.0") && shown.get(5).contains("glowing=true"), output);
        assertTrue(shown.get(6).contains("health=9.0/20.0") && shown.get(7).contains("glowing=true"), output);
        // At 12 of 20, which is 60%, the wolf is above 50% and stops glowing.
        assertTrue(shown.get(8).contains("health=12.0/20.0") && shown.get(9).contains("glowing=false"), output);
    }
}
