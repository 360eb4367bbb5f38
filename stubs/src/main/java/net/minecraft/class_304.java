// Stand-in for Minecraft's KeyBinding (intermediary class_304), written for this project: a named
// key whose presses queue up until read.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private final String category;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.category = category;
    }

    public String translationKey() {
        return translationKey;
    }

    public String category() {
        return category;
    }

    public void press() {
        timesPressed++;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }
}
