/* Stand-in for the WorldGuard plug-in API (not the real WorldGuard): only the members that the plug-in and the stand-in server call. */
package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.association.RegionAssociable;
import java.util.UUID;

public abstract class LocalPlayer implements RegionAssociable {
    public abstract String getName();

    public abstract UUID getUniqueId();
}
