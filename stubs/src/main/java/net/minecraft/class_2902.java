// Stand-in for Minecraft's Heightmap (intermediary class_2902), written for this project: only
// the heightmap type the mod asks for.
package net.minecraft;

public class class_2902 {
    public enum class_2903 {
        field_13203
    }
}
