// Stand-in for Minecraft's EntityPredicates (intermediary class_1301), written for this project.
package net.minecraft;

import java.util.function.Predicate;

public final class class_1301 {
    /** Every entity but a spectating player. */
    public static final Predicate<class_1297> field_6155 = entity -> !(entity instanceof class_3222 player)
            || player.field_13974.method_14257() != class_1934.field_9219;

    private class_1301() {
    }

    /** Which entities the given one may push: living, not spectating, not itself or its vehicle. */
    public static Predicate<class_1297> method_5911(class_1297 source) {
        return candidate -> candidate instanceof class_1309 && candidate.method_5805() && field_6155.test(candidate)
                && candidate != source && !candidate.method_5794(source);
    }
}
