/*
 * Lists the scalar and list settings of one config section as paged buttons, each labelled with
 * its humanized key and current value, and opens the matching scalar or list editor when one is
 * clicked. All widgets are rebuilt by method_41843, which also records the client-state revision
 * so that method_25393 can rebuild when a newer snapshot arrives. While the mode is REMOTE_LOADING
 * only the Back button is built. Closing hands control back to the parent screen.
 */
package art.arcane.pepsied.client.screen;

import art.arcane.pepsied.client.WolfRulesConfigClientState;
import art.arcane.pepsied.common.WolfRulesServices;
import art.arcane.pepsied.config.WolfRulesListSetting;
import art.arcane.pepsied.config.WolfRulesSetting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;

public class WolfRulesConfigSectionScreen extends class_437 {
    /**
     * Rows per page. Rows sit 24 px apart from y 54, so the eighth row starts at 54 + 7 * 24 = 222
     * and ends at 242.
     */
    private static final int PAGE_SIZE = 8;

    private final class_437 parent;
    private final String section;
    private int currentPage;
    /**
     * Used only by the "Page x / y" line in method_25394 and refreshed on each full rebuild.
     * Starting at 1 makes the loading view show "Page 1 / 1".
     */
    private int currentPageCount = 1;
    /**
     * Revision recorded at the last rebuild; method_25393 compares it with
     * WolfRulesConfigClientState.revision() to notice a changed snapshot.
     */
    private int lastKnownRevision = -1;

    public WolfRulesConfigSectionScreen(class_437 parent, String section, int currentPage) {
        super(class_2561.method_43470(WolfRulesConfigScreenSupport.humanize(section)));
        this.parent = parent;
        this.section = section;
        // Only the lower bound can be enforced here; the upper bound is clamped in method_41843
        // once the entry count is known.
        this.currentPage = Math.max(0, currentPage);
    }

