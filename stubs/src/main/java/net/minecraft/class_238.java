// Stand-in for Minecraft's Box (intermediary class_238), written for this project: an axis-aligned
// box with the grow, stretch, contains and ray test the mod and the stand-in game use.
package net.minecraft;

import java.util.Optional;

public class class_238 {
    public final double field_1323;
    public final double field_1322;
    public final double field_1321;
    public final double field_1320;
    public final double field_1325;
    public final double field_1324;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_1323 = Math.min(x1, x2);
        this.field_1322 = Math.min(y1, y2);
        this.field_1321 = Math.min(z1, z2);
        this.field_1320 = Math.max(x1, x2);
        this.field_1325 = Math.max(y1, y2);
        this.field_1324 = Math.max(z1, z2);
    }

    public class_238 method_1014(double amount) {
        return new class_238(field_1323 - amount, field_1322 - amount, field_1321 - amount, field_1320 + amount, field_1325 + amount, field_1324 + amount);
    }

    /** Extends the box in the direction of the vector. */
    public class_238 method_18804(class_243 vector) {
        double minX = field_1323 + Math.min(0.0D, vector.field_1352);
        double minY = field_1322 + Math.min(0.0D, vector.field_1351);
        double minZ = field_1321 + Math.min(0.0D, vector.field_1350);
        double maxX = field_1320 + Math.max(0.0D, vector.field_1352);
        double maxY = field_1325 + Math.max(0.0D, vector.field_1351);
        double maxZ = field_1324 + Math.max(0.0D, vector.field_1350);
        return new class_238(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public class_238 offset(double dx, double dy, double dz) {
        return new class_238(field_1323 + dx, field_1322 + dy, field_1321 + dz, field_1320 + dx, field_1325 + dy, field_1324 + dz);
    }

    public boolean intersects(class_238 other) {
        return field_1323 < other.field_1320 && field_1320 > other.field_1323
                && field_1322 < other.field_1325 && field_1325 > other.field_1322
                && field_1321 < other.field_1324 && field_1324 > other.field_1321;
    }

    public boolean method_1006(class_243 point) {
        return point.field_1352 >= field_1323 && point.field_1352 < field_1320
                && point.field_1351 >= field_1322 && point.field_1351 < field_1325
                && point.field_1350 >= field_1321 && point.field_1350 < field_1324;
    }

    /** Where the segment from start to end first enters the box, if it does. */
    public Optional<class_243> method_992(class_243 start, class_243 end) {
        double[] from = {start.field_1352, start.field_1351, start.field_1350};
        double[] delta = {end.field_1352 - from[0], end.field_1351 - from[1], end.field_1350 - from[2]};
        double[] min = {field_1323, field_1322, field_1321};
        double[] max = {field_1320, field_1325, field_1324};
        // A start inside the box leaves enter at 0, so the start point itself is returned;
        // Minecraft's raycast finds no entering face there and gives empty.
        double enter = 0.0D;
        double exit = 1.0D;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-12D) {
                if (from[axis] < min[axis] || from[axis] > max[axis]) {
                    return Optional.empty();
                }
                continue;
            }
            double t1 = (min[axis] - from[axis]) / delta[axis];
            double t2 = (max[axis] - from[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) {
                return Optional.empty();
            }
        }
        return Optional.of(new class_243(from[0] + delta[0] * enter, from[1] + delta[1] * enter, from[2] + delta[2] * enter));
    }
}
