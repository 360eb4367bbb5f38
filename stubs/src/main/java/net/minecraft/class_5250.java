// Stand-in for Minecraft's MutableText (intermediary class_5250), written for this project.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String text;
    private class_124 formatting;

    public class_5250(String text) {
        this.text = text;
    }

    public class_5250 method_27692(class_124 nextFormatting) {
        this.formatting = nextFormatting;
        return this;
    }

    public class_124 formatting() {
        return formatting;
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
