/*
 * Bukkit listener that loads a player's heart data when they join and, when they quit, ends their
 * beacons before unloading their hearts, reaching both managers through the plugin.
 */
package Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerJoinListener implements Listener {
    private final Main plugin;

    public PlayerJoinListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // The heart manager is looked up from the plugin on each event rather than kept from
        // construction.
        plugin.getHeartManager().loadPlayerHearts(event.getPlayer());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Beacons end first, so borrowed or drained hearts are settled before the save.
        plugin.getBeaconManager().cleanupPlayerBeacons(event.getPlayer());
        plugin.getHeartManager().unloadPlayer(event.getPlayer());
    }
}
