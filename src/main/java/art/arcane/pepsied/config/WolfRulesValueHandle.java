/*
 * Read and write access to the stored value behind a WolfRulesSetting.
 */
package art.arcane.pepsied.config;

public interface WolfRulesValueHandle<T> {
    T get();

    void set(T value);
}
