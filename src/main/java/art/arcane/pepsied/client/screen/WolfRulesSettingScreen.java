/*
 * Edits one config setting on its own screen, keeping the edited value as a draft string. Integer
 * and double settings get a text field that is re-parsed on every change to show an error or a
 * clamp warning; every other type gets a button that cycles boolean or enum values. Save and Reset
 * either apply the change through the local editor or send it to the connected server, and on
 * success return to the parent screen. Each tick compares the client state revision and, when it
 * changes, re-reads editability and the remote value.
 */
package art.arcane.pepsied.client.screen;

import art.arcane.pepsied.client.WolfRulesClientServices;
import art.arcane.pepsied.client.WolfRulesConfigClientState;
import art.arcane.pepsied.config.WolfRulesCommandParserType;
import art.arcane.pepsied.config.WolfRulesConfigMutationResult;
import art.arcane.pepsied.config.WolfRulesSetting;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

public class WolfRulesSettingScreen extends class_437 {
    private final class_437 parent;
    private final WolfRulesSetting<?> setting;
    private final int returnPage;

    private class_342 valueBox;
    private class_4185 cycleButton;
    private class_4185 saveButton;
    private class_4185 resetButton;
    /**
     * Holds the value being edited. For the cycle button it is the only copy of the value. For the
     * text field it is the last text the code itself wrote, which lets refreshFromLatestSnapshot
     * tell whether the user has typed since.
     */
    private String draftValue;
    private String validationError = "";
    private boolean willClamp = false;
    /**
     * Starts at -1 and is set at the end of init, so the first tick only refreshes if the revision
     * has moved since the widgets were built.
     */
    private int lastKnownRevision = -1;

    public WolfRulesSettingScreen(class_437 parent, WolfRulesSetting<?> setting, int returnPage) {
        super(class_2561.method_43470(WolfRulesConfigScreenSupport.humanize(setting.key())));
        this.parent = parent;
        this.setting = setting;
        this.returnPage = returnPage;
    }

    @Override
    protected void method_25426() {
        // The snapshot is refreshed before the value is read, so the draft starts from the newest
        // data available.
        WolfRulesConfigScreenSupport.refreshRemoteSnapshotIfAvailable(field_22787);
        draftValue = WolfRulesConfigScreenSupport.currentScalarValue(field_22787, setting);
        method_37063(class_4185.method_46430(class_2561.method_43470("Back"), button -> method_25419())
                .method_46434(field_22789 / 2 - 155, field_22790 - 28, 100, 20)
                .method_46431());
        saveButton = method_37063(class_4185.method_46430(class_2561.method_43470("Save"), button -> saveValue())
                .method_46434(field_22789 / 2 - 50, field_22790 - 28, 100, 20)
                .method_46431());
        resetButton = method_37063(class_4185.method_46430(class_2561.method_43470("Reset"), button -> resetValue())
                .method_46434(field_22789 / 2 + 55, field_22790 - 28, 100, 20)
                .method_46431());

        // Only integer and double get free text. Other parser types get the cycle button, whose
        // clicks change the value only for BOOLEAN and ENUM.
        if (setting.commandParserType() == WolfRulesCommandParserType.INTEGER || setting.commandParserType() == WolfRulesCommandParserType.DOUBLE) {
            valueBox = method_37063(new class_342(field_22793, field_22789 / 2 - 125, 72, 250, 20, class_2561.method_43470("Value")));
            valueBox.method_1852(draftValue);
            // The listener revalidates on every edit. The direct call after it sets the error or
            // clamp state for the initial value, before any edit happens.
            valueBox.method_1863(value -> validateDraft());
            validateDraft();
        } else {
            cycleButton = method_37063(class_4185.method_46430(valueButtonLabel(), button -> {
                        // Editability is checked again at click time, not only through the
                        // button's active flag.
                        if (WolfRulesConfigScreenSupport.canEdit(field_22787)) {
                            advanceValue();
                        }
                    })
                    .method_46434(field_22789 / 2 - 125, 72, 250, 20)
                    .method_46431());
        }

        updateEditability();
        // The revision is taken after the widgets exist, so a change seen by a later tick always
        // has widgets to update.
        lastKnownRevision = WolfRulesConfigClientState.revision();
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // The revision is polled on each tick, and work is done only when it differs from the
        // stored one.
        if (lastKnownRevision != WolfRulesConfigClientState.revision()) {
            lastKnownRevision = WolfRulesConfigClientState.revision();
            refreshFromLatestSnapshot();
        }
    }

