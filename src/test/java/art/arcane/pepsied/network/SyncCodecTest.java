/*
 * Round-trips a config sync snapshot with its feedback text, and a set-list apply request, through
 * the Fabric payload codecs on a buffer backed by unpooled Netty memory. It then checks that
 * decoding a malformed buffer throws instead of returning a snapshot.
 */
package art.arcane.pepsied.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import art.arcane.pepsied.config.WolfRulesConfigSyncRequest;
import art.arcane.pepsied.config.WolfRulesConfigSyncSnapshot;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2540;

import org.junit.jupiter.api.Test;

class SyncCodecTest {
    @Test
    void snapshotsAndRequestsComeBackAsTheyWereWritten() {
        WolfRulesConfigSyncSnapshot snapshot = new WolfRulesConfigSyncSnapshot(true,
                Map.of("taming.starterWolfCount", "2"),
                Map.of("combat.protectedEntityBlacklist", List.of("minecraft:zombie", "minecraft:skeleton")));
        class_2540 buffer = new class_2540(Unpooled.buffer());
        WolfRulesFabricConfigNetwork.SyncSnapshotPayload.CODEC.encode(buffer, new WolfRulesFabricConfigNetwork.SyncSnapshotPayload(snapshot, "[changed] Saved x."));
        WolfRulesFabricConfigNetwork.SyncSnapshotPayload read = WolfRulesFabricConfigNetwork.SyncSnapshotPayload.CODEC.decode(buffer);
        // The decoded snapshot must equal the written one, both maps included.
        assertEquals(snapshot, read.snapshot());
        assertEquals("[changed] Saved x.", read.feedbackMessage());

        class_2540 requestBuffer = new class_2540(Unpooled.buffer());
        WolfRulesFabricConfigNetwork.ApplyRequestPayload.CODEC.encode(requestBuffer,
                new WolfRulesFabricConfigNetwork.ApplyRequestPayload(WolfRulesConfigSyncRequest.setList("combat.autoEngageEntityList", List.of("minecraft:zombie"))));
        WolfRulesConfigSyncRequest request = WolfRulesFabricConfigNetwork.ApplyRequestPayload.CODEC.decode(requestBuffer).request();
        assertEquals(WolfRulesConfigSyncRequest.Action.SET_LIST, request.action());
        assertEquals("combat.autoEngageEntityList", request.path());
        assertEquals(List.of("minecraft:zombie"), request.listValues());

        // A false flag written by method_52964 followed by 10 written by method_10804 is not a
        // readable snapshot, so decode must throw IllegalArgumentException.
        class_2540 malformed = new class_2540(Unpooled.buffer());
        malformed.method_52964(false);
        malformed.method_10804(10);
        assertThrows(IllegalArgumentException.class, () -> WolfRulesFabricConfigNetwork.SyncSnapshotPayload.CODEC.decode(malformed));
    }
}
