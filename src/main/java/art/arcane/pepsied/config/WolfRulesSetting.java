/*
 * Describes one scalar config entry by section and key and turns command text into a typed,
 * validated value. parseFromCommand picks a parser by the command parser type; each parser
 * converts the text, lowers numbers above the optional hard cap, and then runs the validator
 * through validateParsed. Values are read and written through a WolfRulesValueHandle, and
 * setFromObject writes only when the validator accepts the candidate and it differs from the
 * stored value. Four survival percentage settings also accept fractions from 0 to 1 as legacy
 * input.
 */
package art.arcane.pepsied.config;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

public final class WolfRulesSetting<T> {
    private final String section;
    private final String key;
    private final String path;
    private final T defaultValue;
    /**
     * Tests any object, so it is also what guards the unchecked casts to T in setFromObject and
     * validateParsed.
     */
    private final Predicate<Object> validator;
    private final String description;
    private final WolfRulesCommandParserType commandParserType;
    private final T resetValue;
    /**
     * Optional upper bound; null means no cap, and no lower bound is applied in this class.
     */
    private final Number hardCap;
    private final WolfRulesRuntimeApplyRule runtimeApplyRule;
    private final WolfRulesValueHandle<T> valueHandle;
    private final List<String> enumValues;

    /**
     * clamped is true when the number was lowered to the hard cap; on failure value is null and
     * error holds the message.
     */
    public static final class ParseResult<T> {
        private final boolean success;
        private final T value;
        private final boolean clamped;
        private final String error;

        private ParseResult(boolean success, T value, boolean clamped, String error) {
            this.success = success;
            this.value = value;
            this.clamped = clamped;
            this.error = error;
        }

        public static <T> ParseResult<T> success(T value, boolean clamped) {
            return new ParseResult<>(true, value, clamped, "");
        }

        public static <T> ParseResult<T> failure(String error) {
            return new ParseResult<>(false, null, false, error);
        }

        public boolean success() {
            return success;
        }

        public T value() {
            return value;
        }

        public boolean clamped() {
            return clamped;
        }

        public String error() {
            return error;
        }
    }

