// Stand-in for Fabric API's ClientPlayNetworking, written for this project: client receivers, and
// sending over the local client's connection to the in-process server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<net.minecraft.class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Connected, and the server has a receiver for that payload. */
    public static boolean canSend(class_8710.class_9154<?> type) {
        return class_310.method_1551().method_1562() != null && ServerPlayNetworking.hasReceiver(type.id());
    }

    public static void send(class_8710 payload) {
        class_634 connection = class_310.method_1551().method_1562();
        if (connection == null) {
            throw new IllegalStateException("Cannot send a payload while not connected");
        }
        ServerPlayNetworking.receive(connection.serverPlayer(), payload);
    }

    /** A payload from the server, handed to its receiver on the client tick. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void deliver(class_310 client, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479().id());
        if (handler != null) {
            handler.receive(payload, new PlayContext(client));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();

        class_746 player();
    }

    private record PlayContext(class_310 client) implements Context {
        @Override
        public class_746 player() {
            return client.field_1724;
        }
    }
}
