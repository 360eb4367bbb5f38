package art.arcane.pepsied.permissions;

import net.minecraft.class_2168;
import net.minecraft.class_3222;

/**
 * Who may run the admin subcommands of /wolfrules and edit the server config from the screens:
 * the console and operators (permission level 2 and up). A player's edit right is their command
 * source's admin right, so the two always agree.
 */
public final class WolfRulesPermissions {
    private static final int ADMIN_PERMISSION_LEVEL = 2;

    private WolfRulesPermissions() {
    }

    public static boolean canUseAdminCommands(class_2168 source) {
        return source.method_9259(ADMIN_PERMISSION_LEVEL);
    }

    public static boolean canEditServerConfig(class_3222 player) {
        return canUseAdminCommands(player.method_5671());
    }
}
