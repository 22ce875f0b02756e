package Main;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;

/**
 * Caches hearts per UUID; the database holds the stored value. Reads for players not in the cache
 * fall back to the configured default.
 */
public class HeartManager {
    private final Main plugin;
    private final Map<UUID, Integer> cachedHearts;
    
    public HeartManager(Main plugin) {
        this.plugin = plugin;
        this.cachedHearts = new ConcurrentHashMap<>();
    }
    
    public void loadPlayerHearts(Player player) {
        UUID uuid = player.getUniqueId();
        // The callback may run off the main thread. The concurrent map accepts the write there,
        // but health changes are passed back to the main thread.
        plugin.getDatabaseManager().getPlayerHearts(uuid).thenAccept(hearts -> {
            cachedHearts.put(uuid, hearts);
            // Update player's actual health and attribute (must run on main thread)
            Bukkit.getScheduler().runTask(plugin, () -> updatePlayerHealth(player, hearts));
        });
    }
    
    public int getPlayerHearts(Player player) {
        // Until the load completes this returns the configured default, not the stored value.
        return cachedHearts.getOrDefault(player.getUniqueId(), 
            plugin.getConfigManager().getConfig().getInt("hearts.default", 10));
    }
    
    /**
     * Clamps to the configured range, then updates the cache, the database and health. With
     * defaults 1 and 20, 25 becomes 20 and 0 becomes 1.
     */
    public void setPlayerHearts(Player player, int hearts) {
        // Ensure hearts are within limits
        hearts = Math.max(plugin.getConfigManager().getConfig().getInt("hearts.minimum", 1), hearts);
        hearts = Math.min(plugin.getConfigManager().getConfig().getInt("hearts.maximum", 20), hearts);
        
        UUID uuid = player.getUniqueId();
        cachedHearts.put(uuid, hearts);
        
        // Save to database
        plugin.getDatabaseManager().setPlayerHearts(uuid, player.getName(), hearts);
        
        // Update player's health
        updatePlayerHealth(player, hearts);
    }
    
    public void addPlayerHearts(Player player, int amount) {
        // Check WorldGuard restrictions
        if (plugin.getWorldGuardManager() != null && 
            !plugin.getWorldGuardManager().isHeartGainEnabledForPlayer(player)) {
            return;
        }
        
        int currentHearts = getPlayerHearts(player);
        // The sum goes through setPlayerHearts, so it is clamped there.
        setPlayerHearts(player, currentHearts + amount);
    }
    
    public void removePlayerHearts(Player player, int amount) {
        // Check WorldGuard restrictions
        if (plugin.getWorldGuardManager() != null && 
            !plugin.getWorldGuardManager().isHeartLossEnabledForPlayer(player)) {
            return;
        }
        
        int currentHearts = getPlayerHearts(player);
        setPlayerHearts(player, currentHearts - amount);
    }
    
    /**
     * The killer's gain is checked twice: the PvP rule here and the gain rule inside
     * addPlayerHearts.
     */
    public void addHeartsFromPvP(Player killer, Player victim, int amount) {
        // Check PvP-specific WorldGuard restrictions
        if (plugin.getWorldGuardManager() != null && 
            !plugin.getWorldGuardManager().isPvPLifestealAllowed(killer, victim)) {
            return;
        }
        
        addPlayerHearts(killer, amount);
    }
    
    public void removeHeartsFromPvP(Player victim, int amount) {
        // Check if heart loss is allowed for victim
        if (plugin.getWorldGuardManager() != null && 
            !plugin.getWorldGuardManager().isHeartLossEnabledForPlayer(victim)) {
            return;
        }
        
        removePlayerHearts(victim, amount);
    }
    
    public boolean isLifestealEnabled(Player player) {
        if (plugin.getWorldGuardManager() != null) {
            return plugin.getWorldGuardManager().isLifestealEnabledForPlayer(player);
        }
        return true; // Default to enabled if WorldGuard is not available
    }
    
    public boolean canUseHeartItems(Player player) {
        if (plugin.getWorldGuardManager() != null) {
            return plugin.getWorldGuardManager().areHeartItemsEnabled(player.getLocation());
        }
        return true; // Default to enabled if WorldGuard is not available
    }
    
    /**
     * With 7 hearts the max health base value becomes 14.0.
     */
    private void updatePlayerHealth(Player player, int hearts) {
        // Update health bar if enabled in config
        if (!plugin.getConfigManager().getConfig().getBoolean("general.update_health_bar", true)) {
            return;
        }
        
        // 1 heart = 2 health points in Minecraft
        double maxHealth = hearts * 2.0;
        
        // Update the player's max health attribute
        player.getAttribute(Attribute.MAX_HEALTH).setBaseValue(maxHealth);
        
        // If current health is higher than new max, set it to max
        if (player.getHealth() > maxHealth) {
            // Keeps current health from staying above the new lower maximum.
            player.setHealth(maxHealth);
        }
    }
    
    public void savePlayerHearts(Player player) {
        UUID uuid = player.getUniqueId();
        // Players never loaded or set have no entry, and nothing is written for them. One read,
        // so an unload on another thread cannot remove the entry between a check and the get.
        Integer hearts = cachedHearts.get(uuid);
        if (hearts != null) {
            plugin.getDatabaseManager().setPlayerHearts(uuid, player.getName(), hearts);
        }
    }
    
    public void saveAllPlayers() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            savePlayerHearts(player);
        }
    }
    
    /**
     * Saves first because savePlayerHearts reads the cache entry that is removed next.
     */
    public void unloadPlayer(Player player) {
        // Save player hearts before removing from cache
        savePlayerHearts(player);
        cachedHearts.remove(player.getUniqueId());
    }
    
    /**
     * Get total number of registered players for bStats
     * 
     * @return Total registered players count
     */
    public int getTotalRegisteredPlayers() {
        try {
            // get() blocks the calling thread until the count arrives, and any failure reports 0.
            return plugin.getDatabaseManager().getTotalRegisteredPlayers().get();
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to get total registered players for bStats: " + e.getMessage());
            return 0;
        }
    }
}
