// Stand-in for Minecraft's Tameable (intermediary class_6025), written for this project.
package net.minecraft;

import java.util.UUID;

public interface class_6025 {
    UUID method_6139();
}