    @Override
    public void method_25419() {
        // Back and a successful save or reset all close through here, replacing this screen with
        // the parent.
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Right-clicking an enum value cycles backwards
        if (button == 1
                && cycleButton != null
                && setting.commandParserType() == WolfRulesCommandParserType.ENUM
                && WolfRulesConfigScreenSupport.canEdit(field_22787)
                && cycleButton.method_25405(mouseX, mouseY)) {
            // The click is consumed here without calling super, so the button's click sound is
            // played by hand.
            if (field_22787 != null) {
                cycleButton.method_25354(field_22787.method_1483());
            }
            // Steps backwards with wraparound. With values [A, B, C] and draft A, floorMod(-1, 3)
            // = 2 selects C.
            cycleValue(-1);
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.method_27534(field_22793, field_22785, field_22789 / 2, 16, 0xFFFFFF);
        guiGraphics.method_27534(field_22793, class_2561.method_43470(setting.path()), field_22789 / 2, 30, 0xA0A0A0);
        guiGraphics.method_27534(field_22793, class_2561.method_43470("Default: " + setting.defaultValue()), field_22789 / 2, 44, 0x808080);

        // The description is wrapped to 320 pixels, and each line is drawn 12 pixels below the
        // previous one, starting at y = 106.
        int textY = 106;
        for (class_5481 line : field_22793.method_1728(class_2561.method_43470(setting.description()), 320)) {
            guiGraphics.method_35719(field_22793, line, field_22789 / 2, textY, 0xFFFFFF);
            textY += 12;
        }

        guiGraphics.method_27534(
                field_22793,
                class_2561.method_43470("Type: " + setting.commandParserType().label() + " | Apply: " + setting.runtimeApplyRule().label()),
                field_22789 / 2,
                Math.min(field_22790 - 74, textY + 8),
                0xA0A0A0
        );

        // A parse error takes precedence over the clamp warning; both use the same row.
        if (!validationError.isEmpty()) {
            guiGraphics.method_27534(field_22793, class_2561.method_43470(validationError), field_22789 / 2, field_22790 - 56, 0xFF5555);
        } else if (willClamp) {
            guiGraphics.method_27534(field_22793, class_2561.method_43470("Input will be clamped to the setting hard cap."), field_22789 / 2, field_22790 - 56, 0xFFD36B);
        }

        class_2561 modeText = switch (WolfRulesConfigScreenSupport.mode(field_22787)) {
            case LOCAL_EDITABLE -> class_2561.method_43470("Saving to local common config.");
            case REMOTE_SYNCED -> class_2561.method_43470(WolfRulesConfigClientState.canEdit() ? "Saving to the connected server." : "Read-only server view.");
            case REMOTE_LOADING -> class_2561.method_43470("Server config is still loading.");
            case REMOTE_UNAVAILABLE -> class_2561.method_43470("Remote config editing is unavailable here.");
        };
        guiGraphics.method_27534(field_22793, modeText, field_22789 / 2, field_22790 - 42, 0x808080);
    }

    private void validateDraft() {
        if (valueBox == null) {
            validationError = "";
            willClamp = false;
            return;
        }

        // Input is trimmed first, so " 5 " is parsed as "5".
        WolfRulesSetting.ParseResult<?> parseResult = setting.parseFromCommand(valueBox.method_1882().trim());
        if (!parseResult.success()) {
            validationError = parseResult.error();
            // The clamp flag is cleared on failure, so only the error shows.
            willClamp = false;
            return;
        }

        validationError = "";
        willClamp = parseResult.clamped();
    }

    private void saveValue() {
        String rawValue = currentDraftValue();
        // Numeric text is parsed again before saving, and a failure keeps the screen open with the
        // error. Cycled boolean and enum values skip this step.
        if (setting.commandParserType() == WolfRulesCommandParserType.INTEGER || setting.commandParserType() == WolfRulesCommandParserType.DOUBLE) {
            WolfRulesSetting.ParseResult<?> parseResult = setting.parseFromCommand(rawValue);
            if (!parseResult.success()) {
                validationError = parseResult.error();
                return;
            }
        }

        switch (WolfRulesConfigScreenSupport.mode(field_22787)) {
            case LOCAL_EDITABLE -> {
                WolfRulesConfigMutationResult result = WolfRulesClientServices.localEditor()
                        .applyScalarSetting(setting, rawValue, "screen_local:set " + setting.path());
                if (!result.success()) {
                    validationError = result.error();
                    return;
                }
                method_25419();
            }
            case REMOTE_SYNCED -> {
                // The screen closes right after sending and asking for a fresh snapshot, without
                // waiting for a reply. Errors from the server are not shown here.
                WolfRulesClientServices.transport().sendSetScalar(setting.path(), rawValue);
                WolfRulesConfigClientState.requestRemoteSnapshot();
                method_25419();
            }
            // In the loading and unavailable modes, nothing is sent and the screen stays open.
            default -> {
            }
        }
    }

    private void resetValue() {
        switch (WolfRulesConfigScreenSupport.mode(field_22787)) {
            case LOCAL_EDITABLE -> {
                WolfRulesConfigMutationResult result = WolfRulesClientServices.localEditor()
                        .resetScalarSetting(setting, "screen_local:reset " + setting.path());
                if (!result.success()) {
                    validationError = result.error();
                    return;
                }
                method_25419();
            }
            case REMOTE_SYNCED -> {
                WolfRulesClientServices.transport().sendResetScalar(setting.path());
                WolfRulesConfigClientState.requestRemoteSnapshot();
                method_25419();
            }
            default -> {
            }
        }
    }

    private void advanceValue() {
        cycleValue(1);
    }

    private void cycleValue(int direction) {
        if (setting.commandParserType() == WolfRulesCommandParserType.BOOLEAN) {
            // Any draft that Boolean.parseBoolean does not read as true, such as "yes" or "",
            // flips to "true". The direction argument is ignored for booleans.
            draftValue = Boolean.parseBoolean(draftValue) ? "false" : "true";
            if (cycleButton != null) {
                cycleButton.method_25355(valueButtonLabel());
            }
            return;
        }

        if (setting.commandParserType() == WolfRulesCommandParserType.ENUM) {
            List<String> values = setting.enumValues();
            if (values.isEmpty()) {
                return;
            }

            // A draft that matches no value, ignoring case, counts as index 0. From there, forward
            // goes to the second value and backward goes to the last one.
            int index = 0;
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).equalsIgnoreCase(draftValue)) {
                    index = i;
                    break;
                }
            }

