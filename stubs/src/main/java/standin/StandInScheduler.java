// Part of the stand-in server (not the real game server): the tick counter and scheduled tasks.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Tasks may be scheduled from any thread; all of them run on the main thread, in task-id order within a tick. */
public final class StandInScheduler implements BukkitScheduler {
    private final StandInServer server;
    private final Object lock = new Object();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    StandInScheduler(StandInServer server) {
        this.server = server;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, 0, true); }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, delay, 0, true); }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A negative period repeats every tick here, whereas Bukkit treats a negative period as a
        // one-shot task.
        return schedule(plugin, task, delay, Math.max(1, period), true);
    }

    /** Runs on the main thread like runTaskTimer; only isSync() tells them apart. */
    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period), false);
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        List<Task> owned;
        synchronized (lock) {
            owned = tasks.stream().filter(task -> task.owner == plugin).toList();
        }
        owned.forEach(Task::cancel);
    }

    private Task schedule(Plugin plugin, Runnable runnable, long delay, long period, boolean sync) {
        // This stub does not check that the plug-in is enabled, where Bukkit throws
        // IllegalPluginAccessException. Here a task for a disabled plug-in is only cancelled when
        // it comes due.
        Objects.requireNonNull(plugin, "Plugin cannot be null");
        Objects.requireNonNull(runnable, "Task cannot be null");
        synchronized (lock) {
            Task task = new Task(nextId++, plugin, runnable, period, sync);
            task.nextRun = currentTick + Math.max(1, delay);
            tasks.add(task);
            return task;
        }
    }

    /** One tick: runs every task that is due, in the order they were scheduled. */
    void tick() {
        List<Task> due;
        long now;
        synchronized (lock) {
            now = ++currentTick;
            due = tasks.stream().filter(task -> task.nextRun <= now).toList();
        }
        for (Task task : due) {
            if (task.cancelled) {
                continue;
            }
            if (!task.owner.isEnabled()) {
                task.cancel();
                continue;
            }
            synchronized (lock) {
                if (task.period <= 0) {
                    tasks.remove(task);
                } else {
                    task.nextRun = now + task.period;
                }
            }
            try {
                task.runnable.run();
            } catch (Throwable e) {
                server.print("[Server] Task #" + task.id + " for " + task.owner.getName()
                    + " generated an exception: " + StandInServer.message(e));
            }
        }
    }

    private final class Task implements BukkitTask {
        private final int id;
        private final Plugin owner;
        private final Runnable runnable;
        private final long period;
        private final boolean sync;
        private long nextRun;
        private volatile boolean cancelled;

        private Task(int id, Plugin owner, Runnable runnable, long period, boolean sync) {
            this.id = id;
            this.owner = owner;
            this.runnable = runnable;
            this.period = period;
            this.sync = sync;
        }

        @Override
        public boolean isSync() { return sync; }

        @Override
        public boolean isCancelled() { return cancelled; }

        @Override
        public void cancel() {
            cancelled = true;
            synchronized (lock) {
                tasks.remove(this);
            }
        }
    }
}
