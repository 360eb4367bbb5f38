// Stand-in for Minecraft's Block (intermediary class_2248), written for this project: a block
// that is either solid (a full cube) or passable, with one state.
package net.minecraft;

public class class_2248 {
    private final boolean solid;
    private final class_2680 defaultState;

    public class_2248(boolean solid) {
        this.solid = solid;
        this.defaultState = new class_2680(this);
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    public boolean solid() {
        return solid;
    }
}
