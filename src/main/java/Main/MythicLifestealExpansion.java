/*
 * Answers PlaceholderAPI requests under the "mythiclifesteal" identifier by turning a parameter
 * string into text about hearts. onRequest lowercases the parameter and matches fixed names first.
 * Only if none match does it try the prefixes leaderboard_, player_, compare_ and hearts_bar_,
 * returning null when nothing fits. Heart counts come from HeartManager for online players and
 * from the configured default for offline ones. Server totals, averages and leaderboards look only
 * at online players and re-sort them on every request.
 */
package Main;

import java.text.DecimalFormat;
import java.util.List;
import java.util.stream.Collectors;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * PlaceholderAPI expansion for MythicLifesteal
 */
public class MythicLifestealExpansion extends PlaceholderExpansion {

  private final Main plugin;
  /**
   * Prints at most one fractional digit and drops a trailing zero: 7.5 becomes "7.5", while 20.0
   * becomes "20".
   */
  private final DecimalFormat decimalFormat = new DecimalFormat("#.#");

  public MythicLifestealExpansion(Main plugin) {
    this.plugin = plugin;
  }

  @Override
  public String getIdentifier() {
    return "mythiclifesteal";
  }

  @Override
  public String getAuthor() {
    return "ExampleAuthor";
  }

  @Override
  public String getVersion() {
    return plugin.getDescription().getVersion();
  }

  @Override
  public boolean persist() {
    // Returning true keeps this expansion registered when PlaceholderAPI reloads its expansions.
    return true;
  }

