/*
 * Creates tagged beacon items from config and, when one is placed, records it as an active beacon
 * and applies a timed effect to its owner or to nearby players. The item's type and tier are
 * stored in its persistent data, so placeBeacon reads them back through isBeaconItem,
 * getBeaconType and getBeaconTier. placeBeacon registers the beacon in two maps, then
 * activateBeacon runs the effect for that type and schedules expireBeacon. expireBeacon removes
 * the entries, undoes heart changes and cancels scheduled tasks. Per-beacon tasks and temporary
 * hearts live in ActiveBeacon, while hearts drained by sacrificial beacons are kept in a separate
 * map keyed by beacon id.
 */
package Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitTask;

public class BeaconManager {
    
    private final Main plugin;
    /**
     * Keys for the persistent-data entries written by createBeaconItem; isBeaconItem checks only
     * the type key.
     */
    private final NamespacedKey beaconTypeKey;
    private final NamespacedKey beaconTierKey;
    
    // Track active beacons and their effects
    private final Map<UUID, ActiveBeacon> activeBeacons;
    /**
     * Same beacons keyed by placement location; entries are added in placeBeacon and removed in
     * expireBeacon.
     */
    private final Map<Location, ActiveBeacon> beaconLocations;
    /**
     * For each sacrificial beacon id, the hearts actually drained from each affected player, so
     * expiry returns exactly those amounts.
     */
    private final Map<UUID, Map<UUID, Integer>> sacrificialDrainedHearts;
    
    public BeaconManager(Main plugin) {
        this.plugin = plugin;
        this.beaconTypeKey = new NamespacedKey(plugin, "beacon_type");
        this.beaconTierKey = new NamespacedKey(plugin, "beacon_tier");
        // Concurrent maps allow iteration while other code adds or removes entries.
        this.activeBeacons = new ConcurrentHashMap<>();
        this.beaconLocations = new ConcurrentHashMap<>();
        this.sacrificialDrainedHearts = new ConcurrentHashMap<>();
    }
    
    /**
     * Create a beacon item
     */
    public ItemStack createBeaconItem(String type, int tier) {
        // Returns null when beacons are disabled globally or for this type, so callers must handle
        // null; both flags default to true when absent.
        if (!plugin.getConfigManager().getConfig().getBoolean("beacons.enabled", true)) {
            return null;
        }
        
        if (!plugin.getConfigManager().getConfig().getBoolean("beacons." + type + ".enabled", true)) {
            return null;
        }
        
        // Item settings are read per tier, e.g. type berserker at tier 2 reads
        // beacons.berserker.tiers.tier2.item.material.
        String path = "beacons." + type + ".tiers.tier" + tier + ".item.";
        String materialName = plugin.getConfigManager().getConfig().getString(path + "material", "BEACON");
        String name = plugin.getConfigManager().getConfig().getString(path + "name", "&7Beacon");
        List<String> lore = plugin.getConfigManager().getConfig().getStringList(path + "lore");
        
        Material material;
        try {
            // The name is uppercased so lowercase config values match enum constants; unknown
            // names fall back to a plain beacon instead of failing.
            material = Material.valueOf(materialName.toUpperCase());
        } catch (IllegalArgumentException e) {
            material = Material.BEACON;
        }
        
        ItemStack item = new ItemStack(material, 1);
        ItemMeta meta = item.getItemMeta();
        
        // Without item meta the item is returned bare, with no name, lore or tags, so isBeaconItem
        // would reject it.
        if (meta != null) {
            // Process placeholders in name
            String processedName = processPlaceholders(name, type, tier);
            meta.setDisplayName(ColorUtils.translateColors(processedName));
            
            // Process placeholders in lore
            List<String> processedLore = new ArrayList<>();
            for (String line : lore) {
                processedLore.add(ColorUtils.translateColors(processPlaceholders(line, type, tier)));
            }
            meta.setLore(processedLore);
            
            // Set persistent data
            meta.getPersistentDataContainer().set(beaconTypeKey, PersistentDataType.STRING, type);
            meta.getPersistentDataContainer().set(beaconTierKey, PersistentDataType.INTEGER, tier);
            
            item.setItemMeta(meta);
        }
        
        return item;
    }
    
