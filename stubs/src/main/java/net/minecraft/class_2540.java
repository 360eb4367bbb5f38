// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540), written for this project: a
// Netty byte buffer with the var-int, string, boolean and enum codings the mod writes and reads.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class class_2540 {
    private final ByteBuf buffer;

    public class_2540(ByteBuf buffer) {
        this.buffer = buffer;
    }

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            buffer.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = buffer.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    /** UTF-8 bytes after their length. */
    public class_2540 method_10814(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        buffer.writeBytes(bytes);
        return this;
    }

    public String method_19772() {
        int length = method_10816();
        if (length < 0 || length > buffer.readableBytes()) {
            throw new IllegalStateException("String length " + length + " exceeds the readable bytes");
        }
        byte[] bytes = new byte[length];
        buffer.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public class_2540 method_52964(boolean value) {
        buffer.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return buffer.readBoolean();
    }

    public class_2540 method_10817(Enum<?> value) {
        return method_10804(value.ordinal());
    }

    public <T extends Enum<T>> T method_10818(Class<T> type) {
        return type.getEnumConstants()[method_10816()];
    }

    public int readableBytes() {
        return buffer.readableBytes();
    }
}
