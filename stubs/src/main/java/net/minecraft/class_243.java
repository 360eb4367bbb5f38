// Stand-in for Minecraft's Vec3d (intermediary class_243), written for this project: an immutable
// 3D vector.
package net.minecraft;

public class class_243 {
    public static final class_243 field_1353 = new class_243(0.0D, 0.0D, 0.0D);

    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    public class_243 method_1019(class_243 other) {
        return new class_243(field_1352 + other.field_1352, field_1351 + other.field_1351, field_1350 + other.field_1350);
    }

    public class_243 method_1021(double factor) {
        return new class_243(field_1352 * factor, field_1351 * factor, field_1350 * factor);
    }

    public double method_1025(class_243 other) {
        double dx = other.field_1352 - field_1352;
        double dy = other.field_1351 - field_1351;
        double dz = other.field_1350 - field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    public double length() {
        return Math.sqrt(field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350);
    }

    @Override
    public String toString() {
        // Rounds each coordinate to two decimals; Minecraft's Vec3d prints the full values.
        return String.format(java.util.Locale.ROOT, "(%.2f, %.2f, %.2f)", field_1352, field_1351, field_1350);
    }
}
