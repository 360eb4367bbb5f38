// Stand-in for Fabric API's ServerPlayNetworking, written for this project: server receivers, and
// sending to a player, whose connected local client (if any) gets the payload on its next tick.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean hasReceiver(class_2960 id) {
        return RECEIVERS.containsKey(id);
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.roundTrip(PayloadTypeRegistry.playS2C(), payload);
        if (player.field_13987 != null && player.field_13987.localClient() != null) {
            player.field_13987.localClient().enqueue(received);
        }
    }

    /** A payload from the player's client, read back through its codec, handed to its receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 player, T payload) {
        T received = PayloadTypeRegistry.roundTrip(PayloadTypeRegistry.playC2S(), payload);
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479().id());
        if (handler != null) {
            handler.receive(received, new PlayContext(player));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_3222 player();
    }

    private record PlayContext(class_3222 player) implements Context {
    }
}
