/* Stand-in for the game server API (not the real server): only the members that the plug-in, bStats and the stand-in server call. */
package org.bukkit.scheduler;

public interface BukkitTask {
    boolean isSync();

    boolean isCancelled();

    void cancel();
}
