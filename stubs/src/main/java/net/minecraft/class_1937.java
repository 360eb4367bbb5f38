// Stand-in for Minecraft's World (intermediary class_1937), written for this project: a flat world
// (solid ground up to y=63, air above, plus blocks that were set), its entities and its clock.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> field_25179 = key("overworld");
    public static final class_5321<class_1937> field_25180 = key("the_nether");
    public static final class_5321<class_1937> field_25181 = key("the_end");
    private static final int GROUND_TOP_Y = 63;

    public final boolean field_9236;
    public final class_5819 field_9229;
    private final class_5321<class_1937> registryKey;
    private final int bottomY;
    private final int topY;
    private final Map<UUID, class_1297> entities = new LinkedHashMap<>();
    private final Map<class_2338, class_2248> placedBlocks = new HashMap<>();
    private final class_2784 worldBorder = new class_2784();
    private long time;

    protected class_1937(class_5321<class_1937> registryKey, boolean client, long seed, int bottomY, int topY) {
        this.registryKey = registryKey;
        this.field_9236 = client;
        this.field_9229 = new class_5819(seed);
        this.bottomY = bottomY;
        this.topY = topY;
    }

    private static class_5321<class_1937> key(String name) {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", name));
    }

    public boolean method_8608() {
        return field_9236;
    }

    public abstract MinecraftServer method_8503();

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    public long method_8510() {
        return time;
    }

    protected void advanceTime() {
        time++;
    }

    public int method_31607() {
        return bottomY;
    }

    public int method_31600() {
        return topY;
    }

    public class_2784 method_8621() {
        return worldBorder;
    }

    public List<class_1297> allEntities() {
        return new ArrayList<>(entities.values());
    }

    public class_1297 entityByUuid(UUID uuid) {
        return entities.get(uuid);
    }

    public class_1657 playerByUuid(UUID uuid) {
        return entities.get(uuid) instanceof class_1657 player ? player : null;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : allEntities()) {
            if (type.isInstance(entity) && entity.method_5829().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 entity : allEntities()) {
            if (entity != except && entity.method_5829().intersects(box) && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    /** The shapes of the entities in the box that block the given entity's movement. */
    public List<class_265> method_20743(class_1297 entity, class_238 box) {
        List<class_265> shapes = new ArrayList<>();
        for (class_1297 other : method_8333(entity, box.method_1014(1.0E-7D), candidate -> class_1301.field_6155.test(candidate) && entity.method_30949(candidate))) {
            shapes.add(class_259.method_1078(other.method_5829()));
        }
        return shapes;
    }

    /** Adds the entity; false when one with its UUID is already here. */
    public boolean method_8649(class_1297 entity) {
        if (entities.containsKey(entity.method_5667())) {
            return false;
        }
        entities.put(entity.method_5667(), entity);
        onEntityAdded(entity);
        return true;
    }

    /** Takes the entity out of the level; listeners hear of it before it is marked removed. */
    public void removeEntity(class_1297 entity) {
        if (entities.remove(entity.method_5667()) != null) {
            onEntityRemoved(entity);
        }
        entity.markRemoved();
    }

    protected void onEntityAdded(class_1297 entity) {
    }

    protected void onEntityRemoved(class_1297 entity) {
    }

    public void method_8421(class_1297 entity, byte status) {
    }

    /**
     * Plays nothing in this stub; Minecraft's server world sends the sound to nearby players.
     */
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    /**
     * Dispatches nothing in this stub; in Minecraft a game event reaches the listeners near it,
     * such as sculk sensors.
     */
    public void emitGameEvent(class_1297 entity, class_6880<class_5712> event) {
    }

    public void setBlock(class_2338 pos, class_2248 block) {
        placedBlocks.put(pos, block);
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2248 placed = placedBlocks.get(pos);
        if (placed != null) {
            return placed.method_9564();
        }
        int y = pos.method_10264();
        // Gives stone from the bottom up to y=63 and air above, whatever the chunks hold;
        // Minecraft reads the block from chunk data and gives void air outside the height limit.
        return y >= bottomY && y <= GROUND_TOP_Y ? class_2246.field_10340.method_9564() : class_2246.field_10124.method_9564();
    }

    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    public boolean method_22340(class_2338 pos) {
        return pos.method_10264() >= bottomY && pos.method_10264() < topY;
    }

    /** The block above the highest solid block of the column. */
    public class_2338 method_8598(class_2902.class_2903 heightmap, class_2338 pos) {
        // Ignores the heightmap argument and counts only solid blocks; Minecraft reads the top
        // from the chunk's heightmap of the given type, and each type has its own rule for which
        // blocks count.
        for (int y = topY - 1; y >= bottomY; y--) {
            if (method_8320(new class_2338(pos.method_10263(), y, pos.method_10260())).getBlock().solid()) {
                return new class_2338(pos.method_10263(), y + 1, pos.method_10260());
            }
        }
        return new class_2338(pos.method_10263(), bottomY, pos.method_10260());
    }

    /** No solid block inside the box. */
    public boolean method_8587(class_1297 entity, class_238 box) {
        // Only solid blocks count here and the entity argument is unused; Minecraft also counts
        // entity collisions and the world border.
        for (int x = class_3532.method_15357(box.field_1323); x < Math.ceil(box.field_1320); x++) {
            for (int y = class_3532.method_15357(box.field_1322); y < Math.ceil(box.field_1325); y++) {
                for (int z = class_3532.method_15357(box.field_1321); z < Math.ceil(box.field_1324); z++) {
                    if (method_8320(new class_2338(x, y, z)).getBlock().solid()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
