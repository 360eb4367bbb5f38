// Stand-in for Minecraft's NbtElement (intermediary class_2520), written for this project.
package net.minecraft;

public interface class_2520 {
    class_2520 method_10707();
}
