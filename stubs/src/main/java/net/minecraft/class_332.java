// Stand-in for Minecraft's DrawContext (intermediary class_332), written for this project: nothing
// is rendered; the text a screen draws is recorded, in order, for the console to print.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final List<String> drawnText = new ArrayList<>();
    private boolean blurred;

    /** The world behind a screen is blurred once a frame; the game refuses a second blur. */
    public void blur() {
        if (blurred) {
            throw new IllegalStateException("The background is already blurred in this frame");
        }
        blurred = true;
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        drawnText.add(text.getString());
    }

    public void method_35719(class_327 textRenderer, class_5481 text, int centerX, int y, int color) {
        drawnText.add(text.asString());
    }

    public List<String> drawnText() {
        return drawnText;
    }
}
