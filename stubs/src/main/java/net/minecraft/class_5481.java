// Stand-in for Minecraft's OrderedText (intermediary class_5481), written for this project: one
// wrapped line of text.
package net.minecraft;

public interface class_5481 {
    String asString();
}
