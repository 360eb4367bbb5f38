/*
 * Sends the fixed command string "wolfrules battlesummon" through field_1724.field_3944 of the
 * class_310 instance, and does nothing while either of those fields is null.
 */
package art.arcane.pepsied.client;

import net.minecraft.class_310;

public final class WolfRulesBattleSummonClient {
    private WolfRulesBattleSummonClient() {
    }

    public static void triggerBattleSummonCommand() {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 == null || minecraft.field_1724.field_3944 == null) {
            return;
        }
        minecraft.field_1724.field_3944.method_45730("wolfrules battlesummon");
    }
}