    /**
     * Replaces {hearts}, {duration}, {radius} and {interval} with the tier's config values, each
     * defaulting to 0. {hearts} maps to a key per type: regeneration at tier 2 reads
     * beacons.regeneration.tiers.tier2.hearts_regenerated, sacrificial reads hearts_removed, and
     * any other type reads hearts_given.
     */
    private String processPlaceholders(String text, String type, int tier) {
        String path = "beacons." + type + ".tiers.tier" + tier + ".";
        
        // {hearts} refers to the heart amount relevant to this beacon type
        String heartsKey;
        switch (type.toLowerCase()) {
            case "regeneration":
                heartsKey = "hearts_regenerated";
                break;
            case "sacrificial":
                heartsKey = "hearts_removed";
                break;
            default:
                heartsKey = "hearts_given";
                break;
        }
        text = text.replace("{hearts}", String.valueOf(plugin.getConfigManager().getConfig().getInt(path + heartsKey, 0)));
        text = text.replace("{duration}", String.valueOf(plugin.getConfigManager().getConfig().getInt(path + "duration", 0)));
        text = text.replace("{radius}", String.valueOf(plugin.getConfigManager().getConfig().getInt(path + "radius", 0)));
        text = text.replace("{interval}", String.valueOf(plugin.getConfigManager().getConfig().getInt(path + "regen_interval", 0)));
        
        return text;
    }
    
    /**
     * Check if an item is a beacon
     */
    public boolean isBeaconItem(ItemStack item) {
        // Only the type tag is checked; an item tagged with a type but no tier still counts as a
        // beacon.
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        return meta.getPersistentDataContainer().has(beaconTypeKey, PersistentDataType.STRING);
    }
    
    /**
     * Get the type of a beacon item
     */
    public String getBeaconType(ItemStack item) {
        if (!isBeaconItem(item)) {
            return null;
        }
        
        ItemMeta meta = item.getItemMeta();
        return meta.getPersistentDataContainer().get(beaconTypeKey, PersistentDataType.STRING);
    }
    
    /**
     * Get the tier of a beacon item
     */
    public int getBeaconTier(ItemStack item) {
        if (!isBeaconItem(item)) {
            return 0;
        }
        
        ItemMeta meta = item.getItemMeta();
        Integer tier = meta.getPersistentDataContainer().get(beaconTierKey, PersistentDataType.INTEGER);
        // Returns 0 for non-beacon items and 1 for beacons with no tier tag.
        return tier != null ? tier : 1;
    }
    
    /**
     * Place a beacon and apply its effect
     */
    public boolean placeBeacon(Player player, ItemStack item, Location location) {
        if (!isBeaconItem(item)) {
            plugin.getMessageManager().sendMessage(player, "beacons.invalid_beacon");
            return false;
        }
        
        String type = getBeaconType(item);
        int tier = getBeaconTier(item);
        
        // Check if player already has an active beacon of this type
        if (hasActiveBeacon(player, type)) {
            String message = plugin.getMessageManager().getMessage("beacons.already_active")
                .replace("{type}", type);
            player.sendMessage(message);
            return false;
        }
        
        // Create active beacon
        UUID beaconId = UUID.randomUUID();
        ActiveBeacon beacon = new ActiveBeacon(beaconId, player.getUniqueId(), type, tier, location);
        activeBeacons.put(beaconId, beacon);
        // Both maps are filled before activation, so the regeneration task's containsKey check and
        // expireBeacon both see the beacon.
        beaconLocations.put(location, beacon);
        
        // Apply beacon effect
        activateBeacon(beacon);
        
        // Send placement message
        String path = "beacons." + type + ".tiers.tier" + tier + ".";
        int duration = plugin.getConfigManager().getConfig().getInt(path + "duration", 0);
        // Capitalises the first letter of the type for display, e.g. berserker becomes Berserker.
        String message = plugin.getMessageManager().getMessage("beacons.placed")
            .replace("{type}", type.substring(0, 1).toUpperCase() + type.substring(1))
            .replace("{tier}", String.valueOf(tier))
            .replace("{duration}", String.valueOf(duration));
        player.sendMessage(message);
        
        return true;
    }
    
