// Part of the stand-in server (not the real game server): item meta, persistent data and the item factory.
package standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** Makes empty item metas; holds the meta and persistent data container classes. */
public final class StandInItems implements ItemFactory {
    @Override
    public ItemMeta getItemMeta(Material material) {
        // A null material gives null here as AIR does, whereas the game's item factory rejects a
        // null material with an exception.
        return material == null || material == Material.AIR ? null : new Meta();
    }

    /** Display name, lore, enchantments, flags and persistent data of an item. */
    public static final class Meta implements ItemMeta {
        private String displayName;
        private List<String> lore;
        private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
        private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
        private final DataContainer data = new DataContainer();

        @Override
        public boolean hasDisplayName() { return displayName != null; }

        @Override
        public String getDisplayName() { return displayName; }

        @Override
        public void setDisplayName(String name) { this.displayName = name; }

        @Override
        public boolean hasLore() { return lore != null; }

        @Override
        public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }

        @Override
        public void setLore(List<String> lore) {
            this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
        }

        @Override
        public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
            // Every level is stored and true is returned, whatever ignoreLevelRestriction says; in
            // the game a level outside the enchantment's range without that flag is refused with
            // false, and false also comes back when the same level was already set.
            enchants.put(Objects.requireNonNull(ench, "enchantment"), level);
            return true;
        }

        @Override
        public void addItemFlags(ItemFlag... itemFlags) { flags.addAll(List.of(itemFlags)); }

        @Override
        public PersistentDataContainer getPersistentDataContainer() { return data; }

        @Override
        public Meta clone() {
            Meta copy = new Meta();
            copy.displayName = displayName;
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants.putAll(enchants);
            copy.flags.addAll(flags);
            copy.data.values.putAll(data.values);
            return copy;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Meta m && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && enchants.equals(m.enchants) && flags.equals(m.flags) && data.equals(m.data);
        }

        @Override
        public int hashCode() { return Objects.hash(displayName, lore, enchants, flags, data); }

        @Override
        public String toString() {
            List<String> parts = new ArrayList<>();
            if (displayName != null) parts.add("name=\"" + displayName + "\"");
            if (lore != null) parts.add("lore=" + lore);
            if (!enchants.isEmpty()) parts.add("enchants=" + enchants);
            if (!flags.isEmpty()) parts.add("flags=" + flags);
            if (!data.isEmpty()) parts.add("data=" + data);
            return "ItemMeta{" + String.join(", ", parts) + "}";
        }
    }

    /** Values stored by key; primitive and complex types are the same in the stand-in API. */
    public static final class DataContainer implements PersistentDataContainer {
        private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

        @Override
        public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
            Objects.requireNonNull(key, "key");
            if (!type.getComplexType().isInstance(value)) {
                throw new IllegalArgumentException("The value " + value + " is not a " + type.getComplexType().getSimpleName());
            }
            values.put(key, value);
        }

        @Override
        public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
            Object value = values.get(key);
            return value != null && type.getPrimitiveType().isInstance(value);
        }

        @Override
        public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
            return has(key, type) ? type.getComplexType().cast(values.get(key)) : null;
        }

        @Override
        public Set<NamespacedKey> getKeys() { return new LinkedHashSet<>(values.keySet()); }

        @Override
        public void remove(NamespacedKey key) { values.remove(key); }

        @Override
        public boolean isEmpty() { return values.isEmpty(); }

        @Override
        public boolean equals(Object o) { return o instanceof DataContainer d && values.equals(d.values); }

        @Override
        public int hashCode() { return values.hashCode(); }

        @Override
        public String toString() { return values.toString(); }
    }
}
