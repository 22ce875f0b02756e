/*
 * Bans a player by name for a number of hours taken from their "lifesteal.ban.<hours>"
 * permissions, kicks them with the configured message and, if configured, broadcasts the ban. The
 * whole feature stays off unless "death_bans.enabled" is true.
 */
package Main;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class DeathBans {
    private final Main plugin;
    
    public DeathBans(Main plugin) {
        this.plugin = plugin;
    }
    
    public boolean isDeathBansEnabled() {
        return plugin.getConfigManager().getConfig().getBoolean("death_bans.enabled", false);
    }
    
    public void handleDeathBan(Player player) {
        if (!isDeathBansEnabled()) {
            return;
        }
        
        int banHours = getBanDuration(player);
        if (banHours <= 0) {
            return; // No ban if player has no permission
        }
        
        banPlayer(player, banHours);
    }
    
    /**
     * Tries 24 down to 1 and returns the first permission the player holds, so a player with both
     * lifesteal.ban.6 and lifesteal.ban.12 gets 12. With no such permission it returns 0, and no
     * ban follows.
     */
    private int getBanDuration(Player player) {
        // Check permissions in descending order (highest ban first)
        for (int hours = 24; hours >= 1; hours--) {
            if (player.hasPermission("lifesteal.ban." + hours)) {
                return hours;
            }
        }
        
        return 0; // No ban
    }
    
    private void banPlayer(Player player, int hours) {
        long banDurationMillis = TimeUnit.HOURS.toMillis(hours);
        // The expiry counts from now: 3 hours adds 10,800,000 ms to the current time.
        Date banExpiry = new Date(System.currentTimeMillis() + banDurationMillis);
        
        String banReason = plugin.getMessageManager().getMessage("death_bans.ban_reason")
            .replace("{hours}", String.valueOf(hours));
        
        Bukkit.getBanList(BanList.Type.NAME).addBan(
            player.getName(),
            banReason,
            banExpiry,
            "MythicLifesteal Death Ban System"
        );
        
        String kickMessage = plugin.getMessageManager().getMessage("death_bans.kick_message")
            .replace("{hours}", String.valueOf(hours))
            .replace("{expiry}", banExpiry.toString());
        
        player.kickPlayer(kickMessage);
        
        // Broadcast ban message if enabled
        if (plugin.getConfigManager().getConfig().getBoolean("death_bans.broadcast_bans", true)) {
            String broadcastMessage = plugin.getMessageManager().getMessage("death_bans.broadcast_message")
                .replace("{player}", player.getName())
                .replace("{hours}", String.valueOf(hours));
            
            plugin.getServer().broadcastMessage(broadcastMessage);
        }
        
        plugin.getLogger().info("Player " + player.getName() + " has been death banned for " + hours + " hours");
    }
    
    /**
     * True once the cached heart count is 1 or lower while death bans are enabled. It only reports
     * this and bans no one.
     */
    public boolean shouldPlayerBeBanned(Player player) {
        if (!isDeathBansEnabled()) {
            return false;
        }
        
        int currentHearts = plugin.getHeartManager().getPlayerHearts(player);
        return currentHearts <= 1; // Player will be banned when they reach 1 heart
    }
}
