/*
 * Turns the "crafting.recipes" config section into shaped or shapeless server recipes whose result
 * is a heart item, and enforces per-player cooldowns and craft limits when such an item is
 * crafted. registerRecipes removes the recipes this class added earlier before adding new ones,
 * and it tracks every key it adds so unregisterRecipes can find them again. canCraftHeart answers
 * whether a craft is allowed. onHeartCrafted checks that again, tells the player why a craft was
 * refused, and otherwise records the craft and plays the success feedback. Cooldown times and
 * craft counts live only in memory, keyed by player UUID.
 */
package Main;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

public class CraftingHearts {
    private final Main plugin;
    /**
     * Epoch milliseconds of each player's last recorded heart craft; written by setCooldown and
     * read by checkCooldown and getCooldownRemaining.
     */
    private final Map<UUID, Long> craftingCooldowns;
    /**
     * Heart crafts recorded per player; this only grows while a positive craft limit is
     * configured.
     */
    private final Map<UUID, Integer> craftingCounts;
    private final Set<NamespacedKey> registeredRecipes;
    
    public CraftingHearts(Main plugin) {
        this.plugin = plugin;
        this.craftingCooldowns = new ConcurrentHashMap<>();
        this.craftingCounts = new ConcurrentHashMap<>();
        this.registeredRecipes = new HashSet<>();
    }
    
    /**
     * Old recipes are removed before the enabled check, so calling this again after turning
     * "crafting.enabled" off leaves no heart recipes registered. A recipe section that is missing
     * or has "enabled" set to false is skipped.
     */
    public void registerRecipes() {
        // Unregister existing recipes first
        unregisterRecipes();
        
        if (!plugin.getConfigManager().getConfig().getBoolean("crafting.enabled", true)) {
            return;
        }
        
        ConfigurationSection recipes = plugin.getConfigManager().getConfig().getConfigurationSection("crafting.recipes");
        if (recipes == null) return;
        
        for (String recipeName : recipes.getKeys(false)) {
            ConfigurationSection recipeSection = recipes.getConfigurationSection(recipeName);
            if (recipeSection == null || !recipeSection.getBoolean("enabled", true)) {
                continue;
            }
            
            registerSingleRecipe(recipeName, recipeSection);
        }
    }
    
    /**
     * Builds one recipe under the key "heart_recipe_<name>". Any exception is logged and
     * swallowed, so one bad entry does not stop registerRecipes from registering the rest. The key
     * is tracked only after the add call returns without throwing.
     */
    private void registerSingleRecipe(String recipeName, ConfigurationSection section) {
        try {
            List<String> ingredients = section.getStringList("ingredients");
            int resultAmount = section.getInt("result.amount", 1);
            boolean shaped = section.getBoolean("shaped", false);
            
            // Create result item
            ItemStack result = plugin.getHeartItemManager().createHeartItem(resultAmount);
            // createHeartItem returns null when heart items are disabled in config, and then no
            // recipe is added.
            if (result == null) return;
            
            NamespacedKey key = new NamespacedKey(plugin, "heart_recipe_" + recipeName);
            
            if (shaped) {
                registerShapedRecipe(key, result, ingredients);
            } else {
                registerShapelessRecipe(key, result, ingredients);
            }
            
            registeredRecipes.add(key);
            plugin.getLogger().info("Registered heart recipe: " + recipeName);
            
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to register recipe " + recipeName + ": " + e.getMessage());
        }
    }
    
    /**
     * The ingredient count picks the grid. Up to 4 entries fill a 2x2 grid row by row, and 5 to 9
     * entries fill a 3x3 grid. For example, five entries place A, B and C in the top row and D and
     * E in the second. An entry whose material cannot be parsed leaves its slot letter without an
     * ingredient.
     */
    private void registerShapedRecipe(NamespacedKey key, ItemStack result, List<String> ingredients) {
        ShapedRecipe recipe = new ShapedRecipe(key, result);
        
        // Parse shaped recipe format and ingredients
        if (ingredients.size() <= 4) {
            // 2x2 grid
            recipe.shape("AB", "CD");
            char[] chars = {'A', 'B', 'C', 'D'};
            for (int i = 0; i < ingredients.size() && i < 4; i++) {
                // Only the part before a colon is used, so the amount in an entry such as
                // "DIAMOND:2" is ignored for shaped recipes.
                Material material = parseMaterial(ingredients.get(i));
                if (material != null) {
                    recipe.setIngredient(chars[i], material);
                }
            }
        } else if (ingredients.size() <= 9) {
            // 3x3 grid
            recipe.shape("ABC", "DEF", "GHI");
            char[] chars = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I'};
            for (int i = 0; i < ingredients.size() && i < 9; i++) {
                Material material = parseMaterial(ingredients.get(i));
                if (material != null) {
                    recipe.setIngredient(chars[i], material);
                }
            }
        }
        
        Bukkit.addRecipe(recipe);
    }
    
