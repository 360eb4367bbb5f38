/*
 * Defines one key binding for battle summoning. After every client tick it sends the summon
 * command once for each press the binding recorded since the previous tick.
 */
package art.arcane.pepsied.fabric.client;

import art.arcane.pepsied.client.WolfRulesBattleSummonClient;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;

public final class WolfRulesFabricClientControls {
    private static final String CATEGORY = "key.category.wolfrules.battle_summon";
    private static final class_304 BATTLE_SUMMON_KEY = new class_304(
            "key.wolfrules.battle_summon",
            class_3675.class_307.field_1668,
            class_3675.field_16237.method_1444(),
            CATEGORY
    );

    private WolfRulesFabricClientControls() {
    }

    /**
     * The binding is handed to Fabric before the tick listener that polls it is added.
     */
    public static void register() {
        KeyBindingHelper.registerKeyBinding(BATTLE_SUMMON_KEY);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // A while loop rather than an if drains every press queued since the last tick, so
            // three quick presses send three commands instead of one.
            while (BATTLE_SUMMON_KEY.method_1436()) {
                WolfRulesBattleSummonClient.triggerBattleSummonCommand();
            }
        });
    }
}
