package art.arcane.pepsied.config;

/**
 * Outcome of one setting change. On failure, changed and clamped are always false. On success,
 * error is the empty string, never null.
 */
public final class WolfRulesConfigMutationResult {
    private final boolean success;
    private final boolean changed;
    private final boolean clamped;
    private final String error;

    private WolfRulesConfigMutationResult(boolean success, boolean changed, boolean clamped, String error) {
        this.success = success;
        this.changed = changed;
        this.clamped = clamped;
        this.error = error;
    }

    public static WolfRulesConfigMutationResult success(boolean changed, boolean clamped) {
        return new WolfRulesConfigMutationResult(true, changed, clamped, "");
    }

    public static WolfRulesConfigMutationResult failure(String error) {
        return new WolfRulesConfigMutationResult(false, false, false, error);
    }

    public boolean success() {
        return this.success;
    }

    public boolean changed() {
        return this.changed;
    }

    public boolean clamped() {
        return this.clamped;
    }

    public String error() {
        return this.error;
    }
}