    /**
     * Each entry must be exactly MATERIAL:amount, so "DIAMOND:4" adds four diamonds. An entry with
     * no colon or with two colons is skipped without a message. An unknown material or a
     * non-numeric amount is logged and skipped.
     */
    private void registerShapelessRecipe(NamespacedKey key, ItemStack result, List<String> ingredients) {
        ShapelessRecipe recipe = new ShapelessRecipe(key, result);
        
        // Parse ingredients (format: MATERIAL:amount)
        for (String ingredient : ingredients) {
            String[] parts = ingredient.split(":");
            if (parts.length == 2) {
                try {
                    Material material = Material.valueOf(parts[0].toUpperCase());
                    int amount = Integer.parseInt(parts[1]);
                    recipe.addIngredient(amount, material);
                } catch (Exception e) {
                    plugin.getLogger().warning("Invalid ingredient: " + ingredient + " - " + e.getMessage());
                }
            }
        }
        
        Bukkit.addRecipe(recipe);
    }
    
    /**
     * Returns the upper-cased material named before the first colon, or null after logging when
     * that name is not a known material.
     */
    private Material parseMaterial(String ingredient) {
        String[] parts = ingredient.split(":");
        if (parts.length >= 1) {
            try {
                return Material.valueOf(parts[0].toUpperCase());
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid material: " + parts[0]);
            }
        }
        return null;
    }
    
    /**
     * Walks the server's recipe list and removes the shaped and shapeless recipes whose key this
     * class registered, then forgets every tracked key. Removal goes through the iterator, so the
     * list is not changed outside it during the walk.
     */
    public void unregisterRecipes() {
        Iterator<Recipe> recipeIterator = Bukkit.recipeIterator();
        while (recipeIterator.hasNext()) {
            Recipe recipe = recipeIterator.next();
            if (recipe instanceof ShapedRecipe) {
                ShapedRecipe shapedRecipe = (ShapedRecipe) recipe;
                if (registeredRecipes.contains(shapedRecipe.getKey())) {
                    recipeIterator.remove();
                }
            } else if (recipe instanceof ShapelessRecipe) {
                ShapelessRecipe shapelessRecipe = (ShapelessRecipe) recipe;
                if (registeredRecipes.contains(shapelessRecipe.getKey())) {
                    recipeIterator.remove();
                }
            }
        }
        registeredRecipes.clear();
    }
    
