// Stand-in for Minecraft's DamageSource (intermediary class_1282), written for this project: a
// damage type's tags, the attacker and the entity that dealt the hit.
package net.minecraft;

import java.util.Set;

/**
 * Unlike Minecraft's DamageSource, which reads tags from its registered damage type, this stub
 * holds a bare tag set.
 */
public class class_1282 {
    private final Set<class_6862<class_8110>> tags;
    private final class_1297 attacker;
    private final class_1297 source;

    public class_1282(Set<class_6862<class_8110>> tags, class_1297 attacker, class_1297 source) {
        this.tags = tags;
        this.attacker = attacker;
        this.source = source;
    }

    public static class_1282 generic(class_1297 attacker) {
        return new class_1282(Set.of(), attacker, attacker);
    }

    public static class_1282 fall() {
        return new class_1282(Set.of(class_8103.field_42250), null, null);
    }

    public static class_1282 fire() {
        return new class_1282(Set.of(class_8103.field_42246), null, null);
    }

    public static class_1282 kill() {
        return new class_1282(Set.of(class_8103.field_42244), null, null);
    }

    public class_1297 method_5529() {
        return attacker;
    }

    public class_1297 method_5526() {
        return source;
    }

    public boolean method_48789(class_6862<class_8110> tag) {
        return tags.contains(tag);
    }
}
