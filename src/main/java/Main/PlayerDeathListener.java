package Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Listener for player death events to handle heart loss and gains
 */
public class PlayerDeathListener implements Listener {

  private final Main plugin;

  public PlayerDeathListener(Main plugin) {
    this.plugin = plugin;
  }

  @EventHandler
  public void onPlayerDeath(PlayerDeathEvent event) {
    // The ban decision is taken before any hearts are removed, so it sees the count from before
    // this death. The ban itself runs one tick later, after the heart changes and after this event
    // has returned.
    Player victim = event.getEntity();
    // getKiller is null when no player caused the death, which sends it to handleRegularDeath.
    Player killer = victim.getKiller();

    // Check whether the victim should be banned for this death
    boolean shouldBeBanned = plugin.getDeathBans().shouldPlayerBeBanned(victim);

    // Handle heart mechanics; no hearts change where the region turns lifesteal off for the victim
    if (!plugin.getHeartManager().isLifestealEnabled(victim)) {
      // Only the ban below still applies.
    } else if (killer != null) {
      // Player killed by another player
      handlePvPDeath(victim, killer);
    } else {
      // Player died to other causes (environment, mobs, etc.)
      handleRegularDeath(victim);
    }

    // Handle ban logic after heart processing
    if (shouldBeBanned) {
      // Schedule the ban to execute a single tick after death
      plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
        plugin.getDeathBans().handleDeathBan(victim);
      }, 1L); // 1 tick delay
    }
  }

  /**
   * Handles player death from another player
   * @param victim The player who died
   * @param killer The player who killed them
   */
  private void handlePvPDeath(Player victim, Player killer) {
    // Both amounts are read on every death, so config changes apply without a restart.
    int heartsLostOnPvpDeath = plugin.getConfigManager().getConfig().getInt("death.hearts_lost_on_pvp_death", 1);
    int heartsGainedOnKill = plugin.getConfigManager().getConfig().getInt("kill.hearts_gained_on_kill", 1);

    // Remove hearts from victim
    plugin.getHeartManager().removeHeartsFromPvP(victim, heartsLostOnPvpDeath);
    // Read after the removal, so the message shows the count the victim is left with.
    int victimHearts = plugin.getHeartManager().getPlayerHearts(victim);

    // Add hearts to killer
    plugin.getHeartManager().addHeartsFromPvP(killer, victim, heartsGainedOnKill);
    int killerHearts = plugin.getHeartManager().getPlayerHearts(killer);

    // Send messages
    plugin.getMessageManager().sendMessage(victim, "hearts.lost_from_pvp",
        "killer", killer.getName(), "hearts", victimHearts);

    plugin.getMessageManager().sendMessage(killer, "hearts.gained_from_kill",
        "player", victim.getName(), "hearts", killerHearts);

    // Broadcast if enabled
    if (plugin.getConfigManager().getConfig().getBoolean("general.broadcast_heart_changes", false)) {
      // Only {killer} and {player} are substituted. Any other placeholder in the message stays as
      // literal text.
      String broadcastMessage = plugin.getMessageManager().getMessage("broadcast.player_killed_gained")
          .replace("{killer}", killer.getName())
          .replace("{player}", victim.getName());
      plugin.getServer().broadcastMessage(broadcastMessage);
    }
  }

  /**
   * Handles regular death (not from another player)
   * @param victim The player who died
   */
  private void handleRegularDeath(Player victim) {
    // Uses the non-PvP loss amount, which can differ from death.hearts_lost_on_pvp_death.
    int heartsLostOnDeath = plugin.getConfigManager().getConfig().getInt("death.hearts_lost_on_death", 1);

    // Remove hearts from victim
    plugin.getHeartManager().removePlayerHearts(victim, heartsLostOnDeath);
    int victimHearts = plugin.getHeartManager().getPlayerHearts(victim);

    // Send message
    plugin.getMessageManager().sendMessage(victim, "hearts.lost_from_death",
        "hearts", victimHearts);

    // Broadcast if enabled
    if (plugin.getConfigManager().getConfig().getBoolean("general.broadcast_heart_changes", false)) {
      // {hearts} is the victim's count after this death's loss.
      String broadcastMessage = plugin.getMessageManager().getMessage("broadcast.player_lost_heart")
          .replace("{player}", victim.getName())
          .replace("{hearts}", String.valueOf(victimHearts));
      plugin.getServer().broadcastMessage(broadcastMessage);
    }
  }
}