    /**
     * Allowed only when crafting is enabled, the player's cooldown has passed and their recorded
     * count is under the limit; the checks run in that order.
     */
    public boolean canCraftHeart(Player player) {
        if (!plugin.getConfigManager().getConfig().getBoolean("crafting.enabled", true)) {
            return false;
        }
        
        // Check cooldown
        if (!checkCooldown(player)) {
            return false;
        }
        
        // Check craft limit
        if (!checkCraftLimit(player)) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Items that are not heart items are ignored. A refused craft gets one message, chosen in the
     * same order that canCraftHeart checks: cooldown first, then the limit, and otherwise the
     * disabled message. An allowed craft starts the cooldown and counts toward the limit before
     * the success message and sound.
     */
    public void onHeartCrafted(Player player, ItemStack craftedItem) {
        if (!plugin.getHeartItemManager().isHeartItem(craftedItem)) {
            return;
        }
        
        // If the player may not craft, CraftingListener has cancelled the craft, so no item came of
        // it and none is taken from the inventory
        if (!canCraftHeart(player)) {
            // Determine why crafting is not allowed and send appropriate message
            if (!checkCooldown(player)) {
                long remaining = getCooldownRemaining(player);
                String message = plugin.getMessageManager().getMessage("crafting.cooldown").replace("{time}", String.valueOf(remaining));
                player.sendMessage(message);
            } else if (!checkCraftLimit(player)) {
                plugin.getMessageManager().sendMessage(player, "crafting.limit_reached");
            } else {
                plugin.getMessageManager().sendMessage(player, "crafting.disabled");
            }
            return;
        }
        
        // Update cooldown and counts
        setCooldown(player);
        incrementCraftCount(player);
        
        if (plugin.getConfigManager().getConfig().getBoolean("crafting.settings.success_message", true)) {
            // Total hearts in the crafted stack: a stack of 3 items, each valued 1, reports 3.
            int amount = plugin.getHeartItemManager().getHeartValue(craftedItem) * craftedItem.getAmount();
            String message = plugin.getMessageManager().getMessage("crafting.success").replace("{amount}", String.valueOf(amount));
            player.sendMessage(message);
        }
        
        String soundName = plugin.getConfigManager().getConfig().getString("crafting.settings.success_sound", "ENTITY_PLAYER_LEVELUP");
        playSound(player, soundName, 1.0f, 1.0f);
    }
    
    /**
     * Any failure is logged and ignored, so a bad sound name never interrupts the craft handling.
     */
    private void playSound(Player player, String soundName, float volume, float pitch) {
        try {
            // Convert sound enum name to a sound key
            // Example: ENTITY_PLAYER_LEVELUP -> entity.player.levelup
            String soundKey = soundName.toLowerCase().replace("_", ".");
            player.playSound(player.getLocation(), soundKey, volume, pitch);
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to play sound: " + soundName);
        }
    }
    
    private boolean checkCooldown(Player player) {
        // The config value is in seconds, so 30 becomes 30000 ms. Zero or a negative value
        // disables the cooldown, and a player with no recorded craft is never on cooldown.
        long cooldown = plugin.getConfigManager().getConfig().getLong("crafting.settings.craft_cooldown", 0) * 1000; // Convert to milliseconds
        if (cooldown <= 0) return true;
        
        Long lastCraft = craftingCooldowns.get(player.getUniqueId());
        if (lastCraft == null) return true;
        
        return (System.currentTimeMillis() - lastCraft) >= cooldown;
    }
    
    /**
     * Returns whole seconds, rounded down and never negative. With a 30 s cooldown and a craft
     * 12500 ms ago, 17500 ms remain and 17 is returned. A player with no recorded craft gets 0.
     */
    public long getCooldownRemaining(Player player) {
        long cooldown = plugin.getConfigManager().getConfig().getLong("crafting.settings.craft_cooldown", 0) * 1000;
        Long lastCraft = craftingCooldowns.get(player.getUniqueId());
        if (lastCraft == null) return 0;
        
        long remaining = cooldown - (System.currentTimeMillis() - lastCraft);
        return Math.max(0, remaining / 1000); // Return in seconds
    }
    
    private void setCooldown(Player player) {
        craftingCooldowns.put(player.getUniqueId(), System.currentTimeMillis());
    }
    
    /**
     * A limit of zero or below means unlimited. Otherwise a player with 3 recorded crafts and a
     * limit of 3 is refused.
     */
    private boolean checkCraftLimit(Player player) {
        int limit = plugin.getConfigManager().getConfig().getInt("crafting.settings.craft_limit_per_player", 0);
        if (limit <= 0) return true;
        
        int current = craftingCounts.getOrDefault(player.getUniqueId(), 0);
        return current < limit;
    }
    
    /**
     * Nothing is counted while no positive limit is set, so crafts made during that time do not
     * count against a limit configured later.
     */
    private void incrementCraftCount(Player player) {
        int limit = plugin.getConfigManager().getConfig().getInt("crafting.settings.craft_limit_per_player", 0);
        if (limit <= 0) return;
        
        craftingCounts.merge(player.getUniqueId(), 1, Integer::sum);
    }
    
    /**
     * Clears the player's cooldown and craft count, so they can craft again at once.
     */
    public void resetCraftingData(Player player) {
        craftingCooldowns.remove(player.getUniqueId());
        craftingCounts.remove(player.getUniqueId());
    }
    
    public List<String> getRegisteredRecipeNames() {
        List<String> names = new ArrayList<>();
        for (NamespacedKey key : registeredRecipes) {
            // Strips the prefix added in registerSingleRecipe, giving back the config section
            // name.
            names.add(key.getKey().replace("heart_recipe_", ""));
        }
        return names;
    }
}
