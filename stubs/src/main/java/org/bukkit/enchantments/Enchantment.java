/* Stand-in for the game server API (not the real server): only the members that the plug-in, bStats and the stand-in server call. */
package org.bukkit.enchantments;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public abstract class Enchantment implements Keyed {
    public static final Enchantment LUCK_OF_THE_SEA = of("luck_of_the_sea");

    private static Enchantment of(String key) {
        NamespacedKey namespacedKey = NamespacedKey.minecraft(key);
        return new Enchantment() {
            @Override
            public NamespacedKey getKey() { return namespacedKey; }
        };
    }

    @Override
    public String toString() { return getKey().toString(); }
}
