/* Stand-in for the WorldGuard plug-in API (not the real WorldGuard): only the members that the plug-in and the stand-in server call. */
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.Flag;

public interface ApplicableRegionSet {
    /** The value that a region of the set gives the flag, or null where none sets it. */
    <V> V queryValue(RegionAssociable subject, Flag<V> flag);

    int size();
}
