// Stand-in for Minecraft's TameableEntity (intermediary class_1321), written for this project:
// tame flag and owner, the ordered-to-sit flag and the sitting pose, and the teleport to the owner.
package net.minecraft;

import java.util.UUID;

public abstract class class_1321 extends class_1296 implements class_6025 {
    private boolean tamed;
    private UUID ownerUuid;
    private boolean sitting;
    private boolean inSittingPose;

    protected class_1321(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public boolean method_6181() {
        return tamed;
    }

    public void method_6173(boolean nextTamed, boolean updateAttributes) {
        this.tamed = nextTamed;
        if (updateAttributes) {
            updateAttributesForTamed();
        }
    }

    /** Sets the attributes a tame or wild animal of this kind has. */
    protected void updateAttributesForTamed() {
    }

    @Override
    public UUID method_6139() {
        return ownerUuid;
    }

    public void method_6174(UUID nextOwner) {
        this.ownerUuid = nextOwner;
    }

    public void method_6170(class_1657 player) {
        method_6173(true, true);
        method_6174(player.method_5667());
    }

    public boolean method_6171(class_1309 entity) {
        return entity != null && entity.method_5667().equals(ownerUuid);
    }

    /** The owner when they are a player in this entity's level. */
    public class_1309 method_35057() {
        return ownerUuid == null ? null : world.playerByUuid(ownerUuid);
    }

    public boolean method_24345() {
        return sitting;
    }

    public void method_24346(boolean nextSitting) {
        this.sitting = nextSitting;
    }

    public boolean method_6172() {
        return inSittingPose;
    }

    public void method_6179(boolean nextInSittingPose) {
        this.inSittingPose = nextInSittingPose;
    }

    /** Teleports next to the owner when a free spot within three blocks is found. */
    public void method_60713() {
        class_1309 owner = method_35057();
        if (owner == null) {
            return;
        }
        class_2338 center = owner.method_24515();
        for (int attempt = 0; attempt < 10; attempt++) {
            int dx = method_59922().method_43048(7) - 3;
            // Offsets here stay on the owner's block level; the game also tries one block above or
            // below, picking the vertical offset from -1 to 1.
            int dz = method_59922().method_43048(7) - 3;
            if (Math.abs(dx) < 2 && Math.abs(dz) < 2) {
                continue;
            }
            class_2338 spot = center.method_10069(dx, 0, dz);
            class_238 box = method_5864().method_18386().method_30231(spot.method_10263() + 0.5D, spot.method_10264(), spot.method_10260() + 0.5D);
            if (world.method_8320(spot.method_10074()).getBlock().solid() && world.method_8587(this, box)) {
                method_5808(spot.method_10263() + 0.5D, spot.method_10264(), spot.method_10260() + 0.5D, method_36454(), method_36455());
                method_5942().method_6340();
                return;
            }
        }
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        // Owner is read and written here as a UUID string, while the game stores it as an
        // int-array UUID.
        ownerUuid = nbt.method_10573("Owner", 8) ? UUID.fromString(nbt.method_10558("Owner")) : null;
        method_6173(ownerUuid != null, false);
        sitting = nbt.method_10577("Sitting");
        inSittingPose = sitting;
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        if (ownerUuid != null) {
            nbt.method_10582("Owner", ownerUuid.toString());
        }
        nbt.method_10556("Sitting", sitting);
    }
}
