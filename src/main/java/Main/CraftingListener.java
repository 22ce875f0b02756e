package Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Gates crafting of heart items by CraftingHearts' cooldown and limit. Other crafts are left alone.
 */
public class CraftingListener implements Listener {
    private final Main plugin;

    public CraftingListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onCraftItem(CraftItemEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }
        ItemStack result = event.getRecipe().getResult();
        if (!plugin.getHeartItemManager().isHeartItem(result)) {
            return;
        }

        Player player = (Player) event.getWhoClicked();
        // Checked before onHeartCrafted records this craft. A refused craft is cancelled, so no
        // item comes of it, and onHeartCrafted tells the player why.
        if (!plugin.getCraftingHearts().canCraftHeart(player)) {
            event.setCancelled(true);
        }
        plugin.getCraftingHearts().onHeartCrafted(player, result);
    }
}
