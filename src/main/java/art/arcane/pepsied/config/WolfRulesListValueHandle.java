/*
 * Read and write access to the raw stored list behind a WolfRulesListSetting.
 */
package art.arcane.pepsied.config;

import java.util.List;

public interface WolfRulesListValueHandle {
    List<? extends String> get();

    void set(List<String> values);
}
