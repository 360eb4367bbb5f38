/*
 * Runs once when the mod loads to set up the common side. It bootstraps shared state and the
 * Fabric config, then installs config and gameplay service implementations into static registries.
 * Only after that does it register networking, commands and gameplay events, so every hook sees
 * filled registries.
 */
package art.arcane.pepsied.fabric;

import art.arcane.pepsied.command.WolfRulesFabricCommandEvents;
import art.arcane.pepsied.common.WolfRulesCommon;
import art.arcane.pepsied.common.WolfRulesServices;
import art.arcane.pepsied.config.WolfRulesFabricConfig;
import art.arcane.pepsied.config.WolfRulesFabricConfigAccess;
import art.arcane.pepsied.config.WolfRulesFabricConfigCatalog;
import art.arcane.pepsied.config.WolfRulesFabricConfigControl;
import art.arcane.pepsied.gameplay.WolfRulesFabricChunkLoadingAccess;
import art.arcane.pepsied.gameplay.WolfRulesFabricGameplayEvents;
import art.arcane.pepsied.gameplay.WolfRulesFabricPersistentDataAccess;
import art.arcane.pepsied.gameplay.WolfRulesGameplayServices;
import art.arcane.pepsied.network.WolfRulesFabricConfigNetwork;

import net.fabricmc.api.ModInitializer;

public final class WolfRulesFabricEntrypoint implements ModInitializer {
    @Override
    public void onInitialize() {
        // Bootstrapping comes first and every service is installed before any receiver, command or
        // event is registered, so no handler registered here can run against an empty registry.
        WolfRulesCommon.bootstrap("fabric-1.21.1");
        WolfRulesFabricConfig.bootstrap();
        WolfRulesServices.setConfigAccess(new WolfRulesFabricConfigAccess());
        WolfRulesServices.setConfigCatalog(new WolfRulesFabricConfigCatalog());
        WolfRulesServices.setConfigControl(new WolfRulesFabricConfigControl());
        WolfRulesGameplayServices.setChunkLoadingAccess(new WolfRulesFabricChunkLoadingAccess());
        WolfRulesGameplayServices.setPersistentDataAccess(new WolfRulesFabricPersistentDataAccess());
        // Payload types are registered before the server receivers because Fabric networking needs
        // a payload type to be known before a receiver for it can be added.
        WolfRulesFabricConfigNetwork.registerPayloadTypes();
        WolfRulesFabricConfigNetwork.registerServerReceivers();
        WolfRulesFabricCommandEvents.register();
        WolfRulesFabricGameplayEvents.register();
    }
}