  @Override
  public String onRequest(OfflinePlayer player, String params) {
    // With no player there is nothing to look up, so every placeholder returns an empty string.
    if (player == null) {
      return "";
    }

    // Convert params to lowercase for case-insensitive matching
    switch (params.toLowerCase()) {
      // Basic player hearts information
      case "hearts":
      // "player_hearts" is matched here before the player_ prefix in default, so it gives the
      // requester's hearts rather than looking up a player named "hearts".
      case "player_hearts":
        return String.valueOf(getPlayerHearts(player));

      case "hearts_decimal":
        Player onlinePlayer = player.getPlayer();
        if (onlinePlayer != null) {
          // Health counts two points per heart, so 15.0 health shows "7.5". Offline players fall
          // back to the whole-number heart count.
          return decimalFormat.format(onlinePlayer.getHealth() / 2.0);
        }
        return String.valueOf(getPlayerHearts(player));

      case "health":
        Player p = player.getPlayer();
        // Offline players get the fixed strings "0" here and "20" for max_health, not stored
        // values.
        return p != null ? decimalFormat.format(p.getHealth()) : "0";

      case "max_health":
        Player maxP = player.getPlayer();
        return maxP != null ? decimalFormat.format(maxP.getMaxHealth()) : "20";

      // Default configuration values
      case "default_hearts":
        return String.valueOf(plugin.getConfigManager().getConfig().getInt("hearts.default", 10));

      case "min_hearts":
      case "minimum_hearts":
        return String.valueOf(plugin.getConfigManager().getConfig().getInt("hearts.minimum", 1));

      case "max_hearts":
      case "maximum_hearts":
        return String.valueOf(plugin.getConfigManager().getConfig().getInt("hearts.maximum", 20));

      // The difference can go negative. For example, 5 hearts with a minimum of 1 gives "4".
      case "hearts_above_min":
        return String.valueOf(getPlayerHearts(player) -
            plugin.getConfigManager().getConfig().getInt("hearts.minimum", 1));

      case "hearts_below_max":
        return String.valueOf(plugin.getConfigManager().getConfig().getInt("hearts.maximum", 20) -
            getPlayerHearts(player));

      case "hearts_percentage":
        int current = getPlayerHearts(player);
        int max = plugin.getConfigManager().getConfig().getInt("hearts.maximum", 20);
        // Integer division truncates, so 7 of a 15 maximum gives 700 / 15 = "46".
        return String.valueOf((current * 100) / max);

      case "hearts_percentage_decimal":
        int currentDec = getPlayerHearts(player);
        int maxDec = plugin.getConfigManager().getConfig().getInt("hearts.maximum", 20);
        // The same ratio in floating point gives 46.666…, printed as "46.7".
        return decimalFormat.format((double)(currentDec * 100) / maxDec);

      case "is_at_min":
        return String.valueOf(getPlayerHearts(player) <=
            plugin.getConfigManager().getConfig().getInt("hearts.minimum", 1));

      case "is_at_max":
        return String.valueOf(getPlayerHearts(player) >=
            plugin.getConfigManager().getConfig().getInt("hearts.maximum", 20));

      case "can_withdraw":
        Player withdrawPlayer = player.getPlayer();
        if (withdrawPlayer != null) {
          int playerHearts = getPlayerHearts(player);
          int minHearts = plugin.getConfigManager().getConfig().getInt("hearts.minimum", 1);
          // True only for an online player with strictly more hearts than the minimum. At exactly
          // the minimum it is "false".
          return String.valueOf(playerHearts > minHearts);
        }
        return "false";
      // Heart visualization
      case "hearts_bar":
        // Scales against the configured maximum. The fixed 10 and 20 variants below share this
        // ten-symbol bar.
        return createHeartBar(getPlayerHearts(player), plugin.getConfigManager().getConfig().getInt("hearts.maximum", 20));

      case "hearts_bar_10":
        return createHeartBar(getPlayerHearts(player), 10);

      case "hearts_bar_20":
        return createHeartBar(getPlayerHearts(player), 20);

      case "hearts_colored":
        return getColoredHearts(getPlayerHearts(player));

      // Server statistics
      case "server_total_hearts":
        return String.valueOf(getTotalServerHearts());

      case "server_average_hearts":
        return decimalFormat.format(getAverageServerHearts());

      case "server_players_online":
        return String.valueOf(Bukkit.getOnlinePlayers().size());

      // Leaderboard positions
      case "leaderboard_position":
        return String.valueOf(getLeaderboardPosition(player));

      case "leaderboard_top_player":
        return getTopPlayer();

      case "leaderboard_top_hearts":
        return String.valueOf(getTopHearts());

      // Death configuration
      case "hearts_lost_on_death":
        return String.valueOf(plugin.getConfigManager().getConfig().getInt("death.hearts_lost_on_death", 1));

      case "hearts_lost_on_pvp":
        return String.valueOf(plugin.getConfigManager().getConfig().getInt("death.hearts_lost_on_pvp_death", 1));

      case "hearts_gained_on_kill":
        return String.valueOf(plugin.getConfigManager().getConfig().getInt("kill.hearts_gained_on_kill", 1));

      default:
        // Handle dynamic placeholders
        if (params.startsWith("leaderboard_")) {
          // "leaderboard_player_2" splits into leaderboard, player and 2, giving the second online
          // player by hearts. A non-numeric third part is swallowed, and the later prefix checks
          // then run.
          String[] parts = params.split("_");
          if (parts.length >= 3) {
            try {
              int position = Integer.parseInt(parts[2]);
              if (parts[1].equals("player")) {
                return getLeaderboardPlayer(position);
              } else if (parts[1].equals("hearts")) {
                return String.valueOf(getLeaderboardHearts(position));
              }
            } catch (NumberFormatException ignored) {
              // Invalid position number
            }
          }
        }

        // Check for player-specific placeholders
        if (params.startsWith("player_")) {
          // substring(7) removes "player_". The prefix tests use params as received, not
          // lowercased, and the name keeps its case for getOfflinePlayer. A target who is offline
          // reports the configured default.
          String playerName = params.substring(7);
          OfflinePlayer target = Bukkit.getOfflinePlayer(playerName);
          if (target != null) {
            return String.valueOf(getPlayerHearts(target));
          }
        }

        // Handle comparison placeholders
        if (params.startsWith("compare_")) {
          // The result is the requester's hearts minus the named player's. For example, 12 against
          // 9 gives "3".
          String playerName = params.substring(8);
          OfflinePlayer target = Bukkit.getOfflinePlayer(playerName);
          if (target != null) {
            int playerHearts = getPlayerHearts(player);
            int targetHearts = getPlayerHearts(target);
            return String.valueOf(playerHearts - targetHearts);
          }
        }

        // Handle bar length placeholders
        if (params.startsWith("hearts_bar_")) {
          try {
            // substring(11) removes "hearts_bar_". The number only changes the scale, not the
            // bar's ten symbols: "hearts_bar_5" with 3 hearts fills 6.
            int length = Integer.parseInt(params.substring(11));
            return createHeartBar(getPlayerHearts(player), length);
          } catch (NumberFormatException ignored) {
            // Invalid length number
          }
        }

        // Reached when neither a fixed name nor any prefix matched, or a prefixed form failed to
        // parse.
        return null;
    }
  }

  /**
   * Gets a player's hearts
   */
  private int getPlayerHearts(OfflinePlayer player) {
    // Offline players are not looked up in HeartManager. Every hearts-based placeholder treats
    // them as having the configured default.
    if (player.isOnline()) {
      return plugin.getHeartManager().getPlayerHearts(player.getPlayer());
    } else {
      return plugin.getConfigManager().getConfig().getInt("hearts.default", 10);
    }
  }

