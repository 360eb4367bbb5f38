// Stand-in for Minecraft's PacketCodec (intermediary class_9139), written for this project: writes
// a value into a buffer and reads it back.
package net.minecraft;

public interface class_9139<B, V> {
    void encode(B buffer, V value);

    V decode(B buffer);

    static <B, V> class_9139<B, V> method_56437(Encoder<B, V> encoder, Decoder<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public void encode(B buffer, V value) {
                encoder.encode(buffer, value);
            }

            @Override
            public V decode(B buffer) {
                return decoder.decode(buffer);
            }
        };
    }

    @FunctionalInterface
    interface Encoder<B, V> {
        void encode(B buffer, V value);
    }

    @FunctionalInterface
    interface Decoder<B, V> {
        V decode(B buffer);
    }
}
