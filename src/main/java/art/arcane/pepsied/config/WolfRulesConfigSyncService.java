/*
 * Handles a config edit sent by a player and builds the state to send back. apply checks edit
 * permission and finds the setting for the request path. It hands the change to
 * WolfRulesConfigMutationHelper, passing sender.method_5682() as the server, and turns the result
 * into a tagged feedback line. Every reply, including refusals and errors, carries a snapshot from
 * snapshotFor taken after the change, so the screen can redraw from current values.
 */
package art.arcane.pepsied.config;

import art.arcane.pepsied.common.WolfRulesServices;
import art.arcane.pepsied.permissions.WolfRulesPermissions;

import net.minecraft.class_3222;

public final class WolfRulesConfigSyncService {
    private WolfRulesConfigSyncService() {
    }

    public static WolfRulesConfigSyncSnapshot snapshotFor(class_3222 player) {
        // Reads the permission and both runtime maps anew on each call; nothing is cached.
        return new WolfRulesConfigSyncSnapshot(
            WolfRulesPermissions.canEditServerConfig(player),
            WolfRulesServices.configControl().runtimeScalarSnapshot(),
            WolfRulesServices.configControl().runtimeListSnapshot()
        );
    }

    public static WolfRulesConfigSyncResponse apply(class_3222 sender, WolfRulesConfigSyncRequest request) {
        // Checked before any lookup, so a refused sender never reaches a write.
        if (!WolfRulesPermissions.canEditServerConfig(sender)) {
            return new WolfRulesConfigSyncResponse(snapshotFor(sender), "[invalid] You do not have permission to edit Wolf Rules settings.");
        }

        // For example, RESET_LIST on combat.autoEngageEntityList gives "screen:reset_list
        // combat.autoEngageEntityList".
        String mutationReason = "screen:" + request.action().name().toLowerCase() + " " + request.path();
        WolfRulesConfigMutationResult mutationResult;
        switch (request.action()) {
            case SET_SCALAR -> {
                WolfRulesSetting<?> setting = WolfRulesServices.configControl().findSetting(request.path());
                // An unknown path returns before any helper call, so the mutation reason goes
                // unused.
                if (setting == null) {
                    return invalid(sender, "Unknown Wolf Rules setting: " + request.path());
                }
                mutationResult = WolfRulesConfigMutationHelper.applyScalarSetting(sender.method_5682(), setting, request.scalarValue(), mutationReason);
            }
            case RESET_SCALAR -> {
                WolfRulesSetting<?> setting = WolfRulesServices.configControl().findSetting(request.path());
                if (setting == null) {
                    return invalid(sender, "Unknown Wolf Rules setting: " + request.path());
                }
                mutationResult = WolfRulesConfigMutationHelper.resetScalarSetting(sender.method_5682(), setting, mutationReason);
            }
            case SET_LIST -> {
                WolfRulesListSetting setting = WolfRulesServices.configControl().findListSetting(request.path());
                if (setting == null) {
                    return invalid(sender, "Unknown Wolf Rules list setting: " + request.path());
                }
                mutationResult = WolfRulesConfigMutationHelper.applyListSetting(sender.method_5682(), setting, request.listValues(), mutationReason);
            }
            case RESET_LIST -> {
                WolfRulesListSetting setting = WolfRulesServices.configControl().findListSetting(request.path());
                if (setting == null) {
                    return invalid(sender, "Unknown Wolf Rules list setting: " + request.path());
                }
                mutationResult = WolfRulesConfigMutationHelper.resetListSetting(sender.method_5682(), setting, mutationReason);
            }
            // Covers any Action constant without a case above: no change is made and the feedback
            // is empty.
            default -> {
                return new WolfRulesConfigSyncResponse(snapshotFor(sender), "");
            }
        }

        // Failure text comes from the setting's parser and is prefixed with [invalid].
        if (!mutationResult.success()) {
            return invalid(sender, mutationResult.error());
        }

        // When changed is false the helper skipped all follow-up effects, and the reply is
        // [unchanged].
        if (mutationResult.changed()) {
            return new WolfRulesConfigSyncResponse(snapshotFor(sender), "[changed] Saved " + request.path() + ".");
        }
        return new WolfRulesConfigSyncResponse(snapshotFor(sender), "[unchanged] " + request.path() + " already matched the requested value.");
    }

    /**
     * Shared by unknown-path and parse failures; the permission refusal builds the same [invalid]
     * form inline.
     */
    private static WolfRulesConfigSyncResponse invalid(class_3222 sender, String message) {
        return new WolfRulesConfigSyncResponse(snapshotFor(sender), "[invalid] " + message);
    }
}
