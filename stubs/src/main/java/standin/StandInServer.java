// Part of the stand-in server (not the real game server): the server, plug-in loading, the console and main.
package standin;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.registry.SimpleFlagRegistry;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;
import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/** A small single-world server that runs plug-ins, driven by console lines. */
public class StandInServer implements Server {
    private static final String NO_PERMISSION = "I'm sorry, but you do not have permission to perform this command.";

    private final File root;
    private final Consumer<String> out;
    private final Set<String> without = new HashSet<>();
    private final Logger logger = Logger.getAnonymousLogger();
    private final StandInPluginManager pluginManager = new StandInPluginManager(this);
    private final StandInScheduler scheduler = new StandInScheduler(this);
    private final StandInItems itemFactory = new StandInItems();
    private final World world = new StandInWorld();
    private final CommandSender console = new Console();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final Map<PluginCommand, String> commandPermissions = new ConcurrentHashMap<>();
    private final Map<String, String> permissionDefaults = new ConcurrentHashMap<>();
    private final Map<String, StandInPlayer> known = new ConcurrentHashMap<>();
    private final List<StandInPlayer> online = new CopyOnWriteArrayList<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final NameBans bans = new NameBans();
    private boolean started;
    private boolean stopped;

    public StandInServer(File root, Consumer<String> out, Set<String> without) {
        this.root = root;
        this.out = out;
        without.forEach(name -> this.without.add(name.toLowerCase(Locale.ROOT)));
        SimpleFormatter formatter = new SimpleFormatter();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String message = formatter.formatMessage(record);
                print(record.getLoggerName() == null ? "[Server] " + message : message);
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
        Bukkit.setServer(this);
    }

    // ---- plug-ins and the server's life ----

    /** Loads the plug-in whose plugin.yml and classes that loader gives; throws when it cannot. */
    public void loadPlugin(ClassLoader loader) {
        URL yml = loader.getResource("plugin.yml");
        if (yml == null) {
            throw new IllegalArgumentException("No plugin.yml found");
        }
        loadPlugin(loader, yml);
    }

