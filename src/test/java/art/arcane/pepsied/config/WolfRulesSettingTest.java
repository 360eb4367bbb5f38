package art.arcane.pepsied.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WolfRulesSettingTest {
    @Test
    void parsesEachSettingTypeAsCommandsDo() {
        WolfRulesSetting<?> starterWolfCount = WolfRulesFabricConfig.findSetting("taming.starterWolfCount");
        WolfRulesSetting.ParseResult<?> clamped = starterWolfCount.parseFromCommand("100");
        assertTrue(clamped.success() && clamped.clamped());
        assertEquals(32, clamped.value());

        WolfRulesSetting.ParseResult<?> notNumber = starterWolfCount.parseFromCommand("abc");
        assertFalse(notNumber.success());
        assertEquals("Expected an integer value for taming.starterWolfCount.", notNumber.error());

        WolfRulesSetting.ParseResult<?> mode = WolfRulesFabricConfig.findSetting("survival.wolfRespawnMode").parseFromCommand("ALL_Tamed_Wolves");
        assertEquals("all_tamed_wolves", mode.value());

        WolfRulesSetting.ParseResult<?> fraction = WolfRulesFabricConfig.findSetting("survival.lowHealthGlowPercent").parseFromCommand("0.25");
        assertEquals(25.0D, fraction.value());
        assertFalse(WolfRulesFabricConfig.findSetting("taming.singleBoneToTame").parseFromCommand(" true").success());
        assertFalse(WolfRulesFabricConfig.findSetting("core_stats.defaultArmor").parseFromCommand("-1").success());
    }
}
