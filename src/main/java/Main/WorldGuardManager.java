package Main;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Every check here allows by default. It returns true when WorldGuard is absent, when the flags
 * are unregistered, when no region sets the flag, or when a query throws. Only an explicit false
 * on a region restricts anything.
 */
public class WorldGuardManager {
    private final Main plugin;
    private boolean worldGuardEnabled = false;
    
    public WorldGuardManager(Main plugin) {
        this.plugin = plugin;
        // Decided once, so this must be built after WorldGuardFlags.registerFlags() has run;
        // nothing in this class re-evaluates it later.
        initialize();
    }
    
    private void initialize() {
        try {
            // Check if WorldGuard is available
            if (plugin.getServer().getPluginManager().getPlugin("WorldGuard") == null) {
                plugin.getLogger().info("WorldGuard not found. Region-based restrictions will not be available.");
                return;
            }            
            // Check if flags were registered successfully
            if (!WorldGuardFlags.areFlagsRegistered()) {
                plugin.getLogger().warning("WorldGuard flags were not registered. Some functionality may be limited.");
                return;
            }
            
            worldGuardEnabled = true;
            plugin.getLogger().info("WorldGuard integration enabled!");
            
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to initialize WorldGuard integration: " + e.getMessage());
            worldGuardEnabled = false;
        }
    }
    
    public boolean isWorldGuardEnabled() {
        return worldGuardEnabled;
    }
    
    /**
     * Check if lifesteal is enabled at the given location
     */
    public boolean isLifestealEnabled(Location location) {
        if (!worldGuardEnabled) return true; // Default to enabled if WorldGuard is not available
        return queryFlag(location, WorldGuardFlags.LIFESTEAL_ENABLED, true);
    }
    
    /**
     * Check if heart loss is enabled at the given location
     */
    public boolean isHeartLossEnabled(Location location) {
        if (!worldGuardEnabled) return true;
        return queryFlag(location, WorldGuardFlags.HEART_LOSS_ENABLED, true);
    }
    
    /**
     * Check if heart gain is enabled at the given location
     */
    public boolean isHeartGainEnabled(Location location) {
        if (!worldGuardEnabled) return true;
        return queryFlag(location, WorldGuardFlags.HEART_GAIN_ENABLED, true);
    }
    
    /**
     * Check if heart items can be used at the given location
     */
    public boolean areHeartItemsEnabled(Location location) {
        if (!worldGuardEnabled) return true;
        return queryFlag(location, WorldGuardFlags.HEART_ITEMS_ENABLED, true);
    }
    
    /**
     * Check if beacon placement is enabled at the given location
     */
    public boolean isBeaconPlacementEnabled(Location location) {
        if (!worldGuardEnabled) return true;
        return queryFlag(location, WorldGuardFlags.BEACON_PLACEMENT_ENABLED, true);
    }
    
    /**
     * Check if lifesteal is enabled for a player at their location
     */
    public boolean isLifestealEnabledForPlayer(Player player) {
        if (!worldGuardEnabled) return true;
        
        // The query applies region membership for this player. A query without a player would
        // count them as a non-member and deny members where the flag is set for non-members only.
        return queryFlagForPlayer(player, WorldGuardFlags.LIFESTEAL_ENABLED, true);
    }
    
    /**
     * Check if a player can lose hearts based on their location
     */
    public boolean isHeartLossEnabledForPlayer(Player player) {
        if (!worldGuardEnabled) return true;
        
        return queryFlagForPlayer(player, WorldGuardFlags.HEART_LOSS_ENABLED, true);
    }
    
    /**
     * Check if a player can gain hearts based on their location
     */
    public boolean isHeartGainEnabledForPlayer(Player player) {
        if (!worldGuardEnabled) return true;
        
        return queryFlagForPlayer(player, WorldGuardFlags.HEART_GAIN_ENABLED, true);
    }
    
    /**
     * Query a WorldGuard flag at a specific location
     */
    private boolean queryFlag(Location location, Flag<Boolean> flag, boolean defaultValue) {
        if (!worldGuardEnabled || flag == null) return defaultValue;
        
        try {
            RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
            RegionQuery query = container.createQuery();
            
            ApplicableRegionSet regionSet = query.getApplicableRegions(BukkitAdapter.adapt(location));
            
            // A null subject reads the flag without regard to which player is asking.
            Boolean result = regionSet.queryValue(null, flag);
            // A flag that no applicable region sets comes back null and falls through to the
            // default, true for every caller here.
            return result != null ? result : defaultValue;
            
        } catch (Exception e) {
            plugin.getLogger().warning("Error querying WorldGuard flag: " + e.getMessage());
            return defaultValue;
        }
    }
    
    /**
     * Query a WorldGuard flag at a player's location with player context
     */
    private boolean queryFlagForPlayer(Player player, Flag<Boolean> flag, boolean defaultValue) {
        if (!worldGuardEnabled || flag == null) return defaultValue;
        
        try {
            // Wrapping the player lets WorldGuard apply flag region groups (members, owners,
            // non-members) for this player.
            LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(player);
            RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
            RegionQuery query = container.createQuery();
            
            ApplicableRegionSet regionSet = query.getApplicableRegions(BukkitAdapter.adapt(player.getLocation()));
            
            Boolean result = regionSet.queryValue(localPlayer, flag);
            return result != null ? result : defaultValue;
            
        } catch (Exception e) {
            plugin.getLogger().warning("Error querying WorldGuard flag for player: " + e.getMessage());
            return defaultValue;
        }
    }
    
    /**
     * Check if a player can participate in PvP lifesteal based on both players' locations
     */
    public boolean isPvPLifestealAllowed(Player killer, Player victim) {
        if (!worldGuardEnabled) return true;
        
        // Both players must be in lifesteal areas, the killer able to gain and the victim able to lose
        return isLifestealEnabledForPlayer(killer) && isLifestealEnabledForPlayer(victim)
                && isHeartGainEnabledForPlayer(killer) && isHeartLossEnabledForPlayer(victim);
    }
}
