// Stand-in for Minecraft's ClickableWidget (intermediary class_339), written for this project: a
// widget's bounds, label, active and focus flags, and the click that reaches it.
package net.minecraft;

public abstract class class_339 {
    public boolean field_22763 = true;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private class_2561 message;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public class_2561 message() {
        return message;
    }

    public void method_25355(class_2561 nextMessage) {
        this.message = nextMessage;
    }

    public int centerX() {
        return x + width / 2;
    }

    public int centerY() {
        return y + height / 2;
    }

    public boolean method_25405(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean method_25370() {
        return focused;
    }

    public void setFocused(boolean nextFocused) {
        this.focused = nextFocused;
    }

    public void method_25354(class_1144 soundManager) {
    }

    /** A left click on an active widget under the mouse. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || button != 0 || !method_25405(mouseX, mouseY)) {
            return false;
        }
        onClick();
        return true;
    }

    protected abstract void onClick();
}
