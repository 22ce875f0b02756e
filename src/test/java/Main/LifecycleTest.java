/*
 * Tests the plug-in across enable, disable and restart on the same folder. The checks cover
 * startup messages, the command executor and the crafting recipes, hearts kept across a quit and a
 * restart, and shutdown when the database cannot open. A last test reads the bStats charts by
 * reflection and checks the values they would send.
 */
package Main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bstats.charts.CustomChart;
import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.inventory.Recipe;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LifecycleTest {
    @TempDir
    File root;

    @Test
    void enablingSetsUpCommandListenersAndRecipesAndDisablingSavesHearts() throws Exception {
        TestServer s = new TestServer(root);
        // The constructor has already enabled the plug-in and run one tick, so the recipes exist
        // by now.
        s.said("WorldGuard flags registered successfully!", "PlaceholderAPI expansion registered!",
            "MythicLifesteal has been enabled!");
        assertNotNull(Bukkit.getServer().getPluginCommand("mythiclifesteal").getExecutor());
        List<String> keys = new ArrayList<>();
        for (Iterator<Recipe> it = Bukkit.recipeIterator(); it.hasNext(); ) {
            keys.add(((Keyed) it.next()).getKey().toString());
        }
        // Eleven recipes are registered in all, and the key list is printed if the count differs.
        assertEquals(11, keys.size(), keys.toString());
        assertTrue(keys.contains("mythiclifesteal:heart_recipe_heart_shaped"));
        assertTrue(keys.contains("mythiclifesteal:beacon_sacrificial_tier3"));

        // Joining loads the default and sets max health; nothing is stored until the plug-in saves.
        s.run("join Steve");
        // The default of 10 hearts gives 20.0 max health, two health points per heart.
        assertEquals(20.0, s.maxHealth("Steve"));
        // The database call returns a future. Waiting on it gives 0, since joining stored nothing.
        assertEquals(0, Main.getInstance().getDatabaseManager().getTotalRegisteredPlayers().get());
        // Stopping disables the plug-in, which saves Steve and removes every recipe.
        s.server.stop();
        s.said("MythicLifesteal has been disabled!");
        assertFalse(Bukkit.recipeIterator().hasNext());
        // The new run on the same folder finds the one player saved on disable.
        s.start();
        assertEquals(1, Main.getInstance().getDatabaseManager().getTotalRegisteredPlayers().get());
    }

    @Test
    void heartsFollowAPlayerAcrossQuitAndRestart() {
        TestServer s = new TestServer(root);
        s.run("join Steve", "mythiclifesteal set Steve 7");
        // 7 hearts set 14.0 max health.
        assertEquals(14.0, s.maxHealth("Steve"));
        s.run("quit Steve", "join Steve");
        assertEquals(7, s.hearts("Steve"));
        s.server.stop();
        s.start();
        s.run("join Steve");
        assertEquals(7, s.hearts("Steve"));
        assertEquals(14.0, s.maxHealth("Steve"));
    }

    @Test
    void aDatabaseThatCannotOpenDisablesThePlugin() {
        // A directory sitting where the database file belongs stops the database from opening.
        // Enabling therefore logs the failure and disables the plug-in.
        new File(root, "plugins/MythicLifesteal/database.db").mkdirs();
        TestServer s = new TestServer(root);
        s.said("Failed to initialize database! Disabling plugin...", "MythicLifesteal has been disabled!");
        assertFalse(Bukkit.getPluginManager().getPlugin("MythicLifesteal").isEnabled());
    }

    @Test
    void bStatsChartsAreComputedFromTheConfig() throws Exception {
        // Setting 12 default hearts goes through the reload that config() runs.
        new TestServer(root).config("hearts.default", 12);
        // Reaches the private metricsBase field of the metrics object, then its customCharts set.
        Field base = Main.getInstance().getMetrics().getClass().getDeclaredField("metricsBase");
        base.setAccessible(true);
        Object metricsBase = base.get(Main.getInstance().getMetrics());
        Field charts = metricsBase.getClass().getDeclaredField("customCharts");
        charts.setAccessible(true);
        // Each chart builds its JSON with a no-op error handler and logging off. The lines are
        // sorted so the failure message is stable.
        String json = ((Set<?>) charts.get(metricsBase)).stream()
            .map(chart -> String.valueOf(((CustomChart) chart).getRequestJsonObject((m, e) -> { }, false)))
            .sorted().collect(Collectors.joining("\n"));
        // 12 default hearts fall in the 11-15 bucket.
        assertTrue(json.contains("{\"chartId\":\"default_hearts\",\"data\":{\"value\":\"11-15\"}}"), json);
        assertTrue(json.contains("\"chartId\":\"enabled_features\""), json);
        // Death bans are not turned on in this config, so the enabled-features chart leaves them
        // out.
        assertFalse(json.contains("Death Bans"), json);
        assertTrue(json.contains("{\"chartId\":\"uses_worldguard\",\"data\":{\"value\":\"Yes\"}}"), json);
        assertTrue(new File(root, "plugins/bStats/config.yml").isFile());
    }
}
