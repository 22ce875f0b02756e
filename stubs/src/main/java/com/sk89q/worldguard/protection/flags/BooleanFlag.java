/* Stand-in for the WorldGuard plug-in API (not the real WorldGuard): only the members that the plug-in and the stand-in server call. */
package com.sk89q.worldguard.protection.flags;

public class BooleanFlag extends Flag<Boolean> {
    public BooleanFlag(String name) {
        super(name);
    }

    @Override
    public Boolean parseInput(String input) {
        if (input.equalsIgnoreCase("true") || input.equalsIgnoreCase("yes") || input.equalsIgnoreCase("on")) {
            return true;
        }
        if (input.equalsIgnoreCase("false") || input.equalsIgnoreCase("no") || input.equalsIgnoreCase("off")) {
            return false;
        }
        throw new IllegalArgumentException("Not a yes or no value: " + input);
    }
}
