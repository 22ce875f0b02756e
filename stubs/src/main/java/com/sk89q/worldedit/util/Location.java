/* Stand-in for the WorldEdit API used with WorldGuard (not the real WorldEdit): only the members that the plug-in calls. */
package com.sk89q.worldedit.util;

public class Location {
    private final String worldName;
    private final double x;
    private final double y;
    private final double z;

    /** Stand-in only: the world is kept by name. */
    public Location(String worldName, double x, double y, double z) {
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public String getWorldName() { return worldName; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }
}
