/*
 * Caches the last config snapshot received from the server in static fields, tied to the value
 * method_1562 returned when it was applied. The queries that take a class_310 call
 * syncConnectionState first, which wipes the cache when that value changes, so data cached under
 * one connection is dropped once another appears. revision is incremented on each apply and each
 * wipe, and screens poll it to notice changes.
 */
package art.arcane.pepsied.client;

import art.arcane.pepsied.config.WolfRulesConfigSyncSnapshot;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_310;

public final class WolfRulesConfigClientState {
    private static int revision = 0;
    private static boolean canEdit = false;
    private static Map<String, String> scalarValues = Map.of();
    private static Map<String, List<String>> listValues = Map.of();
    /**
     * Compared by reference (==), not equals, against method_1562's value; it is null before any
     * non-null value is seen and again after that value returns to null.
     */
    private static Object connectionIdentity = null;

    private WolfRulesConfigClientState() {
    }

    public static void applyRemoteSnapshot(WolfRulesConfigSyncSnapshot snapshot) {
        if (snapshot == null) {
            return;
        }
        applyRemoteSnapshot(snapshot.canEdit(), snapshot.scalarValues(), snapshot.listValues());
    }

    public static boolean applyRemoteSnapshotForConnection(class_310 minecraft, Object expectedConnectionIdentity, WolfRulesConfigSyncSnapshot snapshot) {
        syncConnectionState(minecraft);
        // Rejects a snapshot whose expected connection is not the current one, so a late reply
        // cannot overwrite the state of a newer session; syncConnectionState runs first so the
        // comparison uses the live value.
        if (snapshot == null || expectedConnectionIdentity == null || connectionIdentity != expectedConnectionIdentity) {
            return false;
        }
        applyRemoteSnapshot(snapshot);
        return true;
    }

    public static void applyRemoteSnapshot(boolean nextCanEdit, Map<String, String> nextScalarValues, Map<String, List<String>> nextListValues) {
        canEdit = nextCanEdit;
        // Map.copyOf and List.copyOf make immutable copies and throw on null keys or values, so a
        // snapshot containing nulls fails here.
        scalarValues = Map.copyOf(nextScalarValues);
        listValues = copyListMap(nextListValues);
        revision++;
    }

    public static void requestRemoteSnapshot() {
        WolfRulesClientServices.transport().requestRemoteSnapshot();
    }

    public static int revision() {
        return revision;
    }

    /**
     * An empty snapshot counts as absent, so a server that sends no settings leaves the screens in
     * REMOTE_LOADING.
     */
    public static boolean hasSnapshot() {
        return !scalarValues.isEmpty() || !listValues.isEmpty();
    }

    public static boolean canEdit() {
        return canEdit;
    }

    public static String scalarValue(String path) {
        return scalarValues.get(path);
    }

    public static List<String> listValue(String path) {
        return listValues.get(path);
    }

    public static boolean isRemoteConfigAvailable(class_310 minecraft) {
        syncConnectionState(minecraft);
        return WolfRulesClientServices.transport().isRemoteConfigAvailable(minecraft);
    }

    public static boolean isInRemoteSessionWithoutSync(class_310 minecraft) {
        syncConnectionState(minecraft);
        return minecraft != null
            && minecraft.method_1562() != null
            && !isRemoteConfigAvailable(minecraft);
    }

    // Drops the cached remote snapshot whenever the client's connection changes.
    public static void syncConnectionState(class_310 minecraft) {
        Object nextConnectionIdentity = minecraft != null ? minecraft.method_1562() : null;
        if (connectionIdentity == nextConnectionIdentity) {
            return;
        }
        connectionIdentity = nextConnectionIdentity;
        canEdit = false;
        scalarValues = Map.of();
        listValues = Map.of();
        revision++;
    }

    /**
     * Copies each list as well as the map, so later changes to the sender's lists cannot reach the
     * cache.
     */
    private static Map<String, List<String>> copyListMap(Map<String, List<String>> source) {
        Map<String, List<String>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : source.entrySet()) {
            copy.put(entry.getKey(), List.copyOf(entry.getValue()));
        }
        return Map.copyOf(copy);
    }
}
