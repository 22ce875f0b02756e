package Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Right-clicking with a heart item redeems one of it where the region allows heart items.
 */
public class HeartItemListener implements Listener {
    private final Main plugin;

    public HeartItemListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        ItemStack item = event.getItem();
        if (!plugin.getHeartItemManager().isHeartItem(item)) {
            return;
        }

        // The click never acts as the item's own material, whether or not the heart is redeemed.
        event.setCancelled(true);
        Player player = event.getPlayer();
        if (!plugin.getHeartManager().canUseHeartItems(player)) {
            plugin.getMessageManager().sendMessage(player, "heart_item.use_disabled_region");
            return;
        }
        plugin.getHeartItemManager().consumeHeartItem(player, item);
    }
}
