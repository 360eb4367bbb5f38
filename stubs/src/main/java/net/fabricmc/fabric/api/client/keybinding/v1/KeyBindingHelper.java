// Stand-in for Fabric API's KeyBindingHelper, written for this project: keeps the mods' key
// bindings so the client can find and press them.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> BINDINGS = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        BINDINGS.add(binding);
        return binding;
    }

    public static List<class_304> registered() {
        return BINDINGS;
    }
}