    /** Loads every root/plugins/*.jar in name order; a jar that fails prints an error line. */
    public void loadPluginJars() {
        File[] jars = new File(root, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) {
            return;
        }
        // Plug-ins load in file-name order, after the built-ins that start puts first. The depend,
        // softdepend and loadbefore entries of plugin.yml play no part in the order here, unlike
        // Bukkit, which orders loading by them.
        Arrays.sort(jars);
        for (File jar : jars) {
            try {
                URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader());
                URL yml = loader.findResource("plugin.yml");
                if (yml == null) {
                    throw new IllegalArgumentException("no plugin.yml");
                }
                loadPlugin(loader, yml);
            } catch (Throwable e) {
                print("[Server] Could not load plugins/" + jar.getName() + ": " + message(e));
            }
        }
    }

    private void loadPlugin(ClassLoader loader, URL yml) {
        PluginDescriptionFile description;
        try {
            URLConnection connection = yml.openConnection();
            connection.setUseCaches(false);
            try (InputStream in = connection.getInputStream()) {
                description = new PluginDescriptionFile(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read plugin.yml: " + e.getMessage(), e);
        }
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
            throw new IllegalStateException("Cannot create " + description.getMain() + ": " + message(e), e);
        }
        install(plugin, description, pluginManager.size());
    }

    private void install(JavaPlugin plugin, PluginDescriptionFile description, int index) {
        if (pluginManager.getPlugin(description.getName()) != null) {
            throw new IllegalStateException("A plug-in named " + description.getName() + " is already loaded");
        }
        plugin.init(this, description, new File(root, "plugins/" + description.getName()));
        pluginManager.add(index, plugin);
        String prefix = description.getName().toLowerCase(Locale.ROOT) + ":";
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            Map<String, Object> spec = entry.getValue();
            PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            command.setAliases(PluginDescriptionFile.list(spec.get("aliases")));
            if (spec.get("usage") != null) {
                command.setUsage(String.valueOf(spec.get("usage")));
            }
            if (spec.get("permission") != null) {
                commandPermissions.put(command, String.valueOf(spec.get("permission")));
            }
            List<String> labels = new ArrayList<>(command.getAliases());
            labels.add(0, entry.getKey());
            for (String label : labels) {
                commands.putIfAbsent(label.toLowerCase(Locale.ROOT), command);
                commands.put(prefix + label.toLowerCase(Locale.ROOT), command);
            }
        }
        for (Map.Entry<String, Map<String, Object>> entry : description.getPermissions().entrySet()) {
            permissionDefaults.put(entry.getKey().toLowerCase(Locale.ROOT), String.valueOf(entry.getValue().get("default")));
        }
    }

    private static PluginDescriptionFile builtIn(String name, Class<?> main) {
        String yml = "name: " + name + "\nversion: 1.0-standin\nmain: " + main.getName() + "\n";
        return new PluginDescriptionFile(new ByteArrayInputStream(yml.getBytes(StandardCharsets.UTF_8)));
    }

    /** Adds the built-in WorldGuard and PlaceholderAPI stand-ins (unless left out), then loads and enables every plug-in. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        int index = 0;
        if (!without.contains("worldguard")) {
            // A fresh run in the same JVM takes new flags again until WorldGuard enables.
            ((SimpleFlagRegistry) WorldGuard.getInstance().getFlagRegistry()).setInitialized(false);
            install(new WorldGuardPlugin(), builtIn("WorldGuard", WorldGuardPlugin.class), index++);
        }
        if (!without.contains("placeholderapi")) {
            install(new PlaceholderAPIPlugin(), builtIn("PlaceholderAPI", PlaceholderAPIPlugin.class), index);
        }
        Set<Plugin> failed = new HashSet<>();
        for (Plugin plugin : pluginManager.getPlugins()) {
            print("[" + plugin.getName() + "] Loading " + plugin.getDescription().getFullName());
            try {
                plugin.onLoad();
            } catch (Throwable e) {
                print("[Server] Error loading " + plugin.getName() + ": " + message(e));
                failed.add(plugin);
            }
        }
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (!failed.contains(plugin)) {
                pluginManager.enablePlugin(plugin);
            }
        }
    }

    /** Lets n ticks pass at once, running the tasks that come due in each. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            scheduler.tick();
        }
    }

    /** Disables the enabled plug-ins in reverse order; only the first call does anything. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        List<Plugin> plugins = Arrays.asList(pluginManager.getPlugins());
        Collections.reverse(plugins);
        plugins.forEach(pluginManager::disablePlugin);
        print("[Server] Stopped");
    }

    // ---- accessors for tests and the other stand-in classes ----

    /** Any player seen in this run (joined, opped or granted a node), online or not; null if none. */
    public StandInPlayer getKnownPlayer(String name) { return known.get(name.toLowerCase(Locale.ROOT)); }

    public World getWorld() { return world; }

    /** Sends one line to the output. */
    void print(String line) {
        synchronized (out) {
            out.accept(line);
        }
    }

    /** The plugin.yml default of a declared node for an op or non-op, or null when no plug-in declares it. */
    Boolean permissionDefault(String node, boolean op) {
        String value = permissionDefaults.get(node);
        if (value == null) {
            return null;
        }
        return switch (value.toLowerCase(Locale.ROOT).replace(" ", "").replace("_", "").replace("-", "")) {
            case "true" -> true;
            case "false" -> false;
            case "notop", "!op", "notoperator", "!operator" -> !op;
            // Any other value counts as op here, including the spellings "!admin" and "notadmin",
            // which Bukkit's PermissionDefault reads as not-op.
            default -> op;
        };
    }

    private StandInPlayer knownOrNew(String name) {
        return known.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new StandInPlayer(this, name));
    }

    /** The message of an exception (of its cause for reflection wrappers), or its class name when it has none. */
    static String message(Throwable e) {
        while (e instanceof InvocationTargetException && e.getCause() != null) {
            e = e.getCause();
        }
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }

    // ---- the Server API ----

    @Override
    public String getName() { return "StandIn"; }

    /**
     * This is a fixed text; a real server reports its own build here.
     */
    @Override
    public String getVersion() { return "1.21.4-standin"; }

    /**
     * Always false in this stub, where a real server returns its configured online mode.
     */
    @Override
    public boolean getOnlineMode() { return false; }

    @Override
    public Logger getLogger() { return logger; }

    /**
     * Returns a copy taken at call time, so later joins and quits do not show in it, unlike
     * Bukkit's live unmodifiable view.
     */
    @Override
    public List<StandInPlayer> getOnlinePlayers() { return List.copyOf(online); }

    /**
     * Matches only a full name, ignoring case. Bukkit also falls back to the online player whose
     * name best starts with the given text.
     */
    @Override
    public StandInPlayer getPlayer(String name) {
        for (StandInPlayer player : online) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public StandInPlayer getPlayer(UUID id) {
        for (StandInPlayer player : online) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    @Override
    @Deprecated
    public OfflinePlayer getOfflinePlayer(String name) {
        StandInPlayer player = getPlayer(name);
        if (player != null) {
            return player;
        }
        StandInPlayer seen = getKnownPlayer(name);
        return new StandInPlayer.Offline(this, seen != null ? seen.getName() : name);
    }

    @Override
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }

    @Override
    public StandInPluginManager getPluginManager() { return pluginManager; }

    @Override
    public StandInScheduler getScheduler() { return scheduler; }

    /**
     * Only the NAME list exists in this stub; every other type gives null here, where Bukkit
     * returns a list for each type.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BanList<?>> T getBanList(BanList.Type type) { return type == BanList.Type.NAME ? (T) bans : null; }

    @Override
    public boolean addRecipe(Recipe recipe) {
        if (!(recipe instanceof Keyed keyed)) {
            throw new IllegalArgumentException("Recipe has no key: " + recipe);
        }
        synchronized (recipes) {
            if (recipes.containsKey(keyed.getKey())) {
                throw new IllegalStateException("Duplicate recipe ignored with ID " + keyed.getKey());
            }
            recipes.put(keyed.getKey(), recipe);
        }
        return true;
    }

    @Override
    public boolean removeRecipe(NamespacedKey key) {
        synchronized (recipes) {
            return recipes.remove(key) != null;
        }
    }

    @Override
    public Iterator<Recipe> recipeIterator() { return recipes.values().iterator(); }

    @Override
    public StandInItems getItemFactory() { return itemFactory; }

    /**
     * Only one output line is printed and no online player is sent the message, unlike Bukkit,
     * which delivers it to each recipient. The online count is still returned.
     */
    @Override
    public int broadcastMessage(String message) {
        print("[broadcast] " + message);
        return online.size();
    }

    // ---- the console ----

    /** An error in a console line: printed as "[Server] message". */
    private static final class BadLine extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadLine(String message) {
            super(message);
        }
    }

    /** Runs one console line now on the calling thread; never throws. */
    public void runLine(String line) {
        try {
            execute(line == null ? "" : line.stripLeading());
        } catch (BadLine e) {
            print("[Server] " + e.getMessage());
        } catch (Throwable e) {
            print("[Server] Error in line \"" + line + "\": " + message(e));
        }
    }

    private void execute(String line) {
        if (line.isBlank()) {
            return;
        }
        String[] w = line.trim().split("\\s+");
        switch (w[0].toLowerCase(Locale.ROOT)) {
            case "as" -> dispatch(online(need(w, 3, "as <player> <command line>")[1]), after(line, 2));
            case "tab" -> {
                need(w, 3, "tab <player|console> <command line>");
                tab(w[1].equalsIgnoreCase("console") ? console : online(w[1]), after(line, 2));
            }
            case "join" -> join(need(w, 2, "join <player>")[1]);
            case "quit" -> quit(online(need(w, 2, "quit <player>")[1]));
            case "op" -> {
                StandInPlayer player = knownOrNew(need(w, 2, "op <player>")[1]);
                player.setOp(true);
                print("[Server] Made " + player.getName() + " an operator");
            }
            case "perm" -> {
                StandInPlayer player = knownOrNew(need(w, 3, "perm <player> <node>")[1]);
                player.grant(w[2]);
                print("[Server] Granted " + w[2] + " to " + player.getName());
            }
            case "tp" -> {
                StandInPlayer player = online(need(w, 5, "tp <player> <x> <y> <z>")[1]);
                player.teleport(new Location(world, number(w[2]), number(w[3]), number(w[4])));
                print("[Server] Teleported " + player.getName() + " to " + w[2] + " " + w[3] + " " + w[4]);
            }
            case "kill" -> kill(online(need(w, 2, "kill <victim> [killer]")[1]), w.length > 2 ? online(w[2]) : null);
            case "use" -> use(online(need(w, 3, "use <player> <slot>")[1]), slot(w[2]));
            case "craft" -> craft(online(need(w, 3, "craft <player> <namespace:key>")[1]), w[2]);
            case "place" -> {
                StandInPlayer player = online(need(w, 6, "place <player> <slot> <x> <y> <z>")[1]);
                place(player, slot(w[2]), (int) Math.floor(number(w[3])), (int) Math.floor(number(w[4])),
                    (int) Math.floor(number(w[5])));
            }
            case "inv" -> inv(need(w, 2, "inv <player>")[1]);
            case "recipes" -> recipes();
            case "region" -> region(need(w, 10, "region <name> <x1> <y1> <z1> <x2> <y2> <z2> <flag> <true|false>"));
            case "papi" -> papi(need(w, 3, "papi <player> <text>")[1], after(line, 2));
            case "bans" -> bans();
            case "tick" -> {
                int n = (int) number(need(w, 2, "tick <n>")[1]);
                if (n < 0 || n != number(w[1])) {
                    throw new BadLine("Bad number: " + w[1]);
                }
                tick(n);
            }
            case "stop" -> stop();
            default -> dispatch(console, line);
        }
    }

    private static String[] need(String[] words, int count, String usage) {
        if (words.length < count) {
            throw new BadLine("Missing argument. Usage: " + usage);
        }
        return words;
    }

    /** The rest of the line after its first n words, as typed (trailing spaces kept). */
    private static String after(String line, int n) {
        int i = 0;
        for (int k = 0; k < n; k++) {
            while (i < line.length() && line.charAt(i) != ' ') {
                i++;
            }
            while (i < line.length() && line.charAt(i) == ' ') {
                i++;
            }
        }
        return line.substring(i);
    }

    private static double number(String text) {
        try {
            double value = Double.parseDouble(text);
            if (Double.isFinite(value)) {
                return value;
            }
        } catch (NumberFormatException ignored) {
            // reported below
        }
        throw new BadLine("Bad number: " + text);
    }

    private static int slot(String text) {
        try {
            int slot = Integer.parseInt(text);
            if (slot >= 0 && slot < 36) {
                return slot;
            }
        } catch (NumberFormatException ignored) {
            // reported below
        }
        throw new BadLine("Bad slot: " + text + " (0-35)");
    }

    private StandInPlayer online(String name) {
        StandInPlayer player = getPlayer(name);
        if (player == null) {
            throw new BadLine("Unknown player: " + name + (getKnownPlayer(name) != null ? " (not online)" : ""));
        }
        return player;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        String label = parts[0].toLowerCase(Locale.ROOT);
        PluginCommand command = getPluginCommand(label);
        if (command == null) {
            throw new BadLine("Unknown command: " + label);
        }
        String permission = commandPermissions.get(command);
        if (permission != null && !sender.hasPermission(permission)) {
            sender.sendMessage(NO_PERMISSION);
            return;
        }
        try {
            command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable e) {
            print("[Server] Error running /" + label + ": " + message(e));
        }
    }

    private void tab(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        String label = parts[0].toLowerCase(Locale.ROOT);
        PluginCommand command = getPluginCommand(label);
        if (command == null) {
            throw new BadLine("Unknown command: " + label);
        }
        String[] args = parts.length > 1 ? Arrays.copyOfRange(parts, 1, parts.length) : new String[] {""};
        List<String> completions;
        try {
            completions = command.tabComplete(sender, label, args);
        } catch (Throwable e) {
            print("[Server] Error tab-completing /" + label + ": " + message(e));
            return;
        }
        print("[tab] " + String.join(", ", completions == null ? List.of() : completions));
    }

    private void join(String name) {
        BanEntry<?> ban = bans.getBanEntry(name);
        if (ban != null) {
            StandInPlayer seen = getKnownPlayer(name);
            print("[kick " + (seen != null ? seen.getName() : name) + "] "
                + (ban.getReason() != null ? ban.getReason() : "You are banned from this server."));
            return;
        }
        StandInPlayer player = knownOrNew(name);
        if (player.isOnline()) {
            throw new BadLine(player.getName() + " is already online");
        }
        player.setOnline(true);
        online.add(player);
        print("[Server] " + player.getName() + " joined");
        pluginManager.callEvent(new PlayerJoinEvent(player, player.getName() + " joined the game"));
    }

    /** Fires the quit event while the player is still online, then takes them off. */
    void quit(StandInPlayer player) {
        if (!player.isOnline()) {
            return;
        }
        pluginManager.callEvent(new PlayerQuitEvent(player, player.getName() + " left the game"));
        online.remove(player);
        player.setOnline(false);
        print("[Server] " + player.getName() + " left");
    }

    private void kill(StandInPlayer victim, StandInPlayer killer) {
        victim.setKiller(killer);
        try {
            victim.setHealth(0);
            pluginManager.callEvent(new PlayerDeathEvent(victim, new ArrayList<>(), 0, victim.getName() + " died"));
        } finally {
            victim.setKiller(null);
            victim.respawn();
        }
        print("[Server] " + victim.getName() + (killer == null ? " died" : " was slain by " + killer.getName()));
    }

    private ItemStack stackIn(StandInPlayer player, int slot) {
        ItemStack stack = player.getInventory().getItem(slot);
        if (stack == null) {
            throw new BadLine("Slot " + slot + " of " + player.getName() + " is empty");
        }
        return stack;
    }

    private void use(StandInPlayer player, int slot) {
        ItemStack stack = stackIn(player, slot);
        pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, stack, null));
        player.getInventory().getItem(slot); // clears the slot if the stack is used up
    }

    private void craft(StandInPlayer player, String keyText) {
        Recipe recipe;
        try {
            int colon = keyText.indexOf(':');
            NamespacedKey key = colon < 0 ? NamespacedKey.minecraft(keyText)
                : new NamespacedKey(keyText.substring(0, colon), keyText.substring(colon + 1));
            synchronized (recipes) {
                recipe = recipes.get(key);
            }
        } catch (IllegalArgumentException e) {
            recipe = null;
        }
        if (recipe == null) {
            throw new BadLine("Unknown recipe: " + keyText);
        }
        CraftItemEvent event = new CraftItemEvent(recipe, player, recipe.getResult());
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            print("[Server] craft cancelled");
            return;
        }
        if (event.getCurrentItem() != null) {
            player.getInventory().addItem(event.getCurrentItem());
        }
        print("[Server] " + player.getName() + " crafted " + ((Keyed) recipe).getKey());
    }

    private void place(StandInPlayer player, int slot, int x, int y, int z) {
        ItemStack stack = stackIn(player, slot);
        Material type = stack.getType();
        BlockPlaceEvent event = new BlockPlaceEvent(new PlacedBlock(new Location(world, x, y, z), type), stack, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            print("[Server] placement cancelled");
            return;
        }
        stack.setAmount(stack.getAmount() - 1);
        player.getInventory().getItem(slot); // clears the slot at 0
        print("[Server] " + player.getName() + " placed " + type + " at " + x + " " + y + " " + z);
    }

    private void inv(String name) {
        StandInPlayer player = getKnownPlayer(name);
        if (player == null) {
            throw new BadLine("Unknown player: " + name);
        }
        String prefix = "[inv " + player.getName() + "] ";
        boolean empty = true;
        for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack == null) {
                continue;
            }
            empty = false;
            StringBuilder line = new StringBuilder(prefix + "slot " + slot + ": " + stack.getType() + " x" + stack.getAmount());
            if (stack.hasItemMeta()) {
                var meta = stack.getItemMeta();
                if (meta.hasDisplayName()) {
                    line.append(" name=\"").append(meta.getDisplayName()).append('"');
                }
                if (meta.hasLore()) {
                    line.append(" lore=").append(meta.getLore());
                }
            }
            print(line.toString());
        }
        if (empty) {
            print(prefix + "empty");
        }
    }

    private void recipes() {
        List<Recipe> all;
        synchronized (recipes) {
            all = new ArrayList<>(recipes.values());
        }
        if (all.isEmpty()) {
            print("[recipe] none");
        }
        for (Recipe recipe : all) {
            ItemStack result = recipe.getResult();
            String detail;
            if (recipe instanceof ShapedRecipe shaped) {
                detail = "shaped rows " + Arrays.toString(shaped.getShape()) + ", ingredients " + new TreeMap<>(shaped.getIngredientMap());
            } else if (recipe instanceof ShapelessRecipe shapeless) {
                detail = "shapeless ingredients " + shapeless.getIngredientList().stream().map(ItemStack::getType).toList();
            } else {
                detail = recipe.getClass().getSimpleName();
            }
            print("[recipe] " + ((Keyed) recipe).getKey() + " -> " + result.getType() + " x" + result.getAmount() + " (" + detail + ")");
        }
    }

    private void region(String[] w) {
        if (pluginManager.getPlugin("WorldGuard") == null) {
            throw new BadLine("WorldGuard is not present");
        }
        Flag<?> flag = WorldGuard.getInstance().getFlagRegistry().get(w[8]);
        if (flag == null) {
            throw new BadLine("Unknown flag: " + w[8]);
        }
        int[] corner1 = {(int) Math.floor(number(w[2])), (int) Math.floor(number(w[3])), (int) Math.floor(number(w[4]))};
        int[] corner2 = {(int) Math.floor(number(w[5])), (int) Math.floor(number(w[6])), (int) Math.floor(number(w[7]))};
        Object value;
        try {
            value = setRegionFlag(w[1], corner1, corner2, flag, w[9]);
        } catch (IllegalArgumentException e) {
            throw new BadLine("Bad value for " + flag.getName() + ": " + e.getMessage());
        }
        print("[Server] region " + w[1] + ": " + flag.getName() + " = " + value);
    }

    private static <V> V setRegionFlag(String region, int[] corner1, int[] corner2, Flag<V> flag, String input) {
        V value = flag.parseInput(input);
        WorldGuard.getInstance().getPlatform().getRegionContainer().setRegionFlag(region, "world", corner1, corner2, flag, value);
        return value;
    }

    private void papi(String name, String text) {
        if (pluginManager.getPlugin("PlaceholderAPI") == null) {
            throw new BadLine("PlaceholderAPI is not present");
        }
        print("[papi] " + PlaceholderAPI.setPlaceholders(getOfflinePlayer(name), text));
    }

    private void bans() {
        List<Ban> all = bans.entries();
        if (all.isEmpty()) {
            print("[ban] none");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Ban ban : all) {
            print("[ban] " + ban.target + ": " + ban.reason + " ("
                + (ban.expires == null ? "forever" : "until " + format.format(ban.expires)) + ") by " + ban.source);
        }
    }

    // ---- small parts ----

    private final class Console implements CommandSender {
        @Override
        public void sendMessage(String message) { print("[to CONSOLE] " + message); }

        @Override
        public boolean hasPermission(String name) { return true; }

        @Override
        public String getName() { return "CONSOLE"; }
    }

    private static final class StandInWorld implements World {
        @Override
        public String getName() { return "world"; }

        @Override
        public String toString() { return "World{world}"; }
    }

    private record PlacedBlock(Location location, Material type) implements Block {
        @Override
        public Location getLocation() { return location.clone(); }

        @Override
        public Material getType() { return type; }
    }

    /** One ban; a null expiry means forever. */
    public static final class Ban implements BanEntry<String> {
        private final String target;
        private final String reason;
        private final Date expires;
        private final String source;

        private Ban(String target, String reason, Date expires, String source) {
            this.target = target;
            this.reason = reason;
            this.expires = expires == null ? null : new Date(expires.getTime());
            this.source = source;
        }

        @Override
        public String getReason() { return reason; }

        private boolean expired() { return expires != null && !expires.after(new Date()); }
    }

    /** The NAME ban list, keyed by lowercased name; expired entries are dropped when looked at. */
    private static final class NameBans implements BanList<String> {
        private final Map<String, Ban> entries = new LinkedHashMap<>();

        @Override
        public synchronized Ban addBan(String target, String reason, Date expires, String source) {
            Ban ban = new Ban(target, reason, expires, source);
            entries.put(target.toLowerCase(Locale.ROOT), ban);
            return ban;
        }

        @Override
        public synchronized Ban getBanEntry(String target) {
            String key = target.toLowerCase(Locale.ROOT);
            Ban ban = entries.get(key);
            if (ban != null && ban.expired()) {
                entries.remove(key);
                return null;
            }
            return ban;
        }

        synchronized List<Ban> entries() {
            entries.values().removeIf(Ban::expired);
            return new ArrayList<>(entries.values());
        }
    }

    // ---- running from the command line ----

    public static void main(String[] args) {
        Set<String> without = new HashSet<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--without") && i + 1 < args.length) {
                without.add(args[++i]);
            } else {
                System.err.println("Usage: java -jar standin-server.jar [--without WorldGuard] [--without PlaceholderAPI]");
                System.exit(2);
            }
        }
        StandInServer server = new StandInServer(new File(System.getProperty("user.dir")), line -> {
            System.out.println(line);
            System.out.flush();
        }, without);
        server.loadPluginJars();
        server.start();

        ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<>();
        AtomicBoolean endOfInput = new AtomicBoolean();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    queue.add(line);
                }
            } catch (IOException ignored) {
                // treated as the end of input
            }
            endOfInput.set(true);
        }, "console-reader");
        reader.setDaemon(true);
        reader.start();

        long nextTick = System.nanoTime();
        while (true) {
            server.tick(1);
            boolean ended = endOfInput.get(); // read before polling: every line is queued by then
            String line = queue.poll();
            if (line != null) {
                server.print("> " + line);
                server.runLine(line);
                if (line.trim().equalsIgnoreCase("stop")) {
                    break;
                }
            } else if (ended) {
                break;
            }
            nextTick += 50_000_000L;
            long wait = nextTick - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        server.stop();
        System.exit(0);
    }
}
