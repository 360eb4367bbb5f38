/*
 * Checks that settings parse command text the way the config commands do: mode names ignore case,
 * a fraction becomes a percent, and malformed or out-of-range text fails.
 */
package art.arcane.pepsied.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class WolfRulesSettingTest {
    @Test
    void parsesEachSettingTypeAsCommandsDo() {
        WolfRulesSetting.ParseResult<?> mode = WolfRulesFabricConfig.findSetting("survival.wolfRespawnMode").parseFromCommand("ALL_Tamed_Wolves");
        assertEquals("all_tamed_wolves", mode.value());

        WolfRulesSetting.ParseResult<?> fraction = WolfRulesFabricConfig.findSetting("survival.lowHealthGlowPercent").parseFromCommand("0.25");
        // The fraction 0.25 comes back as the percent 25.0.
        assertEquals(25.0D, fraction.value());
        // The leading space is not trimmed, so the boolean fails; a negative armor value fails
        // too.
        assertFalse(WolfRulesFabricConfig.findSetting("taming.singleBoneToTame").parseFromCommand(" true").success());
        assertFalse(WolfRulesFabricConfig.findSetting("core_stats.defaultArmor").parseFromCommand("-1").success());
    }
}
