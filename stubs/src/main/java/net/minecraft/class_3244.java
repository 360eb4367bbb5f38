// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244), written for this
// project: the server end of a player's connection.
package net.minecraft;

public class class_3244 {
    public class_3222 field_14140;
    private class_634 localClient;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    /** The client of the local game when it is the one connected here. */
    public class_634 localClient() {
        return localClient;
    }

    public void setLocalClient(class_634 client) {
        this.localClient = client;
    }
}