  /**
   * Creates a heart bar visualization
   */
  private String createHeartBar(int current, int max) {
    StringBuilder bar = new StringBuilder();
    // Scales to ten slots using integers: 15 of 20 gives 7. Any current at or above max fills all
    // ten, so a max of 0 does too.
    int filled = max == 0 ? 10 : (current * 10) / max;

    // The loop draws exactly ten symbols, red for the first filled slots and gray for the rest.
    for (int i = 0; i < 10; i++) {
      if (i < filled) {
        bar.append("§c❤"); // Red heart
      } else {
        bar.append("§7❤"); // Gray heart
      }
    }

    return bar.toString();
  }

  /**
   * Gets colored hearts based on count
   */
  private String getColoredHearts(int hearts) {
    // Thresholds are checked in order. For example, 5 fails the 3 test and matches the 6 test,
    // giving gold "§65", and 11 or more is green.
    if (hearts <= 3) {
      return "§c" + hearts; // Red
    } else if (hearts <= 6) {
      return "§6" + hearts; // Gold
    } else if (hearts <= 10) {
      return "§e" + hearts; // Yellow
    } else {
      return "§a" + hearts; // Green
    }
  }

  /**
   * Gets total hearts on server
   */
  private int getTotalServerHearts() {
    return Bukkit.getOnlinePlayers().stream()
        .mapToInt(p -> plugin.getHeartManager().getPlayerHearts(p))
        .sum();
  }

  /**
   * Gets average hearts on server
   */
  private double getAverageServerHearts() {
    // Collected to a list so the emptiness check and size use the same snapshot. An empty server
    // returns 0 instead of dividing by zero.
    List<Player> onlinePlayers = Bukkit.getOnlinePlayers().stream()
        .collect(Collectors.toList());

    if (onlinePlayers.isEmpty()) {
      return 0;
    }

    // Summing into a double keeps the division fractional. For example, 10, 10 and 11 average to
    // 10.33…, printed as "10.3".
    double total = onlinePlayers.stream()
        .mapToInt(p -> plugin.getHeartManager().getPlayerHearts(p))
        .sum();

    return total / onlinePlayers.size();
  }

  /**
   * Gets player's leaderboard position
   */
  private int getLeaderboardPosition(OfflinePlayer player) {
    // Sorts online players by hearts, highest first, and returns a 1-based rank. A player who is
    // not online is never found and gets -1.
    List<Player> onlinePlayers = Bukkit.getOnlinePlayers().stream()
        .sorted((p1, p2) -> Integer.compare(
            plugin.getHeartManager().getPlayerHearts(p2),
            plugin.getHeartManager().getPlayerHearts(p1)))
        .collect(Collectors.toList());

    for (int i = 0; i < onlinePlayers.size(); i++) {
      if (onlinePlayers.get(i).getUniqueId().equals(player.getUniqueId())) {
        return i + 1;
      }
    }

    return -1;
  }

  /**
   * Gets top player name
   */
  private String getTopPlayer() {
    // max uses ascending order, so it picks the highest heart count. "None" is returned when
    // nobody is online.
    return Bukkit.getOnlinePlayers().stream()
        .max((p1, p2) -> Integer.compare(
            plugin.getHeartManager().getPlayerHearts(p1),
            plugin.getHeartManager().getPlayerHearts(p2)))
        .map(Player::getName)
        .orElse("None");
  }

  /**
   * Gets top player's hearts
   */
  private int getTopHearts() {
    // An empty server gives 0.
    return Bukkit.getOnlinePlayers().stream()
        .mapToInt(p -> plugin.getHeartManager().getPlayerHearts(p))
        .max()
        .orElse(0);
  }

  /**
   * Gets leaderboard player at position
   */
  private String getLeaderboardPlayer(int position) {
    // position is 1-based. 0, negative or past the online count return "None".
    List<Player> sortedPlayers = Bukkit.getOnlinePlayers().stream()
        .sorted((p1, p2) -> Integer.compare(
            plugin.getHeartManager().getPlayerHearts(p2),
            plugin.getHeartManager().getPlayerHearts(p1)))
        .collect(Collectors.toList());

    if (position > 0 && position <= sortedPlayers.size()) {
      return sortedPlayers.get(position - 1).getName();
    }

    return "None";
  }

  /**
   * Gets hearts of leaderboard player at position
   */
  private int getLeaderboardHearts(int position) {
    // Sorted again independently of getLeaderboardPlayer. Out-of-range positions return 0.
    List<Player> sortedPlayers = Bukkit.getOnlinePlayers().stream()
        .sorted((p1, p2) -> Integer.compare(
            plugin.getHeartManager().getPlayerHearts(p2),
            plugin.getHeartManager().getPlayerHearts(p1)))
        .collect(Collectors.toList());

    if (position > 0 && position <= sortedPlayers.size()) {
      return plugin.getHeartManager().getPlayerHearts(sortedPlayers.get(position - 1));
    }

    return 0;
  }
}
