/* Stand-in for the WorldGuard plug-in API (not the real WorldGuard): only the members that the plug-in and the stand-in server call. */
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.registry.SimpleFlagRegistry;
import java.util.UUID;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
    private static WorldGuardPlugin inst;

    public WorldGuardPlugin() {
        inst = this;
        WorldGuard.getInstance().getPlatform().getRegionContainer().clear();
    }

    public static WorldGuardPlugin inst() { return inst; }

    @Override
    public void onEnable() {
        // As WorldGuard does, no new flags are taken once it is enabled.
        ((SimpleFlagRegistry) WorldGuard.getInstance().getFlagRegistry()).setInitialized(true);
    }

    public LocalPlayer wrapPlayer(Player player) {
        return new LocalPlayer() {
            @Override
            public String getName() { return player.getName(); }

            @Override
            public UUID getUniqueId() { return player.getUniqueId(); }
        };
    }
}
