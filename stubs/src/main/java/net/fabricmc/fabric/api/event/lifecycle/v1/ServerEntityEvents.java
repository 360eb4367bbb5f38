// Stand-in for Fabric API's ServerEntityEvents, written for this project.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_3218;

public final class ServerEntityEvents {
    public static final Event<Load> ENTITY_LOAD = new Event<>(listeners -> (entity, world) -> listeners.forEach(listener -> listener.onLoad(entity, world)));
    public static final Event<Unload> ENTITY_UNLOAD = new Event<>(listeners -> (entity, world) -> listeners.forEach(listener -> listener.onUnload(entity, world)));

    private ServerEntityEvents() {
    }

    @FunctionalInterface
    public interface Load {
        void onLoad(class_1297 entity, class_3218 world);
    }

    @FunctionalInterface
    public interface Unload {
        void onUnload(class_1297 entity, class_3218 world);
    }
}
