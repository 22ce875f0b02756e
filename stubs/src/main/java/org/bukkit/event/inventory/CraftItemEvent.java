/* Stand-in for the game server API (not the real server): only the members that the plug-in, bStats and the stand-in server call. */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

public class CraftItemEvent extends Event implements Cancellable {
    private final Recipe recipe;
    private final HumanEntity whoClicked;
    private final ItemStack currentItem;
    private boolean cancelled;

    public CraftItemEvent(Recipe recipe, HumanEntity whoClicked, ItemStack currentItem) {
        this.recipe = recipe;
        this.whoClicked = whoClicked;
        this.currentItem = currentItem;
    }

    public Recipe getRecipe() { return recipe; }

    public HumanEntity getWhoClicked() { return whoClicked; }

    public ItemStack getCurrentItem() { return currentItem; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
