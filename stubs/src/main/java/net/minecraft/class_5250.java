// Stand-in for Minecraft's MutableText (intermediary class_5250), written for this project.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String text;

    public class_5250(String text) {
        this.text = text;
    }

    public class_5250 method_27692(class_124 nextFormatting) {
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
