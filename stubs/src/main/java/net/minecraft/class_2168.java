// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168), written for this project:
// who runs a command (the console or a player), their permission level, and where feedback goes.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_1297 entity;
    private final int permissionLevel;
    private final Consumer<String> output;

    public class_2168(MinecraftServer server, class_1297 entity, int permissionLevel, Consumer<String> output) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_1297 method_9228() {
        return entity;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** The level the source stands in: its entity's, else the overworld. */
    public class_3218 world() {
        return entity != null ? (class_3218) entity.method_37908() : server.method_30002();
    }

    public class_243 position() {
        return entity != null ? new class_243(entity.method_23317(), entity.method_23318(), entity.method_23321()) : new class_243(0.0D, 64.0D, 0.0D);
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.accept(feedback.get().getString());
    }

    public void method_9213(class_2561 message) {
        output.accept(message.getString());
    }
}
