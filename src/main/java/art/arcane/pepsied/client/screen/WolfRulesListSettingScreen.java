/*
 * Edits one list setting as a single comma-separated text field with Back, Save and Reset buttons.
 * The text is parsed by the setting on each edit to show errors, and parsed again on save. Valid
 * values go to the local editor in LOCAL_EDITABLE mode, or over the transport followed by a
 * snapshot request in REMOTE_SYNCED mode; after that the screen returns to its parent. When the
 * client-state revision changes, method_25393 re-applies editability and, in synced mode, reloads
 * the field unless it has focus.
 */
package art.arcane.pepsied.client.screen;

import art.arcane.pepsied.client.WolfRulesClientServices;
import art.arcane.pepsied.client.WolfRulesConfigClientState;
import art.arcane.pepsied.config.WolfRulesConfigMutationResult;
import art.arcane.pepsied.config.WolfRulesListSetting;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5481;

public class WolfRulesListSettingScreen extends class_437 {
    private final class_437 parent;
    private final WolfRulesListSetting setting;
    private final int returnPage;
    private class_342 valueBox;
    private class_4185 saveButton;
    private class_4185 resetButton;
    /**
     * An empty string means no error. A non-empty one is drawn in red at height - 56. It is set by
     * validation and by failed local mutations.
     */
    private String validationError = "";
    /**
     * Revision seen at init or at the last refresh; compared in method_25393 to detect a new
     * snapshot.
     */
    private int lastKnownRevision = -1;

    public WolfRulesListSettingScreen(class_437 parent, WolfRulesListSetting setting, int returnPage) {
        super(class_2561.method_43470(WolfRulesConfigScreenSupport.humanize(setting.key())));
        this.parent = parent;
        this.setting = setting;
        this.returnPage = returnPage;
    }

