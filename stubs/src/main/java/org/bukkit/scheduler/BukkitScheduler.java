/* Stand-in for the Paper API's BukkitScheduler: tasks wait for the server's next tick. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<Runnable> queue = new ArrayList<>();

    public void runTask(Plugin plugin, Runnable task) {
        queue.add(task);
    }

    /** Runs the tasks queued so far; those they queue wait for the next tick. */
    public void tick() {
        List<Runnable> due = List.copyOf(queue);
        queue.clear();
        due.forEach(Runnable::run);
    }
}
