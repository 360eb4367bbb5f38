/*
 * Shared helpers for the config screens. mode uses class_310 to choose between four modes: editing
 * local config, waiting for a server snapshot, showing a synced snapshot, or facing a server
 * without config sync. canEdit and the current-value lookups build on that choice, reading cached
 * server values only in REMOTE_SYNCED and otherwise falling back to the setting's own value.
 */
package art.arcane.pepsied.client.screen;

import art.arcane.pepsied.client.WolfRulesConfigClientState;
import art.arcane.pepsied.common.WolfRulesServices;
import art.arcane.pepsied.config.WolfRulesListSetting;
import art.arcane.pepsied.config.WolfRulesSetting;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_310;

final class WolfRulesConfigScreenSupport {
    enum Mode {
        LOCAL_EDITABLE,
        REMOTE_LOADING,
        REMOTE_SYNCED,
        REMOTE_UNAVAILABLE
    }

    private WolfRulesConfigScreenSupport() {
    }

    static Mode mode(class_310 minecraft) {
        if (minecraft == null) {
            return Mode.LOCAL_EDITABLE;
        }
        if (WolfRulesConfigClientState.isRemoteConfigAvailable(minecraft)) {
            return WolfRulesConfigClientState.hasSnapshot() ? Mode.REMOTE_SYNCED : Mode.REMOTE_LOADING;
        }
        // Without remote config, a non-null method_1562 value means a server is present but lacks
        // sync, so editing is refused; a null value falls back to local editing.
        return minecraft.method_1562() != null ? Mode.REMOTE_UNAVAILABLE : Mode.LOCAL_EDITABLE;
    }

    static boolean canEdit(class_310 minecraft) {
        return switch (mode(minecraft)) {
            case LOCAL_EDITABLE -> true;
            case REMOTE_SYNCED -> WolfRulesConfigClientState.canEdit();
            case REMOTE_LOADING, REMOTE_UNAVAILABLE -> false;
        };
    }

    static void refreshRemoteSnapshotIfAvailable(class_310 minecraft) {
        if (minecraft != null && WolfRulesConfigClientState.isRemoteConfigAvailable(minecraft)) {
            WolfRulesConfigClientState.requestRemoteSnapshot();
        }
    }

    static String currentScalarValue(class_310 minecraft, WolfRulesSetting<?> setting) {
        if (mode(minecraft) == Mode.REMOTE_SYNCED) {
            String remoteValue = WolfRulesConfigClientState.scalarValue(setting.path());
            // A path missing from the snapshot falls back to the local setting's value, so a
            // server that omits a setting shows the client's own value instead.
            if (remoteValue != null) {
                return remoteValue;
            }
        }
        return String.valueOf(setting.get());
    }

    static List<String> currentListValue(class_310 minecraft, WolfRulesListSetting setting) {
        if (mode(minecraft) == Mode.REMOTE_SYNCED) {
            List<String> remoteValue = WolfRulesConfigClientState.listValue(setting.path());
            if (remoteValue != null) {
                return remoteValue;
            }
        }
        return setting.get();
    }

    static String humanize(String rawValue) {
        if (rawValue == null || rawValue.isBlank()) {
            return "";
        }

        // Underscores become spaces, and a space is inserted where a lower-case letter or digit is
        // followed by an upper-case letter; each word is then capitalized with the rest
        // lower-cased. Example: "maxWolf_count" becomes "max Wolf count" and then "Max Wolf
        // Count".
        String withSpaces = rawValue.replace('_', ' ').replaceAll("([a-z0-9])([A-Z])", "$1 $2");
        String[] words = withSpaces.trim().split("\\s+");
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < words.length; index++) {
            String word = words[index].toLowerCase(Locale.ROOT);
            if (word.isEmpty()) {
                continue;
            }
            builder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            if (index < words.length - 1) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    static String summarizeList(List<String> values) {
        if (values == null || values.isEmpty()) {
            return "[]";
        }
        return String.join(", ", values);
    }

    static List<String> localSections() {
        return WolfRulesServices.configCatalog().allSections();
    }
}
