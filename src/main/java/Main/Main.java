/*
 * Runs the plugin's lifecycle and hands its shared managers to the rest of the code. onLoad
 * registers WorldGuard flags when WorldGuard is installed. onEnable stores the static instance and
 * builds every manager with a reference to this plugin. It then initializes the database, and
 * stops the plugin if that fails. Otherwise it wires up commands, listeners, placeholders, recipes
 * one tick later, the async auto-save and bStats charts. onDisable undoes this: it unregisters the
 * expansion and recipes, saves players, then closes the database. The getters return null for any
 * manager onEnable has not reached yet.
 */
package Main;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.AdvancedPie;
import org.bstats.charts.SimplePie;
import org.bstats.charts.SingleLineChart;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for MythicLifesteal
 */
public final class Main extends JavaPlugin {

  /**
   * Set at the start of onEnable and not cleared in onDisable, so it stays null only until the
   * server first enables the plugin.
   */
  private static Main instance;
  private DatabaseManager databaseManager;
  private ConfigManager configManager;
  private MessageManager messageManager;
  private HeartManager heartManager;
  private CommandManager commandManager;
  private HeartItemManager heartItemManager;
  private MythicLifestealExpansion placeholderExpansion;
  private CraftingHearts craftingHearts;
  private BeaconManager beaconManager;
  private CraftingBeacons craftingBeacons;
  private WorldGuardManager worldGuardManager;
  private DeathBans deathBans;
  private Metrics metrics;

  /**
   * The onLoad method of the plugin
   */
  @Override
  public void onLoad() {
    // Register WorldGuard flags on load
    if (getServer().getPluginManager().getPlugin("WorldGuard") != null) {
      // WorldGuard accepts custom flags only before it enables itself, so registration happens
      // here in onLoad rather than in onEnable.
      boolean success = WorldGuardFlags.registerFlags();
      if (success) {
        getLogger().info("WorldGuard flags registered successfully!");
      } else {
        getLogger().warning("Failed to register WorldGuard flags!");
      }
    }
  }

  @Override
  public void onEnable() {
    // Assigned before any manager is constructed, so code reached from the constructors below can
    // already use getInstance().
    instance = this;

    // Initialize managers
    this.configManager = new ConfigManager(this);
    this.messageManager = new MessageManager(this);
    this.databaseManager = new DatabaseManager(this);
    this.worldGuardManager = new WorldGuardManager(this);
    this.heartManager = new HeartManager(this);
    this.heartItemManager = new HeartItemManager(this);
    this.commandManager = new CommandManager(this);
    this.craftingHearts = new CraftingHearts(this);
    this.beaconManager = new BeaconManager(this);
    this.craftingBeacons = new CraftingBeacons(this);
    this.deathBans = new DeathBans(this);

    // Initialize database
    if (!databaseManager.initialize()) {
      // Returning here skips commands, listeners, placeholders, recipes, auto-save and metrics. So
      // placeholderExpansion and metrics stay null, while the managers built above remain set when
      // onDisable runs.
      getLogger().severe("Failed to initialize database! Disabling plugin...");
      getServer().getPluginManager().disablePlugin(this);
      return;
    }

    // Register commands
    registerCommands();

    // Register listeners
    registerListeners();

    // Register PlaceholderAPI expansion if available
    registerPlaceholders();

    // Register crafting recipes
    Bukkit.getScheduler().runTaskLater(this, () -> {
      // Deferred by one server tick, so recipe registration happens on the main thread after
      // onEnable has returned.
      craftingHearts.registerRecipes();
      craftingBeacons.registerBeaconRecipes();
    }, 1L);

    // Start auto-save task
    startAutoSaveTask();

    // Initialize bStats metrics
    initializeBStats();

    getLogger().info("MythicLifesteal has been enabled!");
  }

  @Override
  public void onDisable() {
    // Unregister PlaceholderAPI expansion
    if (placeholderExpansion != null) {
      // placeholderExpansion is null when PlaceholderAPI was absent or enabling stopped early,
      // hence the check.
      placeholderExpansion.unregister();
    }

    // Unregister crafting recipes
    if (craftingHearts != null) {
      craftingHearts.unregisterRecipes();
    }

    if (craftingBeacons != null) {
      craftingBeacons.unregisterRecipes();
    }

    // Save all player data
    if (heartManager != null) {
      // Placed before databaseManager.close() below, so a save that goes through DatabaseManager
      // still finds it open.
      heartManager.saveAllPlayers();
    }

    // Close database connection
    if (databaseManager != null) {
      databaseManager.close();
    }

    getLogger().info("MythicLifesteal has been disabled!");
  }

