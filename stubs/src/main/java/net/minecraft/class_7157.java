// Stand-in for Minecraft's CommandRegistryAccess (intermediary class_7157), written for this
// project: handed to command registration; the stand-in game's registries need nothing from it.
package net.minecraft;

public final class class_7157 {
}
