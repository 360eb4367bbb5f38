// Stand-in for Minecraft's ActionResult (intermediary class_1269), written for this project.
package net.minecraft;

public enum class_1269 {
    field_5812,
    field_5811,
    field_5814;

    /** Only success counts as accepted. */
    public boolean method_23665() {
        return this == field_5812;
    }
}
