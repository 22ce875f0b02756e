/*
 * Builds heart items and recognises them by an integer stored under the "heart_item" key in each
 * item's persistent data. It also moves hearts between a player's heart count and such items.
 * withdrawHearts checks config, the minimum heart count, free inventory space and the heart-loss
 * region check before it removes hearts and hands over items. consumeHeartItem adds an item's
 * value back, capped at the maximum, and uses up one item. Heart counts are read and written
 * through the plugin's HeartManager.
 */
package Main;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class HeartItemManager {
    private final Main plugin;
    private final NamespacedKey heartKey;
    /**
     * Formats the current time as year-month-day hours:minutes for the {date} lore placeholder.
     */
    private final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    
    public HeartItemManager(Main plugin) {
        this.plugin = plugin;
        this.heartKey = new NamespacedKey(plugin, "heart_item");
    }
    
    public ItemStack createHeartItem(int amount) {
        return createHeartItem(amount, null);
    }
    
    /**
     * Returns null when heart items are disabled, and an unknown material name falls back to
     * NETHER_STAR. amount is the stack size, while the name, lore and stored value always describe
     * one heart, so a stack of 5 holds five 1-heart items. withdrawnBy fills {player} in the lore,
     * or "Unknown" when it is null.
     */
    public ItemStack createHeartItem(int amount, Player withdrawnBy) {
        if (!plugin.getConfigManager().getConfig().getBoolean("heart_item.enabled", true)) {
            return null;
        }
        
        String materialName = plugin.getConfigManager().getConfig().getString("heart_item.material", "NETHER_STAR");
        Material material;
        try {
            material = Material.valueOf(materialName.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid heart item material: " + materialName + ", using NETHER_STAR");
            material = Material.NETHER_STAR;
        }
        
        ItemStack item = new ItemStack(material, amount);
        ItemMeta meta = item.getItemMeta();
        
        // Meta can be null, as for air; the plain stack is then returned with no name, lore or
        // stored value, so isHeartItem will not recognise it.
        if (meta != null) {
            // Set display name
            String name = plugin.getMessageManager().getMessage("heart_item.name")
                .replace("{amount}", "1"); // Name always uses "1" heart
            meta.setDisplayName(ColorUtils.translateColors(name));
            
            // Set lore
            List<String> configLore = plugin.getConfigManager().getConfig().getStringList("heart_item.lore");
            List<String> lore = new ArrayList<>();
            
            // Get current date and withdrawn by player
            String currentDate = LocalDateTime.now().format(dateFormatter);
            String playerName = (withdrawnBy != null) ? withdrawnBy.getName() : "Unknown";
            
            // Process each lore line with placeholders
            for (String line : configLore) {
                String processedLine = line
                    .replace("{player}", playerName)
                    .replace("{date}", currentDate)
                    .replace("{amount}", "1") // Amount always shows "1"
                    .replace("{hearts}", "1"); // Hearts always shows "1"
                
                lore.add(ColorUtils.translateColors(processedLine));
            }
            
            meta.setLore(lore);
            
            // Add glow if enabled
            if (plugin.getConfigManager().getConfig().getBoolean("heart_item.glow", true)) {
                // An enchantment with its tooltip hidden gives the item a glint without showing
                // any enchantment line.
                meta.addEnchant(Enchantment.LUCK_OF_THE_SEA, 1, true);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            }
            
            // Store heart value (always 1) in persistent data
            meta.getPersistentDataContainer().set(heartKey, PersistentDataType.INTEGER, 1);
            
            item.setItemMeta(meta);
        }
        
        return item;
    }
    
    public boolean isHeartItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        return meta.getPersistentDataContainer().has(heartKey, PersistentDataType.INTEGER);
    }
    
    /**
     * Returns 0 for items that are not heart items, and otherwise the stored integer, which
     * createHeartItem always writes as 1.
     */
    public int getHeartValue(ItemStack item) {
        if (!isHeartItem(item)) {
            return 0;
        }
        
        ItemMeta meta = item.getItemMeta();
        Integer value = meta.getPersistentDataContainer().get(heartKey, PersistentDataType.INTEGER);
        return value != null ? value : 1; // Default to 1 if no value is stored
    }
    
    public boolean giveHeartItem(Player player, int amount) {
        return giveHeartItem(player, amount, null);
    }
    
    /**
     * Needs at least one fully empty slot; a slot holding a partial stack of matching items does
     * not count. Returns false without giving anything when heart items are disabled.
     */
    public boolean giveHeartItem(Player player, int amount, Player withdrawnBy) {
        if (player.getInventory().firstEmpty() == -1) {
            return false; // No space in inventory
        }
        
        ItemStack heartItem = createHeartItem(amount, withdrawnBy);
        if (heartItem == null) {
            return false;
        }
        
        player.getInventory().addItem(heartItem);
        return true;
    }
    
    /**
     * A withdrawal costs amount plus "heart_item.withdraw_cost" hearts and must leave at least
     * "hearts.minimum". With 10 hearts, amount 3, cost 1 and minimum 1, 4 hearts are needed and 6
     * remain, so it goes ahead. Every refusal check runs before any hearts are removed.
     */
    public boolean withdrawHearts(Player player, int amount) {
        if (!plugin.getConfigManager().getConfig().getBoolean("heart_item.enabled", true)) {
            plugin.getMessageManager().sendMessage(player, "heart_item.withdraw_disabled");
            return false;
        }
        
        int currentHearts = plugin.getHeartManager().getPlayerHearts(player);
        int withdrawCost = plugin.getConfigManager().getConfig().getInt("heart_item.withdraw_cost", 0);
        int requiredHearts = amount + withdrawCost;
        
        int minHearts = plugin.getConfigManager().getConfig().getInt("hearts.minimum", 1);
        if (currentHearts - requiredHearts < minHearts) {
            // Create message with proper placeholder replacement
            String message = plugin.getMessageManager().getMessage("heart_item.insufficient_hearts")
                .replace("{required}", String.valueOf(requiredHearts))
                .replace("{amount}", String.valueOf(amount));
            
            player.sendMessage(message);
            return false;
        }
        
        if (player.getInventory().firstEmpty() == -1) {
            plugin.getMessageManager().sendMessage(player, "heart_item.no_space");
            return false;
        }
        
        // Hearts cannot be withdrawn where heart loss is disabled
        if (plugin.getWorldGuardManager() != null &&
            !plugin.getWorldGuardManager().isHeartLossEnabledForPlayer(player)) {
            plugin.getMessageManager().sendMessage(player, "heart_item.withdraw_disabled");
            return false;
        }
        
        // Remove hearts and give item
        plugin.getHeartManager().removePlayerHearts(player, requiredHearts);
        
        // The withdrawing player is also passed as withdrawnBy, so their own name appears in the
        // item's lore.
        if (giveHeartItem(player, amount, player)) {
            int newHearts = plugin.getHeartManager().getPlayerHearts(player);
            String message = plugin.getMessageManager().getMessage("heart_item.withdrawn")
                .replace("{amount}", String.valueOf(amount))
                .replace("{hearts}", String.valueOf(newHearts));
            player.sendMessage(message);
            return true;
        }
        
        return false;
    }
    
    /**
     * Adds the item's value but never goes beyond "hearts.maximum". At 19 of 20 hearts a value of
     * 1 adds 1, and at 20 the item is refused and kept. Exactly one item of the stack is used up.
     */
    public boolean consumeHeartItem(Player player, ItemStack item) {
        if (!isHeartItem(item)) {
            plugin.getMessageManager().sendMessage(player, "heart_item.invalid_item");
            return false;
        }
        
        int heartValue = getHeartValue(item);
        int currentHearts = plugin.getHeartManager().getPlayerHearts(player);
        int maxHearts = plugin.getConfigManager().getConfig().getInt("hearts.maximum", 20);
        
        if (currentHearts >= maxHearts) {
            plugin.getMessageManager().sendMessage(player, "errors.maximum_hearts");
            return false;
        }
        
        int heartsToAdd = Math.min(heartValue, maxHearts - currentHearts);
        
        plugin.getHeartManager().addPlayerHearts(player, heartsToAdd);
        
        // Remove the item (consume one)
        if (item.getAmount() > 1) {
            item.setAmount(item.getAmount() - 1);
        } else {
            // Empties only this stack; remove(item) would also take every equal stack elsewhere.
            item.setAmount(0);
        }
        
        int newHearts = plugin.getHeartManager().getPlayerHearts(player);
        plugin.getMessageManager().sendMessage(player, "heart_item.consumed", "hearts", newHearts);
        return true;
    }
}
