// Stand-in for Minecraft's SoundManager (intermediary class_1144), written for this project: the
// stand-in game plays no audio.
package net.minecraft;

public class class_1144 {
}
