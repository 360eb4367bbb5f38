/*
 * Defines three custom play payloads that carry wolf-rules config sync between client and server,
 * with hand-written buffer codecs for requests and snapshots. The client sends either an empty
 * snapshot request or an apply request. The server answers both with a SyncSnapshotPayload built
 * through WolfRulesConfigSyncService. The client passes that snapshot to
 * WolfRulesConfigClientState and, if it was applied, shows any feedback text. The payload types
 * are registered once through registerPayloadTypes, and both the receivers and the send methods
 * use those types.
 */
package art.arcane.pepsied.network;

import art.arcane.pepsied.client.WolfRulesConfigClientState;
import art.arcane.pepsied.config.WolfRulesConfigSyncRequest;
import art.arcane.pepsied.config.WolfRulesConfigSyncResponse;
import art.arcane.pepsied.config.WolfRulesConfigSyncService;
import art.arcane.pepsied.config.WolfRulesConfigSyncSnapshot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class WolfRulesFabricConfigNetwork {
    public static final class_8710.class_9154<RequestSnapshotPayload> REQUEST_SNAPSHOT_TYPE =
        new class_8710.class_9154<>(id("config_request_snapshot"));
    public static final class_8710.class_9154<ApplyRequestPayload> APPLY_REQUEST_TYPE =
        new class_8710.class_9154<>(id("config_apply_request"));
    public static final class_8710.class_9154<SyncSnapshotPayload> SNAPSHOT_RESPONSE_TYPE =
        new class_8710.class_9154<>(id("config_snapshot_response"));

    /**
     * Makes repeat calls to registerPayloadTypes do nothing, so the three types are registered
     * only once.
     */
    private static boolean payloadTypesRegistered;

    private WolfRulesFabricConfigNetwork() {
    }

    public static void registerPayloadTypes() {
        if (payloadTypesRegistered) {
            return;
        }

        payloadTypesRegistered = true;
        PayloadTypeRegistry.playC2S().register(REQUEST_SNAPSHOT_TYPE, RequestSnapshotPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(APPLY_REQUEST_TYPE, ApplyRequestPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SNAPSHOT_RESPONSE_TYPE, SyncSnapshotPayload.CODEC);
    }

    public static void registerServerReceivers() {
        // A snapshot request carries no data, and the reply pairs the requesting player's snapshot
        // with an empty feedback message, so the client prints nothing.
        ServerPlayNetworking.registerGlobalReceiver(REQUEST_SNAPSHOT_TYPE, (payload, context) ->
            sendResponse(context.player(), new WolfRulesConfigSyncResponse(
                WolfRulesConfigSyncService.snapshotFor(context.player()),
                "")));
        // The service decides the outcome of the edit and builds the snapshot and message, and the
        // response goes back to the same player whatever the outcome.
        ServerPlayNetworking.registerGlobalReceiver(APPLY_REQUEST_TYPE, (payload, context) -> {
            WolfRulesConfigSyncResponse response = WolfRulesConfigSyncService.apply(context.player(), payload.request());
            sendResponse(context.player(), response);
        });
    }

    public static void registerClientReceivers() {
        ClientPlayNetworking.registerGlobalReceiver(SNAPSHOT_RESPONSE_TYPE, (payload, context) -> {
            // Feedback is shown only when the client state reports the snapshot as applied for the
            // current method_1562() result, the message is not blank and a player exists.
            boolean applied = WolfRulesConfigClientState.applyRemoteSnapshotForConnection(
                context.client(),
                context.client().method_1562(),
                payload.snapshot());
            if (applied && !payload.feedbackMessage().isBlank() && context.player() != null) {
                context.player().method_7353(class_2561.method_43470(payload.feedbackMessage()), false);
            }
        });
    }

    public static void sendRequestSnapshot() {
        ClientPlayNetworking.send(new RequestSnapshotPayload());
    }

    public static void sendApplyRequest(WolfRulesConfigSyncRequest request) {
        ClientPlayNetworking.send(new ApplyRequestPayload(request));
    }

    private static void sendResponse(class_3222 player, WolfRulesConfigSyncResponse response) {
        ServerPlayNetworking.send(player, new SyncSnapshotPayload(response.snapshot(), response.feedbackMessage()));
    }

    /**
     * Every field is written for every action, in the order action, path, scalar value, list
     * count, items, and readRequest must consume them in that same order.
     */
    private static void writeRequest(class_2540 buffer, WolfRulesConfigSyncRequest request) {
        buffer.method_10817(request.action());
        buffer.method_10814(request.path());
        buffer.method_10814(request.scalarValue());
        buffer.method_10804(request.listValues().size());
        for (String value : request.listValues()) {
            buffer.method_10814(value);
        }
    }

    private static WolfRulesConfigSyncRequest readRequest(class_2540 buffer) {
        // All fields are read whatever the action, so the buffer position stays in step with
        // writeRequest. Only then is the request built from the fields the action uses: a
        // RESET_LIST request still consumes its scalar string and list before resetList(path) is
        // built.
        WolfRulesConfigSyncRequest.Action action = buffer.method_10818(WolfRulesConfigSyncRequest.Action.class);
        String path = buffer.method_19772();
        String scalarValue = buffer.method_19772();
        int listSize = readCount(buffer);
        List<String> values = new ArrayList<>(listSize);
        for (int index = 0; index < listSize; index++) {
            values.add(buffer.method_19772());
        }
        return switch (action) {
            case SET_SCALAR -> WolfRulesConfigSyncRequest.setScalar(path, scalarValue);
            case RESET_SCALAR -> WolfRulesConfigSyncRequest.resetScalar(path);
            case SET_LIST -> WolfRulesConfigSyncRequest.setList(path, values);
            case RESET_LIST -> WolfRulesConfigSyncRequest.resetList(path);
        };
    }

    /**
     * Layout is canEdit, then the scalar count and key/value pairs, then the list count and, for
     * each list, its path, item count and items; readSnapshot mirrors this order.
     */
    private static void writeSnapshot(class_2540 buffer, WolfRulesConfigSyncSnapshot snapshot) {
        buffer.method_52964(snapshot.canEdit());
        buffer.method_10804(snapshot.scalarValues().size());
        for (Map.Entry<String, String> entry : snapshot.scalarValues().entrySet()) {
            buffer.method_10814(entry.getKey());
            buffer.method_10814(entry.getValue());
        }
        buffer.method_10804(snapshot.listValues().size());
        for (Map.Entry<String, List<String>> entry : snapshot.listValues().entrySet()) {
            buffer.method_10814(entry.getKey());
            buffer.method_10804(entry.getValue().size());
            for (String value : entry.getValue()) {
                buffer.method_10814(value);
            }
        }
    }

    private static WolfRulesConfigSyncSnapshot readSnapshot(class_2540 buffer) {
        boolean canEdit = buffer.readBoolean();
        int scalarSize = readCount(buffer);
        // LinkedHashMap keeps the entries in the order they were read, and a repeated key would
        // overwrite the earlier value.
        Map<String, String> scalarValues = new LinkedHashMap<>();
        for (int index = 0; index < scalarSize; index++) {
            scalarValues.put(buffer.method_19772(), buffer.method_19772());
        }
        int listSize = readCount(buffer);
        Map<String, List<String>> listValues = new LinkedHashMap<>();
        for (int index = 0; index < listSize; index++) {
            String path = buffer.method_19772();
            int entryCount = readCount(buffer);
            List<String> values = new ArrayList<>(entryCount);
            for (int valueIndex = 0; valueIndex < entryCount; valueIndex++) {
                values.add(buffer.method_19772());
            }
            listValues.put(path, List.copyOf(values));
        }
        return new WolfRulesConfigSyncSnapshot(canEdit, scalarValues, listValues);
    }

    /**
     * Bounds each count by the bytes still readable before any list is sized from it. For example,
     * a count of 1000 with 20 bytes left throws instead of allocating, and so does a negative
     * varint.
     */
    private static int readCount(class_2540 buffer) {
        int count = buffer.method_10816();
        if (count < 0 || count > buffer.readableBytes()) {
            throw new IllegalArgumentException("Invalid entry count: " + count);
        }
        return count;
    }

    /**
     * All three payload ids share the wolfrules namespace.
     */
    private static class_2960 id(String path) {
        return Objects.requireNonNull(class_2960.method_60655("wolfrules", path));
    }

    public record RequestSnapshotPayload() implements class_8710 {
        /**
         * Nothing is written or read for this payload, because its type alone signals the request.
         */
        public static final class_9139<class_2540, RequestSnapshotPayload> CODEC =
            class_9139.method_56437((buffer, payload) -> {
            }, buffer -> new RequestSnapshotPayload());

        @Override
        public class_8710.class_9154<RequestSnapshotPayload> method_56479() {
            return REQUEST_SNAPSHOT_TYPE;
        }
    }

    public record ApplyRequestPayload(WolfRulesConfigSyncRequest request) implements class_8710 {
        public static final class_9139<class_2540, ApplyRequestPayload> CODEC =
            class_9139.method_56437((buffer, payload) -> writeRequest(buffer, payload.request()),
                buffer -> new ApplyRequestPayload(readRequest(buffer)));

        @Override
        public class_8710.class_9154<ApplyRequestPayload> method_56479() {
            return APPLY_REQUEST_TYPE;
        }
    }

    public record SyncSnapshotPayload(
        WolfRulesConfigSyncSnapshot snapshot,
        String feedbackMessage
    ) implements class_8710 {
        /**
         * Java evaluates constructor arguments left to right, so readSnapshot consumes the
         * snapshot before the trailing feedback string is read, matching the write order.
         */
        public static final class_9139<class_2540, SyncSnapshotPayload> CODEC =
            class_9139.method_56437((buffer, payload) -> {
                writeSnapshot(buffer, payload.snapshot());
                buffer.method_10814(payload.feedbackMessage());
            }, buffer -> new SyncSnapshotPayload(readSnapshot(buffer), buffer.method_19772()));

        @Override
        public class_8710.class_9154<SyncSnapshotPayload> method_56479() {
            return SNAPSHOT_RESPONSE_TYPE;
        }
    }
}
