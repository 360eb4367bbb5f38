// Stand-in for Minecraft's Formatting (intermediary class_124), written for this project: the
// colours the mod tags its messages with.
package net.minecraft;

public enum class_124 {
    field_1060,
    field_1054,
    field_1061,
    field_1065
}
