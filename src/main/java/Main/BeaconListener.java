package Main;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Placing a beacon item starts its beacon. A placement that the region or BeaconManager refuses
 * is cancelled, so the player keeps the item.
 */
public class BeaconListener implements Listener {
    private final Main plugin;

    public BeaconListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        ItemStack item = event.getItemInHand();
        if (!plugin.getBeaconManager().isBeaconItem(item)) {
            return;
        }

        Player player = event.getPlayer();
        Location location = event.getBlockPlaced().getLocation();
        if (!plugin.getWorldGuardManager().isBeaconPlacementEnabled(location)) {
            event.setCancelled(true);
            plugin.getMessageManager().sendMessage(player, "beacons.placement_disabled_region");
            return;
        }
        if (!plugin.getBeaconManager().placeBeacon(player, item, location)) {
            event.setCancelled(true);
        }
    }
}
