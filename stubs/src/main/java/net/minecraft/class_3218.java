// Stand-in for Minecraft's ServerWorld (intermediary class_3218), written for this project: a
// server level with its entity lookup, forced chunks, chunks whose entities were unloaded, and its
// tick (entities, then the end-of-world-tick event).
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final Set<class_1923> forcedChunks = new LinkedHashSet<>();
    private final Map<class_1923, List<class_2487>> unloadedEntities = new LinkedHashMap<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> registryKey, int bottomY, int topY) {
        super(registryKey, false, 2L, bottomY, topY);
        this.server = server;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    public class_1297 method_14190(UUID uuid) {
        return entityByUuid(uuid);
    }

    @Override
    protected void onEntityAdded(class_1297 entity) {
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
    }

    @Override
    protected void onEntityRemoved(class_1297 entity) {
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
    }

    /** Forces or releases a chunk; forcing a chunk loads the entities saved in it. */
    public boolean method_17988(int chunkX, int chunkZ, boolean forced) {
        class_1923 pos = new class_1923(chunkX, chunkZ);
        boolean changed = forced ? forcedChunks.add(pos) : forcedChunks.remove(pos);
        if (forced) {
            loadChunk(pos);
        }
        return changed;
    }

    public Set<class_1923> forcedChunks() {
        return forcedChunks;
    }

    /** The chunk of this entity unloads: the entity is saved with the chunk and leaves the level. */
    public void unloadEntity(class_1297 entity) {
        class_2487 saved = entity.method_5647(new class_2487());
        unloadedEntities.computeIfAbsent(entity.method_31476(), ignored -> new ArrayList<>()).add(saved);
        removeEntity(entity);
    }

    public void loadChunk(class_1923 pos) {
        List<class_2487> saved = unloadedEntities.remove(pos);
        if (saved == null) {
            return;
        }
        for (class_2487 nbt : saved) {
            class_1299<?> type = class_1299.byName(nbt.method_10558("id"));
            class_1297 entity = type != null ? type.method_5883(this) : null;
            if (entity != null) {
                entity.method_5651(nbt);
                method_8649(entity);
            }
        }
    }

    /** A chunk with a player in it loads. */
    public void tick() {
        for (class_1297 entity : allEntities()) {
            if (entity instanceof class_1657) {
                loadChunk(entity.method_31476());
            }
        }
        advanceTime();
        for (class_1297 entity : allEntities()) {
            if (!entity.method_31481() && !(entity instanceof class_1657 player && !player.method_5805())) {
                entity.tick();
            }
        }
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
    }
}
