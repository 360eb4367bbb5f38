// Stand-in for Minecraft's ServerPlayerInteractionManager (intermediary class_3225), written for
// this project: it holds the player's game mode.
package net.minecraft;

public class class_3225 {
    private final class_3222 player;
    private class_1934 gameMode = class_1934.field_9215;

    public class_3225(class_3222 player) {
        this.player = player;
    }

    public class_1934 method_14257() {
        return gameMode;
    }

    public void setGameMode(class_1934 mode) {
        this.gameMode = mode;
        player.method_31549().field_7477 = mode == class_1934.field_9220;
    }
}
