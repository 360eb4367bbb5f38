// Stand-in for Minecraft's EntitySelector (intermediary class_2300), written for this project: what
// an entity argument named, resolved against the command's source when the command runs.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public final class class_2300 {
    private final String playerName;
    private final UUID uuid;
    private final char kind;
    private final boolean playersOnly;
    private class_1299<?> type;
    private int limit = Integer.MAX_VALUE;
    private boolean nearest;
    private double maxDistance = Double.MAX_VALUE;

    private class_2300(String playerName, UUID uuid, char kind, boolean playersOnly) {
        this.playerName = playerName;
        this.uuid = uuid;
        this.kind = kind;
        this.playersOnly = playersOnly;
    }

    /** Null when the text is no name, UUID or selector this stand-in knows. */
    static class_2300 parse(String text, boolean playersOnly) {
        if (text.isEmpty()) {
            return null;
        }
        if (!text.startsWith("@")) {
            try {
                return new class_2300(null, UUID.fromString(text), 'u', playersOnly);
            } catch (IllegalArgumentException notUuid) {
                return text.matches("[A-Za-z0-9_]{1,16}") ? new class_2300(text, null, 'n', playersOnly) : null;
            }
        }
        // Only @s, @p, @e and @a are known here, so @r and other selectors give null, which
        // Minecraft accepts.
        if (text.length() < 2 || "spea".indexOf(text.charAt(1)) < 0) {
            return null;
        }
        class_2300 selector = new class_2300(null, null, text.charAt(1), playersOnly);
        if (selector.kind == 'p') {
            selector.nearest = true;
            selector.limit = 1;
        }
        if (text.length() == 2) {
            return selector;
        }
        if (text.charAt(2) != '[' || !text.endsWith("]")) {
            return null;
        }
        for (String option : text.substring(3, text.length() - 1).split(",")) {
            String[] pair = option.split("=", 2);
            if (pair.length != 2) {
                return null;
            }
            // Only these four options are read and any other gives null, where Minecraft knows
            // many more; a sort other than nearest keeps the order found, while Minecraft also
            // sorts by furthest or at random.
            switch (pair[0]) {
                case "type" -> selector.type = class_1299.byName(pair[1]);
                case "limit" -> selector.limit = Integer.parseInt(pair[1]);
                case "sort" -> selector.nearest = pair[1].equals("nearest");
                case "distance" -> selector.maxDistance = Double.parseDouble(pair[1].replace("..", ""));
                default -> {
                    return null;
                }
            }
            if (pair[0].equals("type") && selector.type == null) {
                return null;
            }
        }
        return selector;
    }

    /** The entities named, nearest first when sorted, at most the limit. */
    public List<class_1297> resolve(class_2168 source) {
        List<class_1297> found = new ArrayList<>();
        if (kind == 'n') {
            class_3222 player = source.method_9211().method_3760().byName(playerName);
            if (player != null) {
                found.add(player);
            }
            return found;
        }
        if (kind == 's') {
            if (source.method_9228() != null) {
                found.add(source.method_9228());
            }
            return found;
        }
        for (class_3218 level : source.method_9211().method_3738()) {
            for (class_1297 entity : level.allEntities()) {
                boolean wanted = kind == 'u' ? entity.method_5667().equals(uuid)
                        : (kind != 'p' && kind != 'a' || entity instanceof class_3222)
                        && (type == null || entity.method_5864() == type);
                // Every kind here needs a living entity; in Minecraft @a also selects dead
                // players.
                if (wanted && (!playersOnly || entity instanceof class_3222) && entity.method_5805()) {
                    found.add(entity);
                }
            }
        }
        if (kind == 'u') {
            return found;
        }
        class_243 origin = source.position();
        found.removeIf(entity -> entity.method_37908() != source.world()
                || entity.method_5649(origin.field_1352, origin.field_1351, origin.field_1350) > maxDistance * maxDistance);
        if (nearest) {
            found.sort(Comparator.comparingDouble(entity -> entity.method_5649(origin.field_1352, origin.field_1351, origin.field_1350)));
        }
        return found.size() > limit ? new ArrayList<>(found.subList(0, limit)) : found;
    }
}
