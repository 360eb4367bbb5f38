// Stand-in for Minecraft's EntityAttribute (intermediary class_1320), written for this project.
package net.minecraft;

public record class_1320(String name, double defaultValue) {
}
