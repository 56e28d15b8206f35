// Stand-in for Minecraft's GoalSelector (class_1355): starts, continues, ticks and stops goals by priority.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class class_1355 {
    private static final class Entry {
        final int priority;
        final class_1352 goal;
        boolean running;

        Entry(int priority, class_1352 goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<Entry> goals = new ArrayList<>();

    public void method_6277(int priority, class_1352 goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void method_35113(Predicate<class_1352> filter) {
        for (Entry e : new ArrayList<>(goals)) {
            if (!filter.test(e.goal)) continue;
            if (e.running) e.goal.method_6270();
            goals.remove(e);
        }
    }

    public void tick() {
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running && !e.goal.method_6266()) {
                e.running = false;
                e.goal.method_6270();
            }
        }
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running || !goals.contains(e) || blocked(e) || !e.goal.method_6264()) continue;
            for (Entry other : goals) {
                // Conflicting lower-priority goals are stopped without being asked whether they
                // may stop, unlike Minecraft, which checks each goal's canStop first.
                if (other.running && !Collections.disjoint(other.goal.getControls(), e.goal.getControls())) {
                    other.running = false;
                    other.goal.method_6270();
                }
            }
            e.running = true;
            e.goal.method_6269();
        }
        for (Entry e : new ArrayList<>(goals)) if (e.running) e.goal.method_6268();
    }

    /** A running goal of equal or higher priority holds one of this goal's controls. */
    private boolean blocked(Entry e) {
        for (Entry other : goals) {
            if (other.running && other.priority <= e.priority
                    && !Collections.disjoint(other.goal.getControls(), e.goal.getControls())) return true;
        }
        return false;
    }
}