    public WolfRulesSetting(
        String section,
        String key,
        T defaultValue,
        Predicate<Object> validator,
        String description,
        WolfRulesCommandParserType commandParserType,
        T resetValue,
        Number hardCap,
        WolfRulesRuntimeApplyRule runtimeApplyRule,
        WolfRulesValueHandle<T> valueHandle,
        List<String> enumValues
    ) {
        this.section = section;
        this.key = key;
        this.path = section + "." + key;
        this.defaultValue = defaultValue;
        this.validator = validator;
        this.description = description;
        this.commandParserType = commandParserType;
        this.resetValue = resetValue;
        this.hardCap = hardCap;
        this.runtimeApplyRule = runtimeApplyRule;
        this.valueHandle = valueHandle;
        // List.copyOf requires enumValues to be non-null and free of null elements.
        this.enumValues = List.copyOf(enumValues);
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

    public T defaultValue() {
        return defaultValue;
    }

    public Predicate<Object> validator() {
        return validator;
    }

    public String description() {
        return description;
    }

    public WolfRulesCommandParserType commandParserType() {
        return commandParserType;
    }

    public T resetValue() {
        return resetValue;
    }

    public Number hardCap() {
        return hardCap;
    }

    public WolfRulesRuntimeApplyRule runtimeApplyRule() {
        return runtimeApplyRule;
    }

    public List<String> enumValues() {
        return enumValues;
    }

    public T get() {
        return valueHandle.get();
    }

    public boolean setFromObject(Object candidateValue) {
        if (!validator.test(candidateValue)) {
            return false;
        }

        // The cast is unchecked; type safety rests on the validator having accepted the candidate.
        @SuppressWarnings("unchecked")
        T typedValue = (T) candidateValue;
        // Returns false both for a rejected value and for one equal to the stored value, so
        // callers cannot tell the two apart from the result.
        if (Objects.equals(valueHandle.get(), typedValue)) {
            return false;
        }

        valueHandle.set(typedValue);
        return true;
    }

    public boolean resetToDefault() {
        // Uses resetValue, which is kept separately from defaultValue, so a reset stores whatever
        // resetValue holds.
        return setFromObject(resetValue);
    }

    public ParseResult<T> parseFromCommand(String rawValue) {
        // As a switch expression with no default, it stops compiling if a parser type constant is
        // added without a case here.
        return switch (commandParserType) {
            case BOOLEAN -> parseBoolean(rawValue);
            case INTEGER -> parseInteger(rawValue);
            case DOUBLE -> parseDouble(rawValue);
            case ENUM -> parseEnum(rawValue);
        };
    }

    @SuppressWarnings("unchecked")
    private ParseResult<T> parseBoolean(String rawValue) {
        // Locale.ROOT keeps lowercasing independent of the system locale; any case of
        // true/1/yes/on or false/0/no/off is accepted, but surrounding spaces make the input fail.
        String normalized = rawValue.toLowerCase(Locale.ROOT);
        Object parsed;
        if (normalized.equals("true") || normalized.equals("1") || normalized.equals("yes") || normalized.equals("on")) {
            parsed = Boolean.TRUE;
        } else if (normalized.equals("false") || normalized.equals("0") || normalized.equals("no") || normalized.equals("off")) {
            parsed = Boolean.FALSE;
        } else {
            return ParseResult.failure("Expected a boolean value for " + path + ".");
        }

        return validateParsed(parsed, false, rawValue);
    }

    @SuppressWarnings("unchecked")
    private ParseResult<T> parseInteger(String rawValue) {
        int parsed;
        try {
            // Integer.parseInt does not trim, so " 5" fails, as do values outside the int range.
            parsed = Integer.parseInt(rawValue);
        } catch (NumberFormatException exception) {
            return ParseResult.failure("Expected an integer value for " + path + ".");
        }

        boolean clamped = false;
        // Only values above the cap are changed: with cap 8, input 12 becomes 8 with clamped true,
        // while smaller values are left to the validator.
        if (hardCap != null && parsed > hardCap.intValue()) {
            parsed = hardCap.intValue();
            clamped = true;
        }

        return validateParsed(parsed, clamped, rawValue);
    }

    @SuppressWarnings("unchecked")
    private ParseResult<T> parseDouble(String rawValue) {
        // A trailing percent sign is stripped, so "15%" and "15" both parse to 15.0.
        String normalizedRawValue = rawValue.trim();
        boolean explicitPercentLiteral = normalizedRawValue.endsWith("%");
        if (explicitPercentLiteral) {
            normalizedRawValue = normalizedRawValue.substring(0, normalizedRawValue.length() - 1).trim();
        }

        double parsed;
        try {
            parsed = Double.parseDouble(normalizedRawValue);
        } catch (NumberFormatException exception) {
            return ParseResult.failure("Expected a double value for " + path + ".");
        }

        // Backward compatibility for legacy percentage settings stored as normalized fractions (0.0 - 1.0).
        // New canonical storage is whole percent units (0 - 100), so "0.15" is interpreted as "15%".
        if (!explicitPercentLiteral && isLegacyNormalizedPercentSetting() && normalizedRawValue.contains(".") && parsed > 0.0D && parsed <= 1.0D) {
            // For survival.lowHealthDisengagePercent, "0.15" becomes 15.0, "1.0" becomes 100.0,
            // while "1" (no dot) stays 1.0 and "15%" stays 15.0.
            parsed = parsed * 100.0D;
        }

        boolean clamped = false;
        // The cap is applied after percent scaling, so "0.95" with a cap of 90 becomes 95.0 and
        // then 90.0.
        if (hardCap != null && parsed > hardCap.doubleValue()) {
            parsed = hardCap.doubleValue();
            clamped = true;
        }

        return validateParsed(parsed, clamped, rawValue);
    }

    private boolean isLegacyNormalizedPercentSetting() {
        // Section and key comparisons ignore case.
        if (!section.equalsIgnoreCase("survival")) {
            return false;
        }

        return key.equalsIgnoreCase("seekOwnerWhenLowHealthPercent")
            || key.equalsIgnoreCase("lowHealthDisengagePercent")
            || key.equalsIgnoreCase("lowHealthGlowPercent")
            || key.equalsIgnoreCase("autoTargetMinHealthPercent");
    }

    @SuppressWarnings("unchecked")
    private ParseResult<T> parseEnum(String rawValue) {
        // An enum setting with no listed values rejects every input.
        if (enumValues.isEmpty()) {
            return ParseResult.failure("No enum values are configured for " + path + ".");
        }

        for (String candidate : enumValues) {
            // Matching ignores case but passes on the listed spelling, so input "HIGH" yields
            // "high" when "high" is the listed form.
            if (candidate.equalsIgnoreCase(rawValue)) {
                return validateParsed(candidate, false, rawValue);
            }
        }

        return ParseResult.failure("Expected one of " + enumValues + " for " + path + ".");
    }

    @SuppressWarnings("unchecked")
    private ParseResult<T> validateParsed(Object parsedValue, boolean clamped, String rawValue) {
        // The message quotes the raw input, not the scaled or clamped value that actually failed.
        if (!validator.test(parsedValue)) {
            return ParseResult.failure("Value '" + rawValue + "' is out of bounds for " + path + ".");
        }

        return ParseResult.success((T) parsedValue, clamped);
    }
}
