/*
 * Pairs a config snapshot with a feedback line. WolfRulesConfigSyncService always sends a fresh
 * snapshot, with a message that is either empty or starts with a tag such as [changed].
 */
package art.arcane.pepsied.config;

public final class WolfRulesConfigSyncResponse {
    private final WolfRulesConfigSyncSnapshot snapshot;
    private final String feedbackMessage;

    public WolfRulesConfigSyncResponse(WolfRulesConfigSyncSnapshot snapshot, String feedbackMessage) {
        this.snapshot = snapshot;
        this.feedbackMessage = feedbackMessage;
    }

    public WolfRulesConfigSyncSnapshot snapshot() {
        return this.snapshot;
    }

    public String feedbackMessage() {
        return this.feedbackMessage;
    }
}
