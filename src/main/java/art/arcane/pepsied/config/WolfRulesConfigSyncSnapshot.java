package art.arcane.pepsied.config;

import java.util.List;
import java.util.Map;

/**
 * The server's config values as one client sees them, with whether that client may edit them.
 */
public record WolfRulesConfigSyncSnapshot(
    boolean canEdit,
    Map<String, String> scalarValues,
    Map<String, List<String>> listValues
) {
}
