/*
 * Builds shapeless crafting recipes for the three beacon types from per-tier config sections,
 * registers them with the server, and records every key it adds so they can be removed later.
 * registerBeaconRecipes first unregisters the previously recorded set, then honours a global
 * enabled flag and a per-type enabled flag before walking the tiers. Each recipe's result comes
 * from the beacon manager, so that manager must be able to build items before registration runs.
 */
package Main;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapelessRecipe;

public class CraftingBeacons {
    private final Main plugin;
    /**
     * Holds the keys this class added through Bukkit.addRecipe. A key enters only after addRecipe
     * returns without throwing.
     */
    private final Set<NamespacedKey> registeredRecipes;

    public CraftingBeacons(Main plugin) {
        this.plugin = plugin;
        this.registeredRecipes = new HashSet<>();
    }

    public void registerBeaconRecipes() {
        // First unregister existing recipes
        unregisterRecipes();

        // Both the global flag and the per-type flags default to true when missing. Turning one
        // off leaves no recipes of that scope, since the old ones were already removed.
        if (!plugin.getConfigManager().getConfig().getBoolean("beacons.enabled", true)) {
            return;
        }

        registerBeaconTypeRecipes("berserker");
        registerBeaconTypeRecipes("regeneration"); 
        registerBeaconTypeRecipes("sacrificial");
    }

    private void registerBeaconTypeRecipes(String type) {
        if (!plugin.getConfigManager().getConfig().getBoolean("beacons." + type + ".enabled", true)) {
            return;
        }

        ConfigurationSection tiers = plugin.getConfigManager().getConfig().getConfigurationSection("beacons." + type + ".tiers");
        if (tiers == null) {
            return;
        }

        // Only direct children of the tiers section are read, and children that are not sections
        // are skipped.
        for (String tierKey : tiers.getKeys(false)) {
            ConfigurationSection tierSection = tiers.getConfigurationSection(tierKey);
            if (tierSection == null) {
                continue;
            }

            // Tier keys must be "tier" followed by a number, so "tier2" gives 2. Any other key
            // skips only that tier.
            int tier;
            try {
                // replace strips every "tier" in the key, so a bare "3" also parses to 3.
                tier = Integer.parseInt(tierKey.replace("tier", ""));
            } catch (NumberFormatException e) {
                plugin.getLogger().warning("Invalid beacon tier key: " + type + "." + tierKey);
                continue;
            }
            registerSingleBeaconRecipe(type, tier, tierSection);
        }
    }

    private void registerSingleBeaconRecipe(String type, int tier, ConfigurationSection section) {
        try {
            ConfigurationSection craftingSection = section.getConfigurationSection("crafting");
            if (craftingSection == null) {
                return;
            }

            // Each entry has the form "MATERIAL:amount", so "DIAMOND:4" adds four diamonds.
            // Entries without exactly one colon are skipped silently, and bad names or numbers are
            // logged and skipped while the recipe still registers with the rest.
            List<String> ingredients = craftingSection.getStringList("ingredients");
            if (ingredients.isEmpty()) {
                return;
            }

            ItemStack result = plugin.getBeaconManager().createBeaconItem(type, tier);
            if (result == null) {
                return;
            }

            // The key has the form beacon_berserker_tier2, one per type and tier.
            NamespacedKey key = new NamespacedKey(plugin, "beacon_" + type + "_tier" + tier);
            ShapelessRecipe recipe = new ShapelessRecipe(key, result);

            // Parse ingredients
            for (String ingredient : ingredients) {
                String[] parts = ingredient.split(":");
                if (parts.length == 2) {
                    try {
                        Material material = Material.valueOf(parts[0].toUpperCase());
                        int amount = Integer.parseInt(parts[1]);
                        recipe.addIngredient(amount, material);
                    } catch (Exception e) {
                        plugin.getLogger().warning("Invalid beacon ingredient: " + ingredient + " - " + e.getMessage());
                    }
                }
            }

            Bukkit.addRecipe(recipe);
            registeredRecipes.add(key);
            plugin.getLogger().info("Registered beacon recipe: " + type + " tier " + tier);
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to register beacon recipe " + type + " tier " + tier + ": " + e.getMessage());
        }
    }

    public void unregisterRecipes() {
        // An error removing one key is swallowed so the remaining keys are still removed, and the
        // set is emptied regardless.
        for (NamespacedKey key : registeredRecipes) {
            try {
                Bukkit.removeRecipe(key);
            } catch (Exception e) {
                // Ignore errors when removing recipes
            }
        }
        registeredRecipes.clear();
    }

    public List<String> getRegisteredRecipeNames() {
        List<String> names = new ArrayList<>();
        for (NamespacedKey key : registeredRecipes) {
            // Stripping the prefix turns beacon_berserker_tier2 into berserker_tier2. The list
            // follows HashSet order, which is not fixed.
            names.add(key.getKey().replace("beacon_", ""));
        }
        return names;
    }
}
