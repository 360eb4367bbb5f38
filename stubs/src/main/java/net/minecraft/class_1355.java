// Stand-in for Minecraft's GoalSelector (intermediary class_1355), written for this project: the
// mob's goals by priority; each tick at most one runs, the first (lowest number) that can.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class class_1355 {
    private final Set<class_4135> goals = new LinkedHashSet<>();

    public void method_6277(int priority, class_1352 goal) {
        goals.add(new class_4135(priority, goal));
    }

    public Set<class_4135> method_35115() {
        return goals;
    }

    public void method_35113(Predicate<class_1352> predicate) {
        for (class_4135 wrapped : new ArrayList<>(goals)) {
            if (predicate.test(wrapped.method_19058())) {
                if (wrapped.running()) {
                    wrapped.setRunning(false);
                    wrapped.method_19058().method_6270();
                }
                goals.remove(wrapped);
            }
        }
    }

    /**
     * Here at most one goal runs per tick, whatever it moves or controls; in the game, goals whose
     * controls don't overlap run side by side, and a lower number only displaces goals that share
     * a control with it.
     */
    public void tick() {
        List<class_4135> ordered = new ArrayList<>(goals);
        ordered.sort(Comparator.comparingInt(class_4135::priority));
        class_4135 active = null;
        for (class_4135 wrapped : ordered) {
            if (wrapped.running() && !wrapped.method_19058().method_6266()) {
                wrapped.setRunning(false);
                wrapped.method_19058().method_6270();
            }
        }
        for (class_4135 wrapped : ordered) {
            if (wrapped.running() || wrapped.method_19058().method_6264()) {
                active = wrapped;
                break;
            }
        }
        for (class_4135 wrapped : ordered) {
            if (wrapped != active && wrapped.running()) {
                wrapped.setRunning(false);
                wrapped.method_19058().method_6270();
            }
        }
        if (active != null) {
            if (!active.running()) {
                active.setRunning(true);
                active.method_19058().method_6269();
            }
            active.method_19058().method_6268();
        }
    }

    public List<String> describe() {
        List<String> names = new ArrayList<>();
        for (class_4135 wrapped : goals) {
            names.add(wrapped.priority() + ":" + wrapped.method_19058().getClass().getSimpleName() + (wrapped.running() ? "*" : ""));
        }
        return names;
    }
}
