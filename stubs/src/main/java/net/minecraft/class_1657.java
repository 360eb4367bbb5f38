// Stand-in for Minecraft's PlayerEntity (intermediary class_1657), written for this project: a
// named player with abilities and chat.
package net.minecraft;

import java.util.UUID;
import java.nio.charset.StandardCharsets;

public abstract class class_1657 extends class_1309 {
    private final String name;
    private final class_1656 abilities = new class_1656();

    protected class_1657(class_1937 world, String name) {
        super(class_1299.field_6097, world);
        this.name = name;
        setUuid(offlineUuid(name));
        method_6033(method_6063());
    }

    /** The UUID a player of that name gets on an offline-mode server. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String name() {
        return name;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public class_1656 method_31549() {
        return abilities;
    }

    /** A chat line, or an action-bar line when overlay is set. */
    public abstract void method_7353(class_2561 message, boolean overlay);
}
