/*
 * Sets up the client side at game start by installing a config transport and a local config editor
 * into the client service registry. It then registers the network receivers and the battle-summon
 * key controls.
 */
package art.arcane.pepsied.fabric;

import art.arcane.pepsied.client.WolfRulesClientServices;
import art.arcane.pepsied.client.WolfRulesFabricClientConfigTransport;
import art.arcane.pepsied.client.WolfRulesLocalConfigEditor;
import art.arcane.pepsied.fabric.client.WolfRulesFabricClientControls;
import art.arcane.pepsied.network.WolfRulesFabricConfigNetwork;

import net.fabricmc.api.ClientModInitializer;

public final class WolfRulesFabricClientEntrypoint implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Both services are set before anything is registered, so they are already in place when
        // any receiver or key handler registered below first runs.
        WolfRulesClientServices.setTransport(new WolfRulesFabricClientConfigTransport());
        WolfRulesClientServices.setLocalEditor(new WolfRulesLocalConfigEditor());
        WolfRulesFabricConfigNetwork.registerClientReceivers();
        WolfRulesFabricClientControls.register();
    }
}
