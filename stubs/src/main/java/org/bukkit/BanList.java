/* Stand-in for the game server API (not the real server): only the members that the plug-in, bStats and the stand-in server call. */
package org.bukkit;

import java.util.Date;

public interface BanList<T> {
    enum Type { NAME }

    BanEntry<T> addBan(String target, String reason, Date expires, String source);

    BanEntry<T> getBanEntry(String target);
}
