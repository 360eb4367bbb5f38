// Stand-in for Minecraft's DamageTypeTags (intermediary class_8103), written for this project: the
// fire, fall and resistance-bypass tags the mod's survival rules test.
package net.minecraft;

public final class class_8103 {
    public static final class_6862<class_8110> field_42246 = tag("is_fire");
    public static final class_6862<class_8110> field_42250 = tag("is_fall");
    public static final class_6862<class_8110> field_42244 = tag("bypasses_resistance");

    private class_8103() {
    }

    private static class_6862<class_8110> tag(String path) {
        return new class_6862<>(class_2960.method_60655("minecraft", path));
    }
}
