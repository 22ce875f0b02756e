/* Stand-in for the game server API (not the real server): only the members that the plug-in, bStats and the stand-in server call. */
package org.bukkit;

public interface BanEntry<T> {
    String getReason();
}
