// Stand-in for Minecraft's MinecraftClient (intermediary class_310), written for this project: the
// local client with its current screen, its player and its connection to the in-process server.
package net.minecraft;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    public static final int SCREEN_WIDTH = 640;
    public static final int SCREEN_HEIGHT = 360;
    private static class_310 instance;

    public class_746 field_1724;
    public class_437 field_1755;
    private class_634 networkHandler;
    private final class_327 textRenderer = new class_327();
    private final class_1144 soundManager = new class_1144();
    private final Consumer<String> chat;

    public class_310(Consumer<String> chat) {
        this.chat = chat;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_327 textRenderer() {
        return textRenderer;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        if (screen != null) {
            screen.init(this, SCREEN_WIDTH, SCREEN_HEIGHT);
        }
    }

    /** Joins the server as the given server player: a connection and a local player. */
    public void connect(class_3222 serverPlayer) {
        this.networkHandler = new class_634(serverPlayer);
        serverPlayer.field_13987.setLocalClient(networkHandler);
        this.field_1724 = new class_746(serverPlayer.name(), networkHandler, chat);
    }

    public void disconnect() {
        if (networkHandler != null) {
            networkHandler.serverPlayer().field_13987.setLocalClient(null);
        }
        this.networkHandler = null;
        this.field_1724 = null;
    }

    /** Handles what the server sent, fires the end-of-tick event, and ticks the screen. */
    public void tick() {
        if (networkHandler != null) {
            networkHandler.processIncoming(this);
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (field_1755 != null) {
            field_1755.method_25393();
        }
    }
}
