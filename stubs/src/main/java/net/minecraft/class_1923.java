// Stand-in for Minecraft's ChunkPos (intermediary class_1923), written for this project: a chunk's
// x and z, 16 blocks a side.
package net.minecraft;

public class class_1923 {
    public final int field_9181;
    public final int field_9180;

    public class_1923(int x, int z) {
        this.field_9181 = x;
        this.field_9180 = z;
    }

    public static class_1923 ofBlock(double x, double z) {
        return new class_1923(Math.floorDiv(class_3532.method_15357(x), 16), Math.floorDiv(class_3532.method_15357(z), 16));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_1923 pos && pos.field_9181 == field_9181 && pos.field_9180 == field_9180;
    }

    @Override
    public int hashCode() {
        return field_9181 * 31 + field_9180;
    }

    @Override
    public String toString() {
        return "(" + field_9181 + ", " + field_9180 + ")";
    }
}
