/* Stand-in for the WorldGuard plug-in API (not the real WorldGuard): only the members that the plug-in and the stand-in server call. */
package com.sk89q.worldguard.protection.flags.registry;

import com.sk89q.worldguard.protection.flags.Flag;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleFlagRegistry implements FlagRegistry {
    private final Map<String, Flag<?>> flags = new ConcurrentHashMap<>();
    private boolean initialized;

    /** Once set, no new flag may be registered: WorldGuard sets it when it enables. */
    public void setInitialized(boolean initialized) { this.initialized = initialized; }

    @Override
    public void register(Flag<?> flag) throws FlagConflictException {
        if (initialized) {
            throw new IllegalStateException("New flags cannot be registered at this time");
        }
        if (flags.putIfAbsent(flag.getName().toLowerCase(Locale.ROOT), flag) != null) {
            throw new FlagConflictException("A flag already exists by the name " + flag.getName());
        }
    }

    @Override
    public Flag<?> get(String name) { return flags.get(name.toLowerCase(Locale.ROOT)); }
}