    /**
     * Activate a beacon's effect
     */
    private void activateBeacon(ActiveBeacon beacon) {
        // When the owner is offline, returns without applying an effect or scheduling expiry.
        Player player = Bukkit.getPlayer(beacon.getOwnerId());
        if (player == null) return;
        
        String type = beacon.getType();
        int tier = beacon.getTier();
        String path = "beacons." + type + ".tiers.tier" + tier + ".";
        
        // Types other than these three get no effect but still get an expiry task.
        switch (type.toLowerCase()) {
            case "berserker":
                activateBerserkerBeacon(beacon, player, path);
                break;
            case "regeneration":
                activateRegenerationBeacon(beacon, player, path);
                break;
            case "sacrificial":
                activateSacrificialBeacon(beacon, player, path);
                break;
        }
        
        // Schedule beacon expiration
        int duration = plugin.getConfigManager().getConfig().getInt(path + "duration", 0);
        BukkitTask expireTask = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            expireBeacon(beacon.getId());
        }, duration * 20L);
        // The task is kept so expireBeacon can cancel it when the beacon ends early, such as
        // through cleanupPlayerBeacons.
        beacon.setExpireTask(expireTask);
    }
    
    private void activateBerserkerBeacon(ActiveBeacon beacon, Player player, String path) {
        int heartsGiven = plugin.getConfigManager().getConfig().getInt(path + "hearts_given", 0);
        int duration = plugin.getConfigManager().getConfig().getInt(path + "duration", 0);
        
        // Give temporary hearts
        plugin.getHeartManager().addPlayerHearts(player, heartsGiven);
        beacon.setTempHearts(heartsGiven);
        
        String message = plugin.getMessageManager().getMessage("beacons.berserker.activated")
            .replace("{hearts}", String.valueOf(heartsGiven))
            .replace("{duration}", String.valueOf(duration));
        player.sendMessage(message);
    }
    
    private void activateRegenerationBeacon(ActiveBeacon beacon, Player player, String path) {
        int heartsRegen = plugin.getConfigManager().getConfig().getInt(path + "hearts_regenerated", 0);
        int duration = plugin.getConfigManager().getConfig().getInt(path + "duration", 0);
        // Interval is in seconds, 30 when unset.
        int interval = plugin.getConfigManager().getConfig().getInt(path + "regen_interval", 30);
        
        String message = plugin.getMessageManager().getMessage("beacons.regeneration.activated")
            .replace("{hearts}", String.valueOf(heartsRegen))
            .replace("{interval}", String.valueOf(interval))
            .replace("{duration}", String.valueOf(duration));
        player.sendMessage(message);
        
        // Schedule regeneration
        BukkitTask regenTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (activeBeacons.containsKey(beacon.getId())) {
                Player p = Bukkit.getPlayer(beacon.getOwnerId());
                if (p != null) {
                    int currentHearts = plugin.getHeartManager().getPlayerHearts(p);
                    int maxHearts = plugin.getConfigManager().getConfig().getInt("hearts.maximum", 20);
                    
                    if (currentHearts < maxHearts) {
                        // Heals at most up to hearts.maximum: with 18 current, maximum 20 and 4
                        // per interval, only 2 are added; at or above the maximum nothing is added
                        // and no message is sent.
                        int toHeal = Math.min(heartsRegen, maxHearts - currentHearts);
                        plugin.getHeartManager().addPlayerHearts(p, toHeal);
                        
                        String healMessage = plugin.getMessageManager().getMessage("beacons.regeneration.healed")
                            .replace("{hearts}", String.valueOf(toHeal));
                        p.sendMessage(healMessage);
                    }
                }
            }
        }, interval * 20L, interval * 20L);
        beacon.setRegenTask(regenTask);
    }
    
    private void activateSacrificialBeacon(ActiveBeacon beacon, Player owner, String path) {
        int heartsRemoved = plugin.getConfigManager().getConfig().getInt(path + "hearts_removed", 0);
        int radius = plugin.getConfigManager().getConfig().getInt(path + "radius", 0);
        
        Map<UUID, Integer> drainedHearts = new HashMap<>();
        Location beaconLoc = beacon.getLocation();
        
        // Affect all players in radius
        for (Player nearbyPlayer : Bukkit.getOnlinePlayers()) {
            if (nearbyPlayer.getWorld().equals(beaconLoc.getWorld())) {
                double distance = nearbyPlayer.getLocation().distance(beaconLoc);
                
                if (distance <= radius) {
                    int currentHearts = plugin.getHeartManager().getPlayerHearts(nearbyPlayer);
                    int minHearts = plugin.getConfigManager().getConfig().getInt("hearts.minimum", 1);
                    // Never drains below hearts.minimum: removing 3 from a player with 3 hearts
                    // and minimum 1 drains 2; a player already at the minimum is skipped and not
                    // recorded.
                    int toDrain = Math.min(heartsRemoved, currentHearts - minHearts);
                    
                    if (toDrain > 0) {
                        plugin.getHeartManager().removePlayerHearts(nearbyPlayer, toDrain);
                        drainedHearts.put(nearbyPlayer.getUniqueId(), toDrain);
                        
                        String affectedMessage = plugin.getMessageManager().getMessage("beacons.sacrificial.affected")
                            .replace("{hearts}", String.valueOf(toDrain));
                        nearbyPlayer.sendMessage(affectedMessage);
                    }
                }
            }
        }
        
        // Stored even when no one was drained; expiry returns these recorded amounts, not
        // heartsRemoved.
        sacrificialDrainedHearts.put(beacon.getId(), drainedHearts);
        
        String message = plugin.getMessageManager().getMessage("beacons.sacrificial.activated")
            .replace("{hearts}", String.valueOf(heartsRemoved))
            .replace("{radius}", String.valueOf(radius));
        owner.sendMessage(message);
    }
    
    /**
     * Expire a beacon and remove its effect
     */
    public void expireBeacon(UUID beaconId) {
        // Removing by id first makes repeat calls return early, so effects are undone once even if
        // both the timer and cleanup trigger expiry.
        ActiveBeacon beacon = activeBeacons.remove(beaconId);
        if (beacon == null) return;
        
        beaconLocations.remove(beacon.getLocation());
        Player player = Bukkit.getPlayer(beacon.getOwnerId());
        
        String type = beacon.getType();
        
        switch (type.toLowerCase()) {
            case "berserker":
                // Temporary hearts are taken back only from an online owner.
                if (player != null && beacon.getTempHearts() > 0) {
                    plugin.getHeartManager().removePlayerHearts(player, beacon.getTempHearts());
                    player.sendMessage(plugin.getMessageManager().getMessage("beacons.berserker.expired"));
                }
                break;
                
            case "regeneration":
                if (beacon.getRegenTask() != null) {
                    beacon.getRegenTask().cancel();
                }
                if (player != null) {
                    player.sendMessage(plugin.getMessageManager().getMessage("beacons.regeneration.expired"));
                }
                break;
                
            case "sacrificial":
                // Each affected player who is online now gets back exactly the amount recorded at
                // activation.
                Map<UUID, Integer> drainedHearts = sacrificialDrainedHearts.remove(beaconId);
                if (drainedHearts != null) {
                    for (Map.Entry<UUID, Integer> entry : drainedHearts.entrySet()) {
                        Player affectedPlayer = Bukkit.getPlayer(entry.getKey());
                        if (affectedPlayer != null) {
                            plugin.getHeartManager().addPlayerHearts(affectedPlayer, entry.getValue());
                            
                            String returnMessage = plugin.getMessageManager().getMessage("beacons.sacrificial.returned")
                                .replace("{hearts}", String.valueOf(entry.getValue()));
                            affectedPlayer.sendMessage(returnMessage);
                        }
                    }
                }
                if (player != null) {
                    player.sendMessage(plugin.getMessageManager().getMessage("beacons.sacrificial.expired"));
                }
                break;
        }
        
        // Cancelling the expire task matters when expiry comes from cleanup rather than from the
        // timer itself.
        if (beacon.getExpireTask() != null) {
            beacon.getExpireTask().cancel();
        }
        if (beacon.getRegenTask() != null) {
            beacon.getRegenTask().cancel();
        }
    }
    
    /**
     * Check if player has an active beacon of the given type
     */
    private boolean hasActiveBeacon(Player player, String type) {
        // Scans all active beacons, so the cost grows with their number.
        return activeBeacons.values().stream()
            .anyMatch(beacon -> beacon.getOwnerId().equals(player.getUniqueId()) 
                && beacon.getType().equals(type));
    }
    
    /**
     * Expire all beacons owned by the given player
     */
    public void cleanupPlayerBeacons(Player player) {
        // Ids are collected first and expired in a second pass, keeping removal out of the
        // iteration over activeBeacons.
        List<UUID> toRemove = new ArrayList<>();
        for (ActiveBeacon beacon : activeBeacons.values()) {
            if (beacon.getOwnerId().equals(player.getUniqueId())) {
                toRemove.add(beacon.getId());
            }
        }
        
        for (UUID beaconId : toRemove) {
            expireBeacon(beaconId);
        }
    }
    
    /**
     * Active beacon data class
     */
    public static class ActiveBeacon {
        private final UUID id;
        private final UUID ownerId;
        private final String type;
        private final int tier;
        private final Location location;
        private BukkitTask expireTask;
        private BukkitTask regenTask;
        /**
         * Hearts granted by a berserker beacon; stays 0 for other types, so expiry removes nothing
         * for them.
         */
        private int tempHearts = 0;
        
        public ActiveBeacon(UUID id, UUID ownerId, String type, int tier, Location location) {
            this.id = id;
            this.ownerId = ownerId;
            this.type = type;
            this.tier = tier;
            this.location = location;
        }
        
        public UUID getId() { return id; }
        public UUID getOwnerId() { return ownerId; }
        public String getType() { return type; }
        public int getTier() { return tier; }
        public Location getLocation() { return location; }
        public BukkitTask getExpireTask() { return expireTask; }
        public void setExpireTask(BukkitTask task) { this.expireTask = task; }
        public BukkitTask getRegenTask() { return regenTask; }
        public void setRegenTask(BukkitTask task) { this.regenTask = task; }
        public int getTempHearts() { return tempHearts; }
        public void setTempHearts(int hearts) { this.tempHearts = hearts; }
    }
}
