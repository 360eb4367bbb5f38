// Stand-in for Minecraft's TitleScreen (intermediary class_442), written for this project: the
// screen the client starts at.
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() {
        super(class_2561.method_43470("Minecraft"));
    }
}
