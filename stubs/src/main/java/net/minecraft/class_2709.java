// Stand-in for Minecraft's PositionFlag (intermediary class_2709), written for this project.
package net.minecraft;

public enum class_2709 {
}
