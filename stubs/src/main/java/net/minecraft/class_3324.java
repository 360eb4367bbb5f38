// Stand-in for Minecraft's PlayerManager (intermediary class_3324), written for this project: the
// online players, and each player's data kept while they are away.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();
    private final Map<String, class_2487> savedPlayers = new HashMap<>();

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public class_3222 byName(String name) {
        for (class_3222 player : players) {
            if (player.name().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public class_2487 savedData(String name) {
        return savedPlayers.get(name.toLowerCase(java.util.Locale.ROOT));
    }

    /**
     * Kept in memory by lower-cased name, whereas the real game saves player data to disk by UUID.
     */
    public void save(class_3222 player) {
        savedPlayers.put(player.name().toLowerCase(java.util.Locale.ROOT), player.method_5647(new class_2487()));
    }
}
