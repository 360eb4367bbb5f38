// Stand-in for Minecraft's Goal (intermediary class_1352), written for this project: something a
// mob may start, keep doing each tick, and stop.
package net.minecraft;

public abstract class class_1352 {
    public abstract boolean method_6264();

    public boolean method_6266() {
        return method_6264();
    }

    public void method_6269() {
    }

    public void method_6270() {
    }

    public void method_6268() {
    }

    /** Goals tick every game tick here, so a tick count is used as given. */
    protected int method_38847(int ticks) {
        return ticks;
    }
}
