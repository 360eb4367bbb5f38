// Stand-in for Minecraft's PrioritizedGoal (intermediary class_4135), written for this project.
package net.minecraft;

/**
 * Flips only the flag; the game's start and stop also run the goal's.
 */
public class class_4135 {
    private final int priority;
    private final class_1352 goal;
    private boolean running;

    public class_4135(int priority, class_1352 goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public int priority() {
        return priority;
    }

    public class_1352 method_19058() {
        return goal;
    }

    public boolean running() {
        return running;
    }

    public void setRunning(boolean nextRunning) {
        this.running = nextRunning;
    }
}
