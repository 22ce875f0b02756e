/* Stand-in for the game server API (not the real server): only the members that the plug-in, bStats and the stand-in server call. */
package org.bukkit;

/** Only the materials that the plug-in and its config.yml name, and a few for trying it out. */
public enum Material {
    AIR, BEACON, NETHER_STAR, TOTEM_OF_UNDYING, DIAMOND, DIAMOND_BLOCK, EMERALD, EMERALD_BLOCK, GOLD_INGOT,
    GOLD_BLOCK, GOLDEN_APPLE, ENCHANTED_GOLDEN_APPLE, IRON_BLOCK, REDSTONE_BLOCK, NETHERITE_INGOT,
    NETHERITE_BLOCK, GHAST_TEAR, BLAZE_ROD, WITHER_SKELETON_SKULL, DRAGON_BREATH, STONE, DIRT
}
