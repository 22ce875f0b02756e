/* Stand-in for the WorldGuard plug-in API (not the real WorldGuard): only the members that the plug-in and the stand-in server call. */
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.Flag;
import java.util.List;
import java.util.Map;

public class RegionQuery {
    private final RegionContainer container;

    RegionQuery(RegionContainer container) {
        this.container = container;
    }

    public ApplicableRegionSet getApplicableRegions(Location location) {
        List<Map<String, Object>> regions = container.flagsAt(location);
        return new ApplicableRegionSet() {
            @Override
            @SuppressWarnings("unchecked")
            public <V> V queryValue(RegionAssociable subject, Flag<V> flag) {
                // Ignores the subject and returns the first region map that holds the flag, unlike
                // WorldGuard, which weighs region priority and the subject's membership.
                for (Map<String, Object> flags : regions) {
                    if (flags.containsKey(flag.getName())) {
                        return (V) flags.get(flag.getName());
                    }
                }
                return null;
            }

            @Override
            public int size() { return regions.size(); }
        };
    }
}
