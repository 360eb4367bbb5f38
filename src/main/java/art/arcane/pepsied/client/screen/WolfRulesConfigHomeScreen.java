/*
 * Top-level config screen that draws a title and a status line chosen from
 * WolfRulesConfigScreenSupport.mode. It shows a Done button that returns to the parent screen and
 * one button per config section, each opening WolfRulesConfigSectionScreen with this screen as its
 * parent. method_25426 requests a fresh server snapshot when remote config is available and then
 * builds the buttons. method_25393 rebuilds them whenever WolfRulesConfigClientState.revision
 * differs from the value recorded at the last build, so the section buttons appear once a snapshot
 * arrives.
 */
package art.arcane.pepsied.client.screen;

import art.arcane.pepsied.client.WolfRulesConfigClientState;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class WolfRulesConfigHomeScreen extends class_437 {
    private final class_437 parent;
    /**
     * Starts at -1, which revision() does not return because it starts at 0 and counts up, so a
     * tick before the first build still triggers one.
     */
    private int lastKnownRevision = -1;

    public WolfRulesConfigHomeScreen(class_437 parent) {
        super(class_2561.method_43470("Wolf Rules Config"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        WolfRulesConfigScreenSupport.refreshRemoteSnapshotIfAvailable(field_22787);
        method_41843();
    }

    @Override
    public void method_25393() {
        super.method_25393();
        if (this.lastKnownRevision != WolfRulesConfigClientState.revision()) {
            method_41843();
        }
    }

    @Override
    public void method_25419() {
        // Switches to the parent only when field_22787 is set; otherwise closing does nothing.
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.method_27534(field_22793, field_22785, field_22789 / 2, 16, 0xFFFFFF);
        class_2561 status = switch (WolfRulesConfigScreenSupport.mode(field_22787)) {
            case LOCAL_EDITABLE -> class_2561.method_43470("Editing local common config.");
            case REMOTE_LOADING -> class_2561.method_43470("Loading authoritative server config...");
            case REMOTE_SYNCED -> class_2561.method_43470(WolfRulesConfigClientState.canEdit()
                ? "Editing server config as an elevated player."
                : "Viewing server config. You do not have edit permission.");
            case REMOTE_UNAVAILABLE -> class_2561.method_43470("Connected server does not expose config sync. Viewing only.");
        };
        guiGraphics.method_27534(field_22793, status, field_22789 / 2, 30, 0xA0A0A0);
    }

    @Override
    protected void method_41843() {
        method_37067();
        this.lastKnownRevision = WolfRulesConfigClientState.revision();

        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> method_25419())
            .method_46434(field_22789 / 2 - 75, field_22790 - 28, 150, 20)
            .method_46431());

        // While the snapshot is loading only the Done button is built; the revision bump when the
        // snapshot lands triggers a rebuild from method_25393.
        if (WolfRulesConfigScreenSupport.mode(field_22787) == WolfRulesConfigScreenSupport.Mode.REMOTE_LOADING) {
            return;
        }

        List<String> sections = WolfRulesConfigScreenSupport.localSections();
        if (sections.isEmpty()) {
            return;
        }

        // More than six sections split into two columns, and rows fill top to bottom before moving
        // to the next column. Example: 7 sections give 2 columns, rowsPerColumn = ceil(7/2) = 4
        // and totalWidth = 2*180 + 12 = 372, so index 5 lands in column 1, row 1, at y = 54 + 24 =
        // 78.
        int columns = sections.size() > 6 ? 2 : 1;
        int rowsPerColumn = (int) Math.ceil((double) sections.size() / (double) columns);
        int buttonWidth = 180;
        int startY = 54;
        int spacingY = 24;
        int spacingX = 12;
        int totalWidth = (columns * buttonWidth) + (Math.max(0, columns - 1) * spacingX);
        int startX = (field_22789 - totalWidth) / 2;

        for (int index = 0; index < sections.size(); index++) {
            String section = sections.get(index);
            int column = index / rowsPerColumn;
            int row = index % rowsPerColumn;
            int x = startX + (column * (buttonWidth + spacingX));
            int y = startY + (row * spacingY);
            method_37063(class_4185.method_46430(class_2561.method_43470(WolfRulesConfigScreenSupport.humanize(section)), button -> {
                if (field_22787 != null) {
                    field_22787.method_1507(new WolfRulesConfigSectionScreen(this, section, 0));
                }
            }).method_46434(x, y, buttonWidth, 20).method_46431());
        }
    }
}