            // Matching ignores case, so with [A, B, C] the draft "b" is found at index 1, and
            // stepping +1 gives "C".
            draftValue = values.get(Math.floorMod(index + direction, values.size()));
            if (cycleButton != null) {
                cycleButton.method_25355(valueButtonLabel());
            }
        }
    }

    private class_2561 valueButtonLabel() {
        return class_2561.method_43470("Value: " + draftValue);
    }

    private String currentDraftValue() {
        if (valueBox != null) {
            // When the text field exists, its trimmed text wins over draftValue.
            return valueBox.method_1882().trim();
        }
        return draftValue;
    }

    private void refreshFromLatestSnapshot() {
        updateEditability();
        // Only a server-synced view reloads the value, so in local mode the draft is never
        // replaced.
        if (WolfRulesConfigScreenSupport.mode(field_22787) != WolfRulesConfigScreenSupport.Mode.REMOTE_SYNCED) {
            return;
        }

        String latestValue = WolfRulesConfigScreenSupport.currentScalarValue(field_22787, setting);
        if (valueBox != null) {
            // Don't overwrite text the user is currently editing
            boolean safeToReplace = !valueBox.method_25370() || valueBox.method_1882().equals(draftValue);
            // Identical text is left alone, which avoids a needless rewrite and revalidation.
            if (safeToReplace && !latestValue.equals(valueBox.method_1882())) {
                // draftValue is updated along with the field, so the next refresh sees the new
                // text as code-written.
                draftValue = latestValue;
                valueBox.method_1852(latestValue);
                validateDraft();
            }
            return;
        }

        if (!latestValue.equals(draftValue)) {
            draftValue = latestValue;
            if (cycleButton != null) {
                cycleButton.method_25355(valueButtonLabel());
            }
        }
    }

    private void updateEditability() {
        // All editing widgets follow one canEdit result. The null checks are needed because only
        // one of valueBox and cycleButton is ever created.
        boolean editable = WolfRulesConfigScreenSupport.canEdit(field_22787);
        if (saveButton != null) {
            saveButton.field_22763 = editable;
        }
        if (resetButton != null) {
            resetButton.field_22763 = editable;
        }
        if (valueBox != null) {
            valueBox.method_1888(editable);
        }
        if (cycleButton != null) {
            cycleButton.field_22763 = editable;
        }
    }
}
