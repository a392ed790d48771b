// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs tasks after a number of server ticks; the server calls tick() once a tick. */
public final class BukkitScheduler {

    private record Task(long dueTick, Runnable task) { }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        // Bukkit returns a cancellable BukkitTask; this returns nothing.
        tasks.add(new Task(currentTick + delay, task));
    }

    /** Advances one tick and runs the tasks now due, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        List<Task> due = tasks.stream().filter(t -> t.dueTick <= currentTick).toList();
        tasks.removeAll(due);
        due.forEach(t -> t.task.run());
    }
}