    @Override
    protected void method_25426() {
        // Requests a fresh remote snapshot if one is available; the resulting revision bump is
        // handled in method_25393.
        WolfRulesConfigScreenSupport.refreshRemoteSnapshotIfAvailable(this.field_22787);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), button -> this.method_25419())
                .method_46434(this.field_22789 / 2 - 155, this.field_22790 - 28, 100, 20)
                .method_46431());

        this.saveButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Save"), button -> this.saveValue())
                .method_46434(this.field_22789 / 2 - 50, this.field_22790 - 28, 100, 20)
                .method_46431());

        this.resetButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset"), button -> this.resetValue())
                .method_46434(this.field_22789 / 2 + 55, this.field_22790 - 28, 100, 20)
                .method_46431());

        this.valueBox = this.method_37063(new class_342(this.field_22793, this.field_22789 / 2 - 155, 72, 310, 20, class_2561.method_43470("Comma-separated values")));
        // The maximum length is raised so that a long joined list is not truncated when set into
        // the field.
        this.valueBox.method_1880(Integer.MAX_VALUE);
        // The values are joined with ", ", the same form refreshFromLatestSnapshot produces, so
        // its string comparison finds only real changes.
        this.valueBox.method_1852(String.join(", ", WolfRulesConfigScreenSupport.currentListValue(this.field_22787, this.setting)));
        // The listener is attached after the initial text is set, so it does not fire for that
        // text. That is why validateDraft is called explicitly on the next line.
        this.valueBox.method_1863(ignored -> this.validateDraft());
        this.validateDraft();
        // This must run after the buttons and field exist, since updateEditability skips any that
        // are still null.
        this.updateEditability();
        // The revision is recorded last, so the first tick refreshes only if a snapshot arrived
        // after init.
        this.lastKnownRevision = WolfRulesConfigClientState.revision();
    }

    @Override
    public void method_25393() {
        super.method_25393();
        if (this.lastKnownRevision != WolfRulesConfigClientState.revision()) {
            this.lastKnownRevision = WolfRulesConfigClientState.revision();
            this.refreshFromLatestSnapshot();
        }
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 16, 0xFFFFFF);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43470(this.setting.path()), this.field_22789 / 2, 30, 0xA0a0a0);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43470("Default: " + WolfRulesConfigScreenSupport.summarizeList(this.setting.defaultValue())), this.field_22789 / 2, 44, 0x808080);

        int textY = 106;
        // Description and input hint are wrapped at 320 px and stacked 12 px per line, with textY
        // carrying on from one block to the next.
        for (class_5481 line : this.field_22793.method_1728(class_2561.method_43470(this.setting.description()), 320)) {
            guiGraphics.method_35719(this.field_22793, line, this.field_22789 / 2, textY, 0xFFFFFF);
            textY += 12;
        }

        for (class_5481 line : this.field_22793.method_1728(class_2561.method_43470(this.setting.inputHint()), 320)) {
            guiGraphics.method_35719(this.field_22793, line, this.field_22789 / 2, textY, 0xA0a0a0);
            textY += 12;
        }

        // The Apply line is capped at height - 74 so a long description cannot push it onto the
        // error line (height - 56) or the mode line (height - 42).
        guiGraphics.method_27534(this.field_22793, class_2561.method_43470("Apply: " + this.setting.runtimeApplyRule().label()), this.field_22789 / 2, Math.min(this.field_22790 - 74, textY + 8), 0xA0a0a0);

        if (!this.validationError.isEmpty()) {
            guiGraphics.method_27534(this.field_22793, class_2561.method_43470(this.validationError), this.field_22789 / 2, this.field_22790 - 56, 0xFF5555);
        }

        class_5250 modeLabel = switch (WolfRulesConfigScreenSupport.mode(this.field_22787)) {
            case LOCAL_EDITABLE -> class_2561.method_43470("Saving to local common config.");
            case REMOTE_SYNCED -> class_2561.method_43470(WolfRulesConfigClientState.canEdit() ? "Saving to the connected server." : "Read-only server view.");
            case REMOTE_LOADING -> class_2561.method_43470("Server config is still loading.");
            case REMOTE_UNAVAILABLE -> class_2561.method_43470("Remote config editing is unavailable here.");
        };
        guiGraphics.method_27534(this.field_22793, modeLabel, this.field_22789 / 2, this.field_22790 - 42, 0x808080);
    }

    private void validateDraft() {
        // The parsed values are thrown away here; only the error text is kept for display.
        WolfRulesListSetting.ParseResult parseResult = this.setting.parseFromText(this.valueBox.method_1882());
        this.validationError = parseResult.success() ? "" : parseResult.error();
    }

    private void saveValue() {
        // The text is parsed again rather than trusting validationError, because the parse result
        // also supplies the values to save.
        WolfRulesListSetting.ParseResult parseResult = this.setting.parseFromText(this.valueBox.method_1882());
        if (!parseResult.success()) {
            this.validationError = parseResult.error();
            return;
        }

        // Only two modes are handled. In REMOTE_LOADING or REMOTE_UNAVAILABLE nothing is saved and
        // the screen stays open.
        switch (WolfRulesConfigScreenSupport.mode(this.field_22787)) {
            case LOCAL_EDITABLE -> {
                // The reason string tags the change with its origin and the setting path.
                WolfRulesConfigMutationResult result = WolfRulesClientServices.localEditor().applyListSetting(this.setting, parseResult.values(), "screen_local:set " + this.setting.path());
                // On failure the screen stays open and shows the editor's error instead of
                // closing.
                if (!result.success()) {
                    this.validationError = result.error();
                    return;
                }
                this.method_25419();
            }
            case REMOTE_SYNCED -> {
                // The screen closes right after sending without waiting for a reply, so a
                // server-side rejection is not shown here. The snapshot request lets the parent
                // pick up the result through its revision check.
                WolfRulesClientServices.transport().sendSetList(this.setting.path(), parseResult.values());
                WolfRulesConfigClientState.requestRemoteSnapshot();
                this.method_25419();
            }
        }
    }

    /**
     * A reset skips parsing and ignores the field text; mode handling matches saveValue, including
     * doing nothing in the other two modes.
     */
    private void resetValue() {
        switch (WolfRulesConfigScreenSupport.mode(this.field_22787)) {
            case LOCAL_EDITABLE -> {
                WolfRulesConfigMutationResult result = WolfRulesClientServices.localEditor().resetListSetting(this.setting, "screen_local:reset " + this.setting.path());
                if (!result.success()) {
                    this.validationError = result.error();
                    return;
                }
                this.method_25419();
            }
            case REMOTE_SYNCED -> {
                WolfRulesClientServices.transport().sendResetList(this.setting.path());
                WolfRulesConfigClientState.requestRemoteSnapshot();
                this.method_25419();
            }
        }
    }

    private void refreshFromLatestSnapshot() {
        this.updateEditability();
        // Text is reloaded only in synced mode. In local mode the field keeps the user's draft and
        // only editability is updated.
        if (WolfRulesConfigScreenSupport.mode(this.field_22787) == WolfRulesConfigScreenSupport.Mode.REMOTE_SYNCED && this.valueBox != null) {
            String latestValue = String.join(", ", WolfRulesConfigScreenSupport.currentListValue(this.field_22787, this.setting));
            // Don't overwrite text the user is currently editing
            boolean safeToReplace = !this.valueBox.method_25370();
            // For example, if the server now holds "a, b" while the field shows "a" and has no
            // focus, the field becomes "a, b" and is revalidated.
            if (safeToReplace && !latestValue.equals(this.valueBox.method_1882())) {
                this.valueBox.method_1852(latestValue);
                this.validateDraft();
            }
            return;
        }
    }

    /**
     * Save, Reset and the field all follow one flag, so a read-only view shows the value but
     * cannot submit changes.
     */
    private void updateEditability() {
        boolean editable = WolfRulesConfigScreenSupport.canEdit(this.field_22787);
        if (this.saveButton != null) {
            this.saveButton.field_22763 = editable;
        }
        if (this.resetButton != null) {
            this.resetButton.field_22763 = editable;
        }
        if (this.valueBox != null) {
            this.valueBox.method_1888(editable);
        }
    }
}
