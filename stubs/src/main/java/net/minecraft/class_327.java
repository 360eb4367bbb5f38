// Stand-in for Minecraft's TextRenderer (intermediary class_327), written for this project: every
// character is six pixels wide, and text wraps between words.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public static final int CHAR_WIDTH = 6;

    public List<class_5481> method_1728(class_2561 text, int width) {
        int maxChars = Math.max(1, width / CHAR_WIDTH);
        List<class_5481> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > maxChars) {
                String done = line.toString();
                lines.add(() -> done);
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        String last = line.toString();
        lines.add(() -> last);
        return lines;
    }
}