    @Override
    protected void method_25426() {
        // Asks for a fresh remote snapshot, then builds from the values available now. When the
        // snapshot lands, the revision changes and method_25393 rebuilds.
        WolfRulesConfigScreenSupport.refreshRemoteSnapshotIfAvailable(this.field_22787);
        this.method_41843();
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Rebuilding on any revision change keeps the summaries and page count current without
        // reopening the screen.
        if (this.lastKnownRevision != WolfRulesConfigClientState.revision()) {
            this.method_41843();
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
        guiGraphics.method_27534(
                this.field_22793,
                class_2561.method_43470(WolfRulesConfigScreenSupport.humanize(this.section)),
                this.field_22789 / 2,
                16,
                0xFFFFFF
        );

        // The switch has no default, so each mode constant needs its own status line.
        class_5250 status = switch (WolfRulesConfigScreenSupport.mode(this.field_22787)) {
            case LOCAL_EDITABLE -> class_2561.method_43470("Editing local config values.");
            case REMOTE_LOADING -> class_2561.method_43470("Waiting for server snapshot...");
            case REMOTE_SYNCED -> class_2561.method_43470(
                    WolfRulesConfigClientState.canEdit() ? "Server values loaded. Select an entry to edit." : "Server values loaded. You can browse but not edit."
            );
            case REMOTE_UNAVAILABLE -> class_2561.method_43470("Remote sync unavailable. Local values shown read-only.");
        };
        guiGraphics.method_27534(this.field_22793, status, this.field_22789 / 2, 30, 0xA0a0a0);
        guiGraphics.method_27534(
                this.field_22793,
                class_2561.method_43470("Page " + (this.currentPage + 1) + " / " + this.currentPageCount),
                this.field_22789 / 2,
                this.field_22790 - 74,
                0x808080
        );
    }

    protected void method_41843() {
        this.method_37067();
        // The revision is stored before anything else, so a rebuild started by a button does not
        // cause a second rebuild on the next tick.
        this.lastKnownRevision = WolfRulesConfigClientState.revision();
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), button -> this.method_25419())
                .method_46434(this.field_22789 / 2 - 75, this.field_22790 - 28, 150, 20)
                .method_46431());

        // There is nothing to list yet, so the code stops here and leaves only Back available.
        // Page fields keep their previous values.
        if (WolfRulesConfigScreenSupport.mode(this.field_22787) == WolfRulesConfigScreenSupport.Mode.REMOTE_LOADING) {
            return;
        }

        List<EntryRef> entries = this.buildEntries();
        // For example, 17 entries give ceil(17 / 8.0) = 3 pages. Zero entries still give 1 page,
        // so the clamp below keeps the page at 0.
        int pageCount = Math.max(1, (int) Math.ceil(entries.size() / (double) PAGE_SIZE));
        this.currentPageCount = pageCount;
        // This keeps the stored page valid if the section shrank. With a saved page 2 and now 9
        // entries, pageCount is 2, so the page becomes 1.
        this.currentPage = Math.max(0, Math.min(this.currentPage, pageCount - 1));

        int startIndex = this.currentPage * PAGE_SIZE;
        // On page 2 (zero-based) of 17 entries, startIndex is 16 and endIndex is 17, so only one
        // button is built.
        int endIndex = Math.min(entries.size(), startIndex + PAGE_SIZE);
        int buttonWidth = 360;
        int buttonX = (this.field_22789 - buttonWidth) / 2;
        int startY = 54;

        for (int index = startIndex; index < endIndex; index++) {
            EntryRef entry = entries.get(index);
            int row = index - startIndex;
            int y = startY + (row * 24);
            // Each lambda captures its own EntryRef, so a button opens the entry it was built for.
            this.method_37063(class_4185.method_46430(
                            class_2561.method_43470(this.trimLabel(entry.label() + ": " + entry.summary(), 52)),
                            button -> this.openEntry(entry)
                    )
                    .method_46434(buttonX, y, buttonWidth, 20)
                    .method_46431());
        }

        // Prev and Next are disabled at the ends through field_22763, so the page index stays in
        // range; the rebuild clamps it anyway.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("< Prev"), button -> {
            this.currentPage--;
            this.method_41843();
        }).method_46434(this.field_22789 / 2 - 155, this.field_22790 - 52, 100, 20).method_46431()).field_22763 = this.currentPage > 0;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Next >"), button -> {
            this.currentPage++;
            this.method_41843();
        }).method_46434(this.field_22789 / 2 + 55, this.field_22790 - 52, 100, 20).method_46431()).field_22763 = this.currentPage < pageCount - 1;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Refresh"), button -> {
            // A new snapshot is requested only in the two remote modes that can receive one. In
            // other modes the screen just rebuilds from the current values.
            if (WolfRulesConfigScreenSupport.mode(this.field_22787) == WolfRulesConfigScreenSupport.Mode.REMOTE_SYNCED
                    || WolfRulesConfigScreenSupport.mode(this.field_22787) == WolfRulesConfigScreenSupport.Mode.REMOTE_LOADING) {
                WolfRulesConfigClientState.requestRemoteSnapshot();
            }
            this.method_41843();
        }).method_46434(this.field_22789 / 2 - 50, this.field_22790 - 52, 100, 20).method_46431());
    }

    /**
     * Scalar settings come first, then list settings, each in catalog order. Summaries are read
     * now, so they stay as they are until the next rebuild.
     */
    private List<EntryRef> buildEntries() {
        List<EntryRef> entries = new ArrayList<>();
        for (WolfRulesSetting<?> setting : WolfRulesServices.configCatalog().settingsInSection(this.section)) {
            entries.add(new EntryRef(
                    setting.path(),
                    false,
                    WolfRulesConfigScreenSupport.humanize(setting.key()),
                    WolfRulesConfigScreenSupport.currentScalarValue(this.field_22787, setting)
            ));
        }

        for (WolfRulesListSetting setting : WolfRulesServices.configCatalog().listSettingsInSection(this.section)) {
            entries.add(new EntryRef(
                    setting.path(),
                    true,
                    WolfRulesConfigScreenSupport.humanize(setting.key()),
                    WolfRulesConfigScreenSupport.summarizeList(WolfRulesConfigScreenSupport.currentListValue(this.field_22787, setting))
            ));
        }
        return entries;
    }

    /**
     * The setting is looked up again by path. If the catalog no longer has it, the click does
     * nothing.
     */
    private void openEntry(EntryRef entry) {
        if (this.field_22787 == null) {
            return;
        }

        if (entry.list()) {
            WolfRulesListSetting setting = WolfRulesServices.configCatalog().findListSetting(entry.path());
            if (setting != null) {
                this.field_22787.method_1507(new WolfRulesListSettingScreen(this, setting, this.currentPage));
            }
            return;
        }

        WolfRulesSetting<?> setting = WolfRulesServices.configCatalog().findSetting(entry.path());
        if (setting != null) {
            this.field_22787.method_1507(new WolfRulesSettingScreen(this, setting, this.currentPage));
        }
    }

    /**
     * For a 60-character label with max 52, this keeps the first 49 characters plus "...", giving
     * 52 in total. Math.max prevents a negative index when maxLength is below 3.
     */
    private String trimLabel(String label, int maxLength) {
        if (label.length() <= maxLength) {
            return label;
        }
        return label.substring(0, Math.max(0, maxLength - 3)) + "...";
    }

    /**
     * The list flag chooses which catalog lookup and which editor openEntry uses; path is the
     * lookup key.
     */
    private record EntryRef(String path, boolean list, String label, String summary) {
    }
}
