// Stand-in for Minecraft's Screen (intermediary class_437), written for this project: a titled
// screen with its widgets, built by init, ticked, closed, rendered (text only, over a blurred
// background) and clicked.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_339> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Called when the screen is shown: sets its size and builds its widgets afresh. */
    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.textRenderer();
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected void method_41843() {
        method_37067();
        method_25426();
    }

    protected void method_37067() {
        children.clear();
    }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    public List<class_339> children() {
        return children;
    }

    public class_2561 title() {
        return field_22785;
    }

    public void method_25393() {
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** Draws the background, as the game's screen render does before its widgets. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.blur();
    }

    /** Passes the click to the widget under the mouse, which then has the focus. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 child : new ArrayList<>(children)) {
            if (child.method_25405(mouseX, mouseY) && child.method_25402(mouseX, mouseY, button)) {
                for (class_339 other : children) {
                    other.setFocused(other == child);
                }
                return true;
            }
        }
        return false;
    }
}
