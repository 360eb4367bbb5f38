// Stand-in for Minecraft's Entity (intermediary class_1297), written for this project: position,
// velocity and size in a level, identity, saving to and reading from a compound, the push and
// collision steps the mod hooks, teleports and dimension changes, and Fabric's attachments.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.minecraft.server.MinecraftServer;

public abstract class class_1297 implements AttachmentTarget {
    private static final String ATTACHMENTS_KEY = "fabric:attachments";
    private static int nextId = 1;

    private final class_1299<?> type;
    private final int id;
    protected class_1937 world;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private class_243 velocity = class_243.field_1353;
    private boolean removed;
    private int fireTicks;
    private boolean glowing;
    private int portalCooldown;
    /**
     * Nothing in this stub ever sets vehicle, so no entity rides another and the vehicle checks
     * come down to identity, unlike Minecraft, where riding sets it.
     */
    private class_1297 vehicle;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    public int field_6012;
    public float field_6017;
    public boolean field_5960;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.id = nextId++;
    }

    /** Called by the stand-in server at start, so entity numbers begin at 1 in each run. */
    public static void resetIds() {
        nextId = 1;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public int method_5628() {
        return id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5845() {
        return uuid.toString();
    }

    public class_1937 method_37908() {
        return world;
    }

    public MinecraftServer method_5682() {
        return world.method_8503();
    }

    public class_2561 method_5477() {
        // Minecraft returns the type's translated name; this stub builds text from the id path, so
        // zombie_villager gives Zombie villager.
        String name = type.shortName();
        return class_2561.method_43470(Character.toUpperCase(name.charAt(0)) + name.substring(1).replace('_', ' '));
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void setPosition(double nextX, double nextY, double nextZ) {
        this.x = nextX;
        this.y = nextY;
        this.z = nextZ;
    }

    public void setRotation(float nextYaw, float nextPitch) {
        this.yaw = nextYaw;
        this.pitch = nextPitch;
    }

    public void method_5808(double nextX, double nextY, double nextZ, float nextYaw, float nextPitch) {
        setPosition(nextX, nextY, nextZ);
        setRotation(nextYaw, nextPitch);
    }

    public void method_5859(double nextX, double nextY, double nextZ) {
        setPosition(nextX, nextY, nextZ);
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    public class_1923 method_31476() {
        return class_1923.ofBlock(x, z);
    }

    public class_238 method_5829() {
        return type.method_18386().method_30231(x, y, z);
    }

    public class_243 method_33571() {
        return new class_243(x, y + type.method_18386().height() * 0.85D, z);
    }

    /** The unit vector the entity looks along, from its yaw and pitch in degrees. */
    public class_243 method_5828(float tickDelta) {
        // tickDelta is ignored and the current yaw and pitch are used, unlike Minecraft, which
        // interpolates from the previous tick.
        double yawRadians = Math.toRadians(yaw);
        double pitchRadians = Math.toRadians(pitch);
        double horizontal = Math.cos(pitchRadians);
        return new class_243(-Math.sin(yawRadians) * horizontal, -Math.sin(pitchRadians), Math.cos(yawRadians) * horizontal);
    }

    public double method_5858(class_1297 other) {
        return method_5649(other.x, other.y, other.z);
    }

    public double method_5649(double otherX, double otherY, double otherZ) {
        double dx = otherX - x;
        double dy = otherY - y;
        double dz = otherZ - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_31481() {
        return removed;
    }

    /** Marks the entity removed without telling the level (the level calls this when it drops it). */
    public void markRemoved() {
        this.removed = true;
    }

    protected void unmarkRemoved() {
        this.removed = false;
    }

    protected void setUuid(UUID nextUuid) {
        this.uuid = nextUuid;
    }

    public void method_31472() {
        if (!removed) {
            world.removeEntity(this);
        }
    }

    public boolean method_5765() {
        return vehicle != null;
    }

    public boolean method_5782() {
        for (class_1297 entity : world.allEntities()) {
            if (entity.vehicle == this) {
                return true;
            }
        }
        return false;
    }

    public boolean method_5794(class_1297 other) {
        return rootVehicle() == other.rootVehicle();
    }

    private class_1297 rootVehicle() {
        class_1297 root = this;
        while (root.vehicle != null) {
            root = root.vehicle;
        }
        return root;
    }

    public class_243 velocity() {
        return velocity;
    }

    public void method_18800(double vx, double vy, double vz) {
        this.velocity = new class_243(vx, vy, vz);
    }

    public void method_5762(double dx, double dy, double dz) {
        this.velocity = velocity.method_1019(new class_243(dx, dy, dz));
    }

    public int method_20802() {
        return fireTicks;
    }

    public void setFireTicks(int ticks) {
        this.fireTicks = ticks;
    }

    public void method_5646() {
        this.fireTicks = 0;
    }

    public void method_5834(boolean nextGlowing) {
        this.glowing = nextGlowing;
    }

    public boolean method_36361() {
        return glowing;
    }

    public void method_51850(int ticks) {
        this.portalCooldown = ticks;
    }

    public void method_30229() {
        this.portalCooldown = 300;
    }

    public class_5819 method_59922() {
        return world.field_9229;
    }

    public class_3419 method_5634() {
        return class_3419.field_15254;
    }

    public void method_32876(class_6880<class_5712> event) {
        world.emitGameEvent(this, event);
    }

    /** A player's use of this entity; mobs pass it to their own interaction. */
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    /** Pushes this entity and the other apart, a small step along the line between them. */
    public void method_5697(class_1297 other) {
        if (method_5794(other) || field_5960 || other.field_5960) {
            return;
        }
        // Uses the true horizontal distance, where Minecraft divides by the square root of the
        // larger axis offset: for dx 3, dz 4 this pushes 0.006 and 0.008, Minecraft 0.0375 and
        // 0.05.
        double dx = other.x - x;
        double dz = other.z - z;
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 0.01D) {
            return;
        }
        double strength = 0.05D * Math.min(1.0D, 1.0D / distance);
        dx = dx / distance * strength;
        dz = dz / distance * strength;
        if (!method_5782()) {
            method_5762(-dx, 0.0D, -dz);
        }
        if (!other.method_5782()) {
            other.method_5762(dx, 0.0D, dz);
        }
    }

    /** Whether other blocks this entity's movement. */
    public boolean method_30949(class_1297 other) {
        return other.method_30948() && !method_5794(other);
    }

    /** Solid to other entities' movement; living entities are, in the stand-in game. */
    public boolean method_30948() {
        return false;
    }

    /** Moves by the vector, stopped short of the collidable entities in the way. */
    public void moveWithCollisions(class_243 movement) {
        class_243 allowed = method_17835(movement);
        setPosition(x + allowed.field_1352, y + allowed.field_1351, z + allowed.field_1350);
    }

    private class_243 method_17835(class_243 movement) {
        class_238 box = method_5829();
        // Only entity shapes are gathered, so blocks never stop movement here and there is no
        // step-up as in Minecraft.
        List<class_265> shapes = this.world.method_20743(this, box.method_18804(movement));
        List<class_238> obstacles = new ArrayList<>();
        for (class_265 shape : shapes) {
            if (!shape.method_1110() && !shape.box().intersects(box)) {
                obstacles.add(shape.box());
            }
        }
        double dy = clipAxis(box, movement.field_1351, obstacles, 1);
        box = box.offset(0.0D, dy, 0.0D);
        double dx = clipAxis(box, movement.field_1352, obstacles, 0);
        box = box.offset(dx, 0.0D, 0.0D);
        double dz = clipAxis(box, movement.field_1350, obstacles, 2);
        return new class_243(dx, dy, dz);
    }

    private static double clipAxis(class_238 box, double distance, List<class_238> obstacles, int axis) {
        double[] min = {box.field_1323, box.field_1322, box.field_1321};
        double[] max = {box.field_1320, box.field_1325, box.field_1324};
        for (class_238 obstacle : obstacles) {
            double[] otherMin = {obstacle.field_1323, obstacle.field_1322, obstacle.field_1321};
            double[] otherMax = {obstacle.field_1320, obstacle.field_1325, obstacle.field_1324};
            boolean overlapsOtherAxes = true;
            for (int other = 0; other < 3; other++) {
                if (other != axis && (otherMax[other] <= min[other] || otherMin[other] >= max[other])) {
                    overlapsOtherAxes = false;
                }
            }
            if (!overlapsOtherAxes) {
                continue;
            }
            if (distance > 0.0D && otherMin[axis] >= max[axis]) {
                distance = Math.min(distance, otherMin[axis] - max[axis]);
            } else if (distance < 0.0D && otherMax[axis] <= min[axis]) {
                distance = Math.max(distance, otherMax[axis] - min[axis]);
            }
        }
        return distance;
    }

    /** One game tick of the entity: age, cooldowns, fire and the movement its velocity gives. */
    public void tick() {
        field_6012++;
        if (portalCooldown > 0) {
            portalCooldown--;
        }
        // Only counts down, whereas Minecraft also burns the entity every 20 ticks while it is on
        // fire.
        if (fireTicks > 0) {
            fireTicks--;
        }
        // Velocity is applied and halved each tick with no gravity, unlike Minecraft's base entity
        // tick, which leaves movement to subclasses.
        if (velocity.length() > 1.0E-4D) {
            moveWithCollisions(velocity);
            velocity = velocity.method_1021(0.5D);
        } else {
            velocity = class_243.field_1353;
        }
    }

    /** Same level: moves at once. Another level: travels there through the dimension change. */
    public boolean method_48105(class_3218 target, double nextX, double nextY, double nextZ, Set<class_2709> flags, float nextYaw, float nextPitch) {
        // The flags are ignored, so every coordinate is absolute, whereas Minecraft treats flagged
        // ones as relative.
        if (target == world) {
            method_5808(nextX, nextY, nextZ, nextYaw, nextPitch);
            return true;
        }
        class_1297 arrived = method_5731(new class_5454(target, new class_243(nextX, nextY, nextZ), nextYaw, nextPitch));
        return arrived != null && arrived.world == target;
    }

    /** Moves the entity into the target's level and place, firing the level-change events. */
    public class_1297 method_5731(class_5454 target) {
        class_3218 destination = target.comp_2820();
        class_243 pos = target.comp_2821();
        if (destination == world) {
            method_5808(pos.field_1352, pos.field_1351, pos.field_1350, target.comp_2823(), target.comp_2824());
            return this;
        }
        // Minecraft makes a copy in the destination and removes the original; this moves the same
        // instance, passed to the event as both entities, and clears removed because the origin's
        // removal set it.
        class_3218 origin = (class_3218) world;
        origin.removeEntity(this);
        this.removed = false;
        this.world = destination;
        method_5808(pos.field_1352, pos.field_1351, pos.field_1350, target.comp_2823(), target.comp_2824());
        destination.method_8649(this);
        ServerEntityWorldChangeEvents.AFTER_ENTITY_CHANGE_WORLD.invoker().afterChangeWorld(this, this, origin, destination);
        return this;
    }

    public class_2487 method_5647(class_2487 nbt) {
        // Minecraft stores UUID as an int array and Pos, Motion and Rotation as lists; this stub
        // uses a string and x/y/z or yaw/pitch compounds.
        nbt.method_10582("id", type.id().toString());
        nbt.method_10582("UUID", uuid.toString());
        nbt.method_10566("Pos", vector(x, y, z));
        nbt.method_10566("Motion", vector(velocity.field_1352, velocity.field_1351, velocity.field_1350));
        class_2487 rotation = new class_2487();
        rotation.method_10548("yaw", yaw);
        rotation.method_10548("pitch", pitch);
        nbt.method_10566("Rotation", rotation);
        nbt.method_10548("FallDistance", field_6017);
        nbt.method_10569("Fire", fireTicks);
        nbt.method_10569("PortalCooldown", portalCooldown);
        nbt.method_10556("Glowing", glowing);
        class_2487 saved = new class_2487();
        for (Map.Entry<AttachmentType<?>, Object> entry : attachments.entrySet()) {
            if (entry.getKey().isPersistent() && entry.getKey().save(entry.getValue()) instanceof class_2520 element) {
                saved.method_10566(entry.getKey().identifier().toString(), element);
            }
        }
        if (!saved.isEmpty()) {
            nbt.method_10566(ATTACHMENTS_KEY, saved);
        }
        method_5652(nbt);
        return nbt;
    }

    public void method_5651(class_2487 nbt) {
        if (nbt.method_10573("UUID", 8)) {
            uuid = UUID.fromString(nbt.method_10558("UUID"));
        }
        if (nbt.method_10573("Pos", 10)) {
            class_2487 pos = nbt.method_10562("Pos");
            setPosition(pos.method_10574("x"), pos.method_10574("y"), pos.method_10574("z"));
        }
        if (nbt.method_10573("Motion", 10)) {
            class_2487 motion = nbt.method_10562("Motion");
            method_18800(motion.method_10574("x"), motion.method_10574("y"), motion.method_10574("z"));
        }
        if (nbt.method_10573("Rotation", 10)) {
            class_2487 rotation = nbt.method_10562("Rotation");
            setRotation(rotation.method_10583("yaw"), rotation.method_10583("pitch"));
        }
        field_6017 = nbt.method_10583("FallDistance");
        fireTicks = nbt.method_10550("Fire");
        portalCooldown = nbt.method_10550("PortalCooldown");
        glowing = nbt.method_10577("Glowing");
        class_2487 saved = nbt.method_10562(ATTACHMENTS_KEY);
        for (String key : saved.method_10541()) {
            AttachmentType<?> attachmentType = AttachmentRegistry.byId(class_2960.method_12829(key));
            if (attachmentType != null) {
                // The stored compound itself becomes the attachment value, unlike Fabric API,
                // which decodes it with the attachment's codec.
                attachments.put(attachmentType, saved.method_10562(key).method_10553());
            }
        }
        method_5749(nbt);
    }

    private static class_2487 vector(double vx, double vy, double vz) {
        class_2487 vector = new class_2487();
        vector.method_10549("x", vx);
        vector.method_10549("y", vy);
        vector.method_10549("z", vz);
        return vector;
    }

    protected abstract void method_5749(class_2487 nbt);

    protected abstract void method_5652(class_2487 nbt);

    @Override
    @SuppressWarnings("unchecked")
    public <A> A getAttached(AttachmentType<A> attachmentType) {
        return (A) attachments.get(attachmentType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <A> A getAttachedOrCreate(AttachmentType<A> attachmentType) {
        return (A) attachments.computeIfAbsent(attachmentType, ignored -> attachmentType.initializer().get());
    }

    @Override
    public boolean hasAttached(AttachmentType<?> attachmentType) {
        return attachments.containsKey(attachmentType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <A> A removeAttached(AttachmentType<A> attachmentType) {
        return (A) attachments.remove(attachmentType);
    }
}