  /**
   * Register plugin commands
   */
  private void registerCommands() {
    // getCommand returns null when the name is not declared in plugin.yml, so this string must
    // match the plugin descriptor.
    getCommand("mythiclifesteal").setExecutor(commandManager);
    getCommand("mythiclifesteal").setTabCompleter(commandManager);
  }

  /**
   * Register event listeners
   */
  private void registerListeners() {
    // Each listener receives the plugin and reaches managers through the getters, which are all
    // set by this point in onEnable.
    getServer().getPluginManager().registerEvents(new PlayerJoinListener(this), this);
    getServer().getPluginManager().registerEvents(new PlayerDeathListener(this), this);
    getServer().getPluginManager().registerEvents(new HeartItemListener(this), this);
    getServer().getPluginManager().registerEvents(new CraftingListener(this), this);
    getServer().getPluginManager().registerEvents(new BeaconListener(this), this);
  }

  /**
   * Register PlaceholderAPI expansion if available
   */
  private void registerPlaceholders() {
    // Only checks whether PlaceholderAPI is loaded. Without it the expansion is never created, and
    // getPlaceholderExpansion() returns null.
    if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
      placeholderExpansion = new MythicLifestealExpansion(this);
      placeholderExpansion.register();
      getLogger().info("PlaceholderAPI expansion registered!");
    } else {
      getLogger().warning("PlaceholderAPI not found! Placeholders will not work.");
    }
  }

  /**
   * Start auto-save task based on configuration
   */
  private void startAutoSaveTask() {
    // The interval is in seconds and the scheduler counts ticks at 20 per second, so the default
    // 300 gives 6000 ticks, about five minutes, for both the first delay and the period. The 20L
    // makes the product a long. A value of 0 or below starts no task, leaving only the save in
    // onDisable.
    int saveInterval = configManager.getConfig().getInt("general.save_interval", 300);
    if (saveInterval > 0) {
      getServer().getScheduler().runTaskTimerAsynchronously(this,
          () -> heartManager.saveAllPlayers(),
          saveInterval * 20L, saveInterval * 20L);
    }
  }

  /**
   * Initialize bStats metrics with custom charts
   */
  private void initializeBStats() {
    int pluginId = 0; // bStats plugin id

    // Each chart below wraps a Callable that bStats evaluates whenever it collects data. Config
    // values are therefore read at that time, not frozen at enable.
    metrics = new Metrics(this, pluginId);

    // Add custom charts
    addCustomCharts();

    getLogger().info("bStats metrics initialized!");
  }

  /**
   * Add custom charts to bStats
   */
  private void addCustomCharts() {
    // Database type chart
    metrics.addCustomChart(new SimplePie("database_type", new Callable<String>() {
      @Override
      public String call() throws Exception {
        return configManager.getConfig().getString("database.type", "sqlite");
      }
    }));

    // Default hearts setting
    metrics.addCustomChart(new SimplePie("default_hearts", new Callable<String>() {
      @Override
      public String call() throws Exception {
        // Buckets the value by upper bound, checked in order. For example, 12 fails the 5 and 10
        // tests and matches the 15 test, giving "11-15".
        int defaultHearts = configManager.getConfig().getInt("hearts.default", 10);
        if (defaultHearts <= 5) return "1-5";
        else if (defaultHearts <= 10) return "6-10";
        else if (defaultHearts <= 15) return "11-15";
        else if (defaultHearts <= 20) return "16-20";
        else return "20+";
      }
    }));

    // Maximum hearts setting
    metrics.addCustomChart(new SimplePie("maximum_hearts", new Callable<String>() {
      @Override
      public String call() throws Exception {
        // Same bucketing for the cap. For example, 25 reports "21-30", and anything above 50
        // reports "50+".
        int maxHearts = configManager.getConfig().getInt("hearts.maximum", 20);
        if (maxHearts <= 10) return "1-10";
        else if (maxHearts <= 20) return "11-20";
        else if (maxHearts <= 30) return "21-30";
        else if (maxHearts <= 50) return "31-50";
        else return "50+";
      }
    }));

    // Features enabled chart
    metrics.addCustomChart(new AdvancedPie("enabled_features", new Callable<Map<String, Integer>>() {
      @Override
      public Map<String, Integer> call() throws Exception {
        // Each enabled feature is added with a weight of 1, and disabled ones are left out rather
        // than given 0. Every feature defaults to enabled when its key is absent, except death
        // bans.
        Map<String, Integer> valueMap = new HashMap<>();

        if (configManager.getConfig().getBoolean("heart_item.enabled", true)) {
          valueMap.put("Heart Items", 1);
        }

        if (configManager.getConfig().getBoolean("crafting.enabled", true)) {
          valueMap.put("Heart Crafting", 1);
        }

        if (configManager.getConfig().getBoolean("beacons.enabled", true)) {
          valueMap.put("Beacons", 1);
        }

        if (configManager.getConfig().getBoolean("beacons.berserker.enabled", true)) {
          valueMap.put("Berserker Beacons", 1);
        }

        if (configManager.getConfig().getBoolean("beacons.regeneration.enabled", true)) {
          valueMap.put("Regeneration Beacons", 1);
        }

        if (configManager.getConfig().getBoolean("beacons.sacrificial.enabled", true)) {
          valueMap.put("Sacrificial Beacons", 1);
        }

        if (configManager.getConfig().getBoolean("death_bans.enabled", false)) {
          valueMap.put("Death Bans", 1);
        }

        return valueMap;
      }
    }));

    // PlaceholderAPI usage
    metrics.addCustomChart(new SimplePie("uses_placeholderapi", new Callable<String>() {
      @Override
      public String call() throws Exception {
        return Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null ? "Yes" : "No";
      }
    }));

    // WorldGuard usage
    metrics.addCustomChart(new SimplePie("uses_worldguard", new Callable<String>() {
      @Override
      public String call() throws Exception {
        // worldGuardManager is checked for null first, so the chart answers "No" instead of
        // throwing if it was never constructed.
        return worldGuardManager != null && worldGuardManager.isWorldGuardEnabled() ? "Yes" : "No";
      }
    }));

    // Total players registered (single line chart)
    metrics.addCustomChart(new SingleLineChart("total_players", new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // heartManager is set before metrics are created in onEnable, so it is non-null whenever
        // this callable runs.
        return heartManager.getTotalRegisteredPlayers();
      }
    }));

    // PvP gains setting
    metrics.addCustomChart(new SimplePie("pvp_heart_gains", new Callable<String>() {
      @Override
      public String call() throws Exception {
        boolean onlyPvpGains = configManager.getConfig().getBoolean("kill.only_pvp_gains", true);
        int heartsGained = configManager.getConfig().getInt("kill.hearts_gained_on_kill", 1);

        // only_pvp_gains is tested first, so false reports "All Kills" whatever the amount. When
        // it is true, 0 gives "Disabled", 1 gives "1 Heart", 2 or 3 give "2-3 Hearts", and 5 gives
        // "4+ Hearts".
        if (!onlyPvpGains) return "All Kills";
        else if (heartsGained == 0) return "Disabled";
        else if (heartsGained == 1) return "1 Heart";
        else if (heartsGained <= 3) return "2-3 Hearts";
        else return "4+ Hearts";
      }
    }));

    // Death heart loss setting
    metrics.addCustomChart(new SimplePie("heart_loss_on_death", new Callable<String>() {
      @Override
      public String call() throws Exception {
        int heartsLost = configManager.getConfig().getInt("death.hearts_lost_on_death", 1);
        int pvpHeartsLost = configManager.getConfig().getInt("death.hearts_lost_on_pvp_death", 1);

        // With PvE 1 and PvP 1 the result is "Same (1)". With 1 and 2 it is "Different
        // (PvE:1/PvP:2)". Only both at 0 gives "No Loss".
        if (heartsLost == 0 && pvpHeartsLost == 0) return "No Loss";
        else if (heartsLost == pvpHeartsLost) return "Same (" + heartsLost + ")";
        else return "Different (PvE:" + heartsLost + "/PvP:" + pvpHeartsLost + ")";
      }
    }));

    // Death bans feature
    metrics.addCustomChart(new SimplePie("death_bans_enabled", new Callable<String>() {
      @Override
      public String call() throws Exception {
        return configManager.getConfig().getBoolean("death_bans.enabled", false) ? "Yes" : "No";
      }
    }));
  }

  // Getters for managers
  public static Main getInstance() {
    // Returns null before onEnable has run.
    return instance;
  }

  public DatabaseManager getDatabaseManager() {
    return databaseManager;
  }

  public ConfigManager getConfigManager() {
    return configManager;
  }

  public MessageManager getMessageManager() {
    return messageManager;
  }

  public HeartManager getHeartManager() {
    return heartManager;
  }

  public CommandManager getCommandManager() {
    return commandManager;
  }

  public HeartItemManager getHeartItemManager() {
    return heartItemManager;
  }

  public MythicLifestealExpansion getPlaceholderExpansion() {
    return placeholderExpansion;
  }

  public CraftingHearts getCraftingHearts() {
    return craftingHearts;
  }

  public BeaconManager getBeaconManager() {
    return beaconManager;
  }

  public CraftingBeacons getCraftingBeacons() {
    return craftingBeacons;
  }

  public WorldGuardManager getWorldGuardManager() {
    return worldGuardManager;
  }

  public DeathBans getDeathBans() {
    return deathBans;
  }

  public Metrics getMetrics() {
    return metrics;
  }
}
