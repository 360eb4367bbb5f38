// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222), written for this project:
// the server's player with its game mode, permission level, chat (printed by the stand-in game),
// teleports and dimension change.
package net.minecraft;

import java.util.Set;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public final class_3225 field_13974;
    public class_3244 field_13987;
    private int permissionLevel;

    public class_3222(MinecraftServer server, class_3218 world, String name) {
        super(world, name);
        this.field_13995 = server;
        this.field_13974 = new class_3225(this);
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    public int permissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    public class_2168 method_5671() {
        return new class_2168(field_13995, this, permissionLevel, line -> method_7353(class_2561.method_43470(line), false));
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        // The real game sends this to the player's client; this stub prints it on the server's
        // output.
        field_13995.print("[" + name() + (overlay ? " actionbar" : "") + "] " + message.getString());
    }

    /** The entity's own interaction alone, with the main hand, as when no use-entity listener answers. */
    public class_1269 interactWith(class_1297 entity) {
        return entity.method_5688(this, class_1268.field_5808);
    }

    public void method_43502(class_2561 message, boolean overlay) {
        method_7353(message, overlay);
    }

    @Override
    public void method_5859(double x, double y, double z) {
        // Only moves the player; the real game also sends the client a position packet.
        setPosition(x, y, z);
    }

    @Override
    public boolean method_48105(class_3218 target, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
        // The flags are ignored, so x, y and z are always absolute, unlike the game, which can
        // apply them relative.
        if (target == world) {
            method_5808(x, y, z, yaw, pitch);
            return true;
        }
        return method_5731(new class_5454(target, new class_243(x, y, z), yaw, pitch)) != null;
    }

    /** Moves the player to the target's level, then fires the player's level-change event. */
    @Override
    public class_1297 method_5731(class_5454 target) {
        class_3218 destination = target.comp_2820();
        class_243 pos = target.comp_2821();
        class_3218 origin = method_51469();
        if (destination == origin) {
            method_5808(pos.field_1352, pos.field_1351, pos.field_1350, target.comp_2823(), target.comp_2824());
            return this;
        }
        origin.removeEntity(this);
        unmarkRemoved();
        this.world = destination;
        method_5808(pos.field_1352, pos.field_1351, pos.field_1350, target.comp_2823(), target.comp_2824());
        destination.method_8649(this);
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(this, origin, destination);
        return this;
    }

    /** A dead player stays in the level until they respawn. */
    @Override
    protected void onDeath(class_1282 source) {
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        field_13995.print("[server] " + name() + " died");
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        class_1934 mode = class_1934.byName(nbt.method_10558("GameMode"));
        if (mode != null && field_13974 != null) {
            field_13974.setGameMode(mode);
        }
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        // The real game stores the mode as an integer under playerGameType.
        nbt.method_10582("GameMode", field_13974.method_14257().modeName());
        nbt.method_10582("Dimension", world.method_27983().method_29177().toString());
    }
}
