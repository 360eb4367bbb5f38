/*
 * Describes one list-valued config entry by section and key and keeps its values as a
 * deduplicated, normalized list. Values are read and written through a WolfRulesListValueHandle,
 * and each entry passes through the supplied normalizer, which returns null to reject it.
 * parseFromText splits command text into tokens and hands them to parseEntries, which fails on the
 * first rejected entry. The parsed values can then be stored with setSanitizedEntries, which
 * writes only when the list actually changes.
 */
package art.arcane.pepsied.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public final class WolfRulesListSetting {
    private final String section;
    private final String key;
    private final String path;
    private final List<String> defaultValue;
    private final String description;
    private final String inputHint;
    private final WolfRulesRuntimeApplyRule runtimeApplyRule;
    private final WolfRulesListValueHandle valueHandle;
    private final Function<String, String> normalizer;

    /**
     * On success values holds an unmodifiable copy and error is empty; on failure values is empty
     * and error carries the message.
     */
    public static final class ParseResult {
        private final boolean success;
        private final List<String> values;
        private final String error;

        private ParseResult(boolean success, List<String> values, String error) {
            this.success = success;
            this.values = values;
            this.error = error;
        }

        public static ParseResult success(List<String> values) {
            return new ParseResult(true, List.copyOf(values), "");
        }

        public static ParseResult failure(String error) {
            return new ParseResult(false, List.of(), error);
        }

        public boolean success() {
            return success;
        }

        public List<String> values() {
            return values;
        }

        public String error() {
            return error;
        }
    }

    public WolfRulesListSetting(
        String section,
        String key,
        List<String> defaultValue,
        String description,
        String inputHint,
        WolfRulesRuntimeApplyRule runtimeApplyRule,
        WolfRulesListValueHandle valueHandle,
        Function<String, String> normalizer
    ) {
        this.section = section;
        this.key = key;
        // For example, section "a" and key "b" give the path "a.b", which appears in parse error
        // messages.
        this.path = section + "." + key;
        this.defaultValue = List.copyOf(defaultValue);
        this.description = description;
        this.inputHint = inputHint;
        this.runtimeApplyRule = runtimeApplyRule;
        this.valueHandle = valueHandle;
        this.normalizer = normalizer;
    }

    public String section() {
        return section;
    }

    public String key() {
        return key;
    }

    public String path() {
        return path;
    }

    public List<String> defaultValue() {
        return defaultValue;
    }

    public String description() {
        return description;
    }

    public String inputHint() {
        return inputHint;
    }

    public WolfRulesRuntimeApplyRule runtimeApplyRule() {
        return runtimeApplyRule;
    }

    /**
     * Normalizes each stored entry and drops rejected ones and repeats, keeping first-seen order;
     * with a normalizer that trims and rejects "bad", raw [" x", "x", "bad"] gives ["x"].
     */
    public List<String> get() {
        List<? extends String> rawValues;
        try {
            rawValues = valueHandle.get();
        } catch (IllegalStateException ignored) {
            return defaultValue;
        }

        LinkedHashSet<String> normalized = new LinkedHashSet<>();
        for (String rawValue : rawValues) {
            String normalizedValue = normalize(rawValue);
            if (normalizedValue != null) {
                normalized.add(normalizedValue);
            }
        }
        return List.copyOf(normalized);
    }

    public boolean setSanitizedEntries(List<String> values) {
        List<String> nextValues = List.copyOf(values);
        // Compares against the normalized current list, so input equal to it writes nothing and
        // returns false; the input itself is stored without normalization, so callers pass already
        // checked entries such as ParseResult values.
        if (Objects.equals(get(), nextValues)) {
            return false;
        }

        valueHandle.set(nextValues);
        return true;
    }

    public boolean resetToDefault() {
        return setSanitizedEntries(defaultValue);
    }

    public ParseResult parseFromText(String rawText) {
        // Null or blank text parses to an empty list, which clears the setting once stored.
        if (rawText == null || rawText.isBlank()) {
            return ParseResult.success(List.of());
        }

        // Splits on runs of commas, carriage returns and newlines; "a, b\n\nc" gives "a", " b" and
        // "c", trimmed below.
        String[] tokens = rawText.split("[,\\r\\n]+");
        List<String> values = new ArrayList<>(tokens.length);
        for (String token : tokens) {
            if (!token.isBlank()) {
                values.add(token.trim());
            }
        }

        return parseEntries(values);
    }

    public ParseResult parseEntries(Collection<String> rawEntries) {
        LinkedHashSet<String> normalized = new LinkedHashSet<>();
        for (String rawEntry : rawEntries) {
            // Null and blank entries are skipped silently, unlike entries the normalizer rejects.
            if (rawEntry == null || rawEntry.isBlank()) {
                continue;
            }

            String normalizedValue = normalize(rawEntry);
            if (normalizedValue == null) {
                // One rejected entry fails the whole parse and none of the earlier entries are
                // returned.
                return ParseResult.failure("Invalid value '" + rawEntry + "' for " + path + ".");
            }

            normalized.add(normalizedValue);
        }

        return ParseResult.success(List.copyOf(normalized));
    }

    private String normalize(String rawValue) {
        // Null is rejected here so the normalizer is never called with it.
        if (rawValue == null) {
            return null;
        }

        return normalizer.apply(rawValue);
    }
}
