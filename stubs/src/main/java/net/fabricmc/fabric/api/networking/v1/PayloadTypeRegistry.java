// Stand-in for Fabric API's PayloadTypeRegistry, written for this project: the codec of each
// payload id, one registry per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_2540> PLAY_C2S = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_2540> PLAY_S2C = new PayloadTypeRegistry<>();

    private final Map<class_2960, class_9139<? super B, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry<class_2540> playC2S() {
        return PLAY_C2S;
    }

    public static PayloadTypeRegistry<class_2540> playS2C() {
        return PLAY_S2C;
    }

    /**
     * Returns nothing, while Fabric API's register returns the payload type paired with its codec.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id.id(), codec) != null) {
            throw new IllegalArgumentException("Payload " + id.id() + " is already registered");
        }
    }

    /** Writes the payload into a fresh buffer with its registered codec and reads it back. */
    @SuppressWarnings("unchecked")
    static <T extends class_8710> T roundTrip(PayloadTypeRegistry<class_2540> registry, T payload) {
        class_9139<class_2540, T> codec = (class_9139<class_2540, T>) registry.codecs.get(payload.method_56479().id());
        if (codec == null) {
            throw new IllegalArgumentException("Payload " + payload.method_56479().id() + " has no registered codec");
        }
        class_2540 buffer = new class_2540(Unpooled.buffer());
        codec.encode(buffer, payload);
        return codec.decode(buffer);
    }
}
