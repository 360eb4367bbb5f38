/*
 * Defines the operations a client uses to ask the server for a config snapshot and to send set or
 * reset requests for scalar and list settings by path. NOOP is a shared implementation that
 * ignores every send and always reports remote config as unavailable.
 */
package art.arcane.pepsied.client;

import java.util.List;

import net.minecraft.class_310;

public interface WolfRulesClientConfigTransport {
    void requestRemoteSnapshot();

    boolean isRemoteConfigAvailable(class_310 minecraft);

    void sendSetScalar(String path, String rawValue);

    void sendResetScalar(String path);

    void sendSetList(String path, List<String> values);

    void sendResetList(String path);

    static WolfRulesClientConfigTransport noop() {
        return NOOP;
    }

    /**
     * Interface fields are implicitly static and final, so noop() hands out this same object on
     * every call.
     */
    WolfRulesClientConfigTransport NOOP = new WolfRulesClientConfigTransport() {
        @Override
        public void requestRemoteSnapshot() {
        }

        @Override
        public boolean isRemoteConfigAvailable(class_310 minecraft) {
            return false;
        }

        @Override
        public void sendSetScalar(String path, String rawValue) {
        }

        @Override
        public void sendResetScalar(String path) {
        }

        @Override
        public void sendSetList(String path, List<String> values) {
        }

        @Override
        public void sendResetList(String path) {
        }
    };
}
