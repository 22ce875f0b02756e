// Part of the stand-in server (not the real game server): a player with inventory and max health, and offline players.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** One object per player name for a whole run: inventory, location, max health, op and permissions survive quit/join. */
public final class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID uniqueId;
    private final Inventory inventory = new Inventory();
    private final MaxHealth maxHealth = new MaxHealth();
    private final Set<String> granted = ConcurrentHashMap.newKeySet();
    private volatile boolean online;
    private volatile boolean op;
    private volatile double health = 20;
    private volatile Location location;
    private volatile Player killer;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        this.uniqueId = offlineUuid(name);
        this.location = new Location(server.getWorld(), 0.5, 64, 0.5);
    }

    /** The UUID that an offline-mode server gives a name. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() { return name; }

    @Override
    public UUID getUniqueId() { return uniqueId; }

    @Override
    public boolean isOnline() { return online; }

    @Override
    public Player getPlayer() { return online ? this : null; }

    @Override
    public void sendMessage(String message) { server.print("[to " + name + "] " + message); }

    @Override
    public boolean hasPermission(String node) {
        String key = node.toLowerCase(Locale.ROOT);
        if (granted.contains(key)) {
            return true;
        }
        Boolean byDefault = server.permissionDefault(key, op);
        return byDefault != null ? byDefault : op;
    }

    @Override
    public Location getLocation() { return location.clone(); }

    @Override
    public World getWorld() { return location.getWorld(); }

    /**
     * Only MAX_HEALTH has an instance here and any other attribute gives null, whereas the game
     * gives an instance for each attribute a player has.
     */
    @Override
    public AttributeInstance getAttribute(Attribute attribute) { return attribute == Attribute.MAX_HEALTH ? maxHealth : null; }

    @Override
    public double getHealth() { return health; }

    @Override
    public void setHealth(double health) {
        double max = getMaxHealth();
        if (!(health >= 0 && health <= max)) {
            throw new IllegalArgumentException("Health value (" + health + ") must be between 0 and " + max);
        }
        this.health = health;
    }

    @Override
    @Deprecated
    public double getMaxHealth() { return maxHealth.getValue(); }

    @Override
    public Player getKiller() { return killer; }

    @Override
    public Inventory getInventory() { return inventory; }

    @Override
    @Deprecated
    public void kickPlayer(String message) {
        if (online) {
            server.print("[kick " + name + "] " + message);
            server.quit(this);
        }
    }

    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
        server.print("[sound " + name + "] " + sound);
    }

    @Override
    public String toString() { return "StandInPlayer{name=" + name + "}"; }

    void setOnline(boolean online) { this.online = online; }

    void setOp(boolean op) { this.op = op; }

    void grant(String node) { granted.add(node.toLowerCase(Locale.ROOT)); }

    void teleport(Location to) { this.location = to.clone(); }

    void setKiller(Player killer) { this.killer = killer; }

    void respawn() { this.health = getMaxHealth(); }

    /** Lowering the max clamps the health to it, as the game does. */
    private final class MaxHealth implements AttributeInstance {
        private volatile double base = 20;

        @Override
        public Attribute getAttribute() { return Attribute.MAX_HEALTH; }

        @Override
        public double getBaseValue() { return base; }

        @Override
        public void setBaseValue(double value) {
            this.base = value;
            if (health > value) {
                health = Math.max(0, value);
            }
        }

        /**
         * The base value comes back unchanged; the game's value also applies the attribute's
         * modifiers.
         */
        @Override
        public double getValue() { return base; }
    }

    /** 36 slots. getItem gives the stored stack itself. */
    public static final class Inventory implements PlayerInventory {
        /**
         * Only the 36 main slots, so getSize gives 36 and getContents 36 entries; the game's
         * player inventory also counts the four armour slots and the off hand, 41 in all.
         */
        private final ItemStack[] slots = new ItemStack[36];

        @Override
        public int getSize() { return slots.length; }

        @Override
        public ItemStack getItem(int index) {
            ItemStack stack = slots[index];
            if (stack != null && (stack.getAmount() <= 0 || stack.getType() == Material.AIR)) {
                slots[index] = null;
                return null;
            }
            return stack;
        }

        @Override
        public void setItem(int index, ItemStack item) {
            slots[index] = item == null || item.getAmount() <= 0 || item.getType() == Material.AIR ? null : item.clone();
        }

        @Override
        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            HashMap<Integer, ItemStack> leftovers = new HashMap<>();
            for (int i = 0; i < items.length; i++) {
                ItemStack item = Objects.requireNonNull(items[i], "Item cannot be null");
                if (item.getType() == Material.AIR) {
                    continue;
                }
                int rest = item.getAmount();
                for (int s = 0; s < slots.length && rest > 0; s++) {
                    ItemStack have = getItem(s);
                    if (have != null && have.isSimilar(item) && have.getAmount() < have.getMaxStackSize()) {
                        int moved = Math.min(rest, have.getMaxStackSize() - have.getAmount());
                        have.setAmount(have.getAmount() + moved);
                        rest -= moved;
                    }
                }
                for (int s = 0; s < slots.length && rest > 0; s++) {
                    if (getItem(s) == null) {
                        ItemStack put = item.clone();
                        put.setAmount(Math.min(rest, put.getMaxStackSize()));
                        slots[s] = put;
                        rest -= put.getAmount();
                    }
                }
                if (rest > 0) {
                    ItemStack left = item.clone();
                    left.setAmount(rest);
                    leftovers.put(i, left);
                }
            }
            return leftovers;
        }

        @Override
        public void remove(ItemStack item) {
            for (int s = 0; s < slots.length; s++) {
                if (item != null && item.equals(getItem(s))) {
                    slots[s] = null;
                }
            }
        }

        @Override
        public int firstEmpty() {
            for (int s = 0; s < slots.length; s++) {
                if (getItem(s) == null) {
                    return s;
                }
            }
            return -1;
        }

        @Override
        public ItemStack[] getContents() {
            for (int s = 0; s < slots.length; s++) {
                getItem(s);
            }
            return Arrays.copyOf(slots, slots.length);
        }

    }

    /** A player by name who is not online when asked for; asks the server again when used. */
    static final class Offline implements OfflinePlayer {
        private final StandInServer server;
        private final String name;
        private final UUID uniqueId;

        Offline(StandInServer server, String name) {
            this.server = server;
            this.name = name;
            this.uniqueId = offlineUuid(name);
        }

        @Override
        public String getName() { return name; }

        @Override
        public UUID getUniqueId() { return uniqueId; }

        @Override
        public boolean isOnline() { return getPlayer() != null; }

        @Override
        public Player getPlayer() { return server.getPlayer(uniqueId); }

        @Override
        public boolean equals(Object o) { return o instanceof Offline other && uniqueId.equals(other.uniqueId); }

        @Override
        public int hashCode() { return uniqueId.hashCode(); }

        @Override
        public String toString() { return "OfflinePlayer{name=" + name + "}"; }
    }
}
