// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746), written for this project:
// the local player, whose chat lines the client prints.
package net.minecraft;

import java.util.function.Consumer;

public class class_746 extends class_1657 {
    public final class_634 field_3944;
    private final Consumer<String> chat;

    public class_746(String name, class_634 networkHandler, Consumer<String> chat) {
        super(null, name);
        this.field_3944 = networkHandler;
        this.chat = chat;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        chat.accept("[" + name() + (overlay ? " actionbar" : "") + "] " + message.getString());
    }
}
