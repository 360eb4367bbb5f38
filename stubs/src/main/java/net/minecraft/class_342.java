// Stand-in for Minecraft's TextFieldWidget (intermediary class_342), written for this project: an
// edit box holding at most its maximum length (32 characters unless raised), editable or not,
// telling a listener of each change.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1852(String nextText) {
        this.text = nextText.length() > maxLength ? nextText.substring(0, maxLength) : nextText;
        if (changedListener != null) {
            changedListener.accept(text);
        }
    }

    public String method_1882() {
        return text;
    }

    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    public void method_1888(boolean nextEditable) {
        this.editable = nextEditable;
    }

    public boolean editable() {
        return editable;
    }

    public void method_1880(int nextMaxLength) {
        this.maxLength = nextMaxLength;
        if (text.length() > nextMaxLength) {
            method_1852(text);
        }
    }

    /** Typing replaces the whole text, as after select-all; a box that is not editable ignores it. */
    public boolean type(String typed) {
        if (!editable) {
            return false;
        }
        method_1852(typed);
        return true;
    }

    @Override
    protected void onClick() {
        setFocused(true);
    }
}
