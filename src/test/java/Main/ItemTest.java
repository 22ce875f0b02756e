/*
 * Tests heart items and crafted items. It covers withdrawing hearts and using them, heart crafting
 * held back by a cooldown or a per-player limit, and beacon recipes read from the config. Each
 * test starts with Steve joined. heartItems() counts the heart items Steve holds, recognised by
 * the plug-in's item manager.
 */
package Main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemTest {
    @TempDir
    File root;
    TestServer s;

    @BeforeEach
    void startWithSteve() {
        s = new TestServer(root);
        s.run("join Steve");
        s.take();
    }

    /**
     * Empty slots come back as null and are filtered out first. The count sums stack amounts, so
     * one stack of 2 counts as 2.
     */
    private long heartItems() {
        return Arrays.stream(s.player("Steve").getInventory().getContents()).filter(Objects::nonNull)
            .filter(Main.getInstance().getHeartItemManager()::isHeartItem).mapToInt(ItemStack::getAmount).sum();
    }

    @Test
    void rightClickingAHeartItemGivesAHeartUpToTheMaximum() {
        // Withdrawing 2 takes Steve from 10 to 8 hearts and puts two heart items in slot 0. Using
        // one raises him to 9 and leaves 1.
        s.run("as Steve mythiclifesteal withdraw 2", "use Steve 0");
        s.said("[to Steve] \u00a7aYou used a heart and now have \u00a7c9");
        assertEquals(1, heartItems());
        // At 20 hearts the use is refused and the item is kept.
        s.run("mythiclifesteal set Steve 20", "use Steve 0");
        s.said("[to Steve] \u00a7cYou already have the maximum number of hearts.");
        assertEquals(1, heartItems());
        // With the stack in both slot 0 and slot 1, one use at 5 hearts gives 6, and one heart
        // item is counted afterwards.
        s.player("Steve").getInventory().setItem(1, s.player("Steve").getInventory().getItem(0));
        s.run("mythiclifesteal set Steve 5", "use Steve 0");
        assertEquals(6, s.hearts("Steve"));
        assertEquals(1, heartItems());
    }

    @Test
    void heartCraftingIsGatedByTheCooldown() throws Exception {
        s.config("crafting.settings.craft_cooldown", 60);
        s.run("craft Steve mythiclifesteal:heart_recipe_heart_shaped");
        s.said("[to Steve] \u00a7aYou crafted \u00a7c1 \u00a7aheart(s)!", "[sound Steve] entity.player.levelup");
        // The wait is rounded down, so it reads 59 only once a millisecond has passed.
        Thread.sleep(10);
        // This second craft comes inside the 60-second cooldown. It is refused, which the
        // unchanged item count of 1 confirms.
        s.run("craft Steve mythiclifesteal:heart_recipe_heart_shapeless");
        s.said("[to Steve] \u00a7cYou must wait \u00a7e59 \u00a7cseconds");
        assertEquals(1, heartItems());
    }

    @Test
    void heartCraftingIsGatedByTheLimit() throws Exception {
        s.config("crafting.settings.craft_limit_per_player", 2);
        // With a limit of 2, the third craft is refused and only two heart items exist.
        s.run("craft Steve mythiclifesteal:heart_recipe_heart_shaped", "craft Steve mythiclifesteal:heart_recipe_heart_shaped",
            "craft Steve mythiclifesteal:heart_recipe_heart_shaped");
        s.said("[to Steve] \u00a7cYou have reached your heart crafting limit.");
        assertEquals(2, heartItems());
    }

    @Test
    void beaconRecipesComeFromTheConfigAndCraftBeaconItems() {
        ShapelessRecipe recipe = null;
        // Scans every registered recipe for the beacon key. If none matches, recipe stays null and
        // the next line throws, failing the test.
        for (Iterator<Recipe> it = Bukkit.recipeIterator(); it.hasNext(); ) {
            Recipe next = it.next();
            if (next instanceof ShapelessRecipe && ((ShapelessRecipe) next).getKey().getKey().equals("beacon_berserker_tier2")) {
                recipe = (ShapelessRecipe) next;
            }
        }
        // The config recipe has 9 ingredients, 4 of them netherite ingots.
        assertEquals(9, recipe.getIngredientList().size());
        assertEquals(4, recipe.getIngredientList().stream().filter(item -> item.getType() == Material.NETHERITE_INGOT).count());
        s.run("craft Steve mythiclifesteal:beacon_berserker_tier2");
        // The crafted beacon lands in slot 0. Its type and tier are read back from the item, and
        // its lore says tier 2 grants 4 extra hearts.
        ItemStack beacon = s.player("Steve").getInventory().getItem(0);
        assertEquals("berserker", Main.getInstance().getBeaconManager().getBeaconType(beacon));
        assertEquals(2, Main.getInstance().getBeaconManager().getBeaconTier(beacon));
        assertEquals("\u00a7cBerserker Beacon \u00a77(Tier 2)", beacon.getItemMeta().getDisplayName());
        assertTrue(beacon.getItemMeta().getLore().contains("\u00a77Grants \u00a7c4 \u00a77extra hearts"));
    }
}
