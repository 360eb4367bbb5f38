// Stand-in for Minecraft's Text (intermediary class_2561), written for this project: plain text
// with no styling beyond a formatting tag.
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }
}
