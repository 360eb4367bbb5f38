/*
 * Backs the persistent data access with two Fabric data attachments holding class_2487 compounds:
 * one on any class_1297 entity and one on class_1657 players. Both are saved through the
 * class_2487.field_25128 codec and start as an empty compound when created on demand. As a result
 * the getOrCreate methods never return null, while the IfPresent methods return null when nothing
 * is attached.
 */
package art.arcane.pepsied.gameplay;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2960;

public final class WolfRulesFabricPersistentDataAccess implements WolfRulesPersistentDataAccess {
    /**
     * The registered id ties saved data to this attachment, so changing it detaches compounds
     * saved under the old id.
     */
    private static final AttachmentType<class_2487> ENTITY_MOD_DATA = AttachmentRegistry.<class_2487>builder()
            .persistent(class_2487.field_25128)
            .initializer(class_2487::new)
            .buildAndRegister(class_2960.method_60655("wolfrules", "entity_mod_data"));

    private static final AttachmentType<class_2487> PLAYER_PERSISTED_MOD_DATA = AttachmentRegistry.<class_2487>builder()
            .persistent(class_2487.field_25128)
            .initializer(class_2487::new)
            .buildAndRegister(class_2960.method_60655("wolfrules", "player_persisted_mod_data"));

    @Override
    public class_2487 getOrCreateEntityModData(class_1297 entity) {
        // The cast through Object is needed because class_1297 does not declare AttachmentTarget
        // itself; Fabric adds that interface to entities.
        return ((AttachmentTarget) (Object) entity).getAttachedOrCreate(ENTITY_MOD_DATA);
    }

    @Override
    public class_2487 getEntityModDataIfPresent(class_1297 entity) {
        return ((AttachmentTarget) (Object) entity).getAttached(ENTITY_MOD_DATA);
    }

    @Override
    public class_2487 getOrCreatePlayerPersistedModData(class_1657 player) {
        return ((AttachmentTarget) (Object) player).getAttachedOrCreate(PLAYER_PERSISTED_MOD_DATA);
    }

    @Override
    public class_2487 getPlayerPersistedModDataIfPresent(class_1657 player) {
        return ((AttachmentTarget) (Object) player).getAttached(PLAYER_PERSISTED_MOD_DATA);
    }

    @Override
    public boolean clearPlayerPersistedModData(class_1657 player) {
        AttachmentTarget target = (AttachmentTarget) (Object) player;
        // Checking first lets the result report whether anything was removed, with false meaning
        // the player had no compound.
        if (!target.hasAttached(PLAYER_PERSISTED_MOD_DATA)) {
            return false;
        }

        target.removeAttached(PLAYER_PERSISTED_MOD_DATA);
        return true;
    }

    /**
     * Removes without checking, so clearing an entity that has no compound does nothing.
     */
    @Override
    public void clearEntityModData(class_1297 entity) {
        ((AttachmentTarget) (Object) entity).removeAttached(ENTITY_MOD_DATA);
    }
}
