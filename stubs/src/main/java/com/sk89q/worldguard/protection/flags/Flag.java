/* Stand-in for the WorldGuard plug-in API (not the real WorldGuard): only the members that the plug-in and the stand-in server call. */
package com.sk89q.worldguard.protection.flags;

public abstract class Flag<T> {
    private final String name;

    protected Flag(String name) {
        if (!name.matches("[:A-Za-z0-9\\-]{1,40}")) {
            throw new IllegalArgumentException("Flag name contains invalid characters");
        }
        this.name = name;
    }

    public final String getName() { return name; }

    /** The value that the given text stands for. */
    public abstract T parseInput(String input);

    @Override
    public String toString() { return getClass().getSimpleName() + "{name='" + name + "'}"; }
}
