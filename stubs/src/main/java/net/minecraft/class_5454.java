// Stand-in for Minecraft's TeleportTarget (intermediary class_5454), written for this project: the
// level and place an entity travels to.
package net.minecraft;

public record class_5454(class_3218 comp_2820, class_243 comp_2821, float comp_2823, float comp_2824) {
}
