/* Stand-in for the WorldGuard plug-in API (not the real WorldGuard): only the members that the plug-in and the stand-in server call. */
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.flags.Flag;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Regions as boxes of blocks in a world, each with its flag values. */
public class RegionContainer {
    private final Map<String, Region> regions = new HashMap<>();

    public RegionQuery createQuery() { return new RegionQuery(this); }

    /** Stand-in only, for the stand-in server's console: defines or reshapes a region and sets one flag on it. */
    public synchronized <V> void setRegionFlag(String id, String world, int[] corner1, int[] corner2, Flag<V> flag, V value) {
        Region region = regions.computeIfAbsent(id, key -> new Region());
        region.world = world;
        for (int i = 0; i < 3; i++) {
            region.min[i] = Math.min(corner1[i], corner2[i]);
            region.max[i] = Math.max(corner1[i], corner2[i]);
        }
        region.flags.put(flag.getName(), value);
    }

    /** Stand-in only: forgets every region, for a new server run. */
    public synchronized void clear() { regions.clear(); }

    synchronized List<Map<String, Object>> flagsAt(Location location) {
        int[] block = {(int) Math.floor(location.getX()), (int) Math.floor(location.getY()), (int) Math.floor(location.getZ())};
        List<Map<String, Object>> found = new ArrayList<>();
        for (Region region : regions.values()) {
            boolean inside = region.world.equals(location.getWorldName());
            for (int i = 0; i < 3 && inside; i++) {
                inside = block[i] >= region.min[i] && block[i] <= region.max[i];
            }
            if (inside) {
                found.add(new HashMap<>(region.flags));
            }
        }
        return found;
    }

    private static final class Region {
        private String world;
        private final int[] min = new int[3];
        private final int[] max = new int[3];
        private final Map<String, Object> flags = new HashMap<>();
    }
}
