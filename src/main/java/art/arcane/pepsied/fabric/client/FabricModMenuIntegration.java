/*
 * Gives Mod Menu a factory for the config home screen, and the constructor reference receives the
 * parent screen that Mod Menu supplies.
 */
package art.arcane.pepsied.fabric.client;

import art.arcane.pepsied.client.screen.WolfRulesConfigHomeScreen;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class FabricModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return WolfRulesConfigHomeScreen::new;
    }
}
