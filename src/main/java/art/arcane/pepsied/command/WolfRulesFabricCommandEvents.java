/*
 * Hooks the Fabric command registration event so that each dispatcher it supplies receives the
 * WolfRules config commands.
 */
package art.arcane.pepsied.command;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public final class WolfRulesFabricCommandEvents {
    private WolfRulesFabricCommandEvents() {
    }

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                WolfRulesConfigCommands.register(dispatcher));
    }
}
