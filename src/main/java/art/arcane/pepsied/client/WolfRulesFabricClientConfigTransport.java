/*
 * Implements the client transport over Fabric networking. Set and reset calls are wrapped in a
 * WolfRulesConfigSyncRequest and passed to WolfRulesFabricConfigNetwork.sendApplyRequest. Snapshot
 * requests go through sendRequestSnapshot.
 */
package art.arcane.pepsied.client;

import art.arcane.pepsied.config.WolfRulesConfigSyncRequest;
import art.arcane.pepsied.network.WolfRulesFabricConfigNetwork;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

public final class WolfRulesFabricClientConfigTransport implements WolfRulesClientConfigTransport {
    @Override
    public void requestRemoteSnapshot() {
        WolfRulesFabricConfigNetwork.sendRequestSnapshot();
    }

    @Override
    public boolean isRemoteConfigAvailable(class_310 minecraft) {
        // Remote config counts as available only when method_1562 is non-null and
        // ClientPlayNetworking.canSend accepts the snapshot request type, so a server without that
        // channel puts the screens into REMOTE_UNAVAILABLE.
        return minecraft != null
            && minecraft.method_1562() != null
            && ClientPlayNetworking.canSend(WolfRulesFabricConfigNetwork.REQUEST_SNAPSHOT_TYPE);
    }

    @Override
    public void sendSetScalar(String path, String rawValue) {
        WolfRulesFabricConfigNetwork.sendApplyRequest(WolfRulesConfigSyncRequest.setScalar(path, rawValue));
    }

    @Override
    public void sendResetScalar(String path) {
        WolfRulesFabricConfigNetwork.sendApplyRequest(WolfRulesConfigSyncRequest.resetScalar(path));
    }

    @Override
    public void sendSetList(String path, List<String> values) {
        WolfRulesFabricConfigNetwork.sendApplyRequest(WolfRulesConfigSyncRequest.setList(path, values));
    }

    @Override
    public void sendResetList(String path) {
        WolfRulesFabricConfigNetwork.sendApplyRequest(WolfRulesConfigSyncRequest.resetList(path));
    }
}
