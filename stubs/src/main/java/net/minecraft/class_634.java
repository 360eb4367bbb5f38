// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634), written for this
// project: the client end of the connection; chat commands run on the server as the player, and
// payloads from the server wait here for the client tick.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class class_634 {
    private final class_3222 serverPlayer;
    private final List<class_8710> incoming = new ArrayList<>();

    public class_634(class_3222 serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public class_3222 serverPlayer() {
        return serverPlayer;
    }

    public void method_45730(String command) {
        serverPlayer.field_13995.executeCommand(serverPlayer.method_5671(), command);
    }

    public void enqueue(class_8710 payload) {
        incoming.add(payload);
    }

    public void processIncoming(class_310 client) {
        List<class_8710> batch = new ArrayList<>(incoming);
        incoming.clear();
        for (class_8710 payload : batch) {
            ClientPlayNetworking.deliver(client, payload);
        }
    }
}
