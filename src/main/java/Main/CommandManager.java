/*
 * Routes the plugin's single command to a subcommand handler chosen by its first argument. Each
 * handler runs checks such as permission, argument count, target lookup and number parsing before
 * it touches hearts, heart items, beacon items or configuration through the plugin's managers. The
 * dispatcher and every handler return true, so Bukkit never falls back to the command's registered
 * usage text; problems are reported through message keys instead. Players get messages through the
 * message manager's player send, while the console gets the resolved string directly. Tab
 * completion uses the same permission nodes as the help listing, so senders are offered only
 * subcommands their permissions cover.
 */
package Main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * It is registered as both executor and tab completer and holds no state besides the plugin, whose
 * managers supply all data and message text.
 */
public class CommandManager implements CommandExecutor, TabCompleter {
    private final Main plugin;

    public CommandManager(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare command shows the help listing rather than an error.
        if (args.length == 0) {
            showHelp(sender);
            return true;
        }

        // Lowercasing makes matching case-insensitive, and each long name has a short alias, so
        // "SET" and "sethearts" both reach the set handler.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "hearts":
            case "h":
                // Handlers receive only the arguments after the subcommand, so for "add Alex 3"
                // the add handler sees ["Alex", "3"]. copyOfRange with from equal to length yields
                // an empty array when nothing follows.
                return handleHeartsCommand(sender, Arrays.copyOfRange(args, 1, args.length));
            case "sethearts":
            case "set":
                return handleSetHeartsCommand(sender, Arrays.copyOfRange(args, 1, args.length));
            case "addhearts":
            case "add":
                return handleAddHeartsCommand(sender, Arrays.copyOfRange(args, 1, args.length));
            case "removehearts":
            case "remove":
                return handleRemoveHeartsCommand(sender, Arrays.copyOfRange(args, 1, args.length));
            case "withdraw":
            case "w":
                return handleWithdrawCommand(sender, Arrays.copyOfRange(args, 1, args.length));
            case "giveheart":
            case "give":
                return handleGiveHeartCommand(sender, Arrays.copyOfRange(args, 1, args.length));
            case "reload":
            case "rl":
                return handleReloadCommand(sender);
            case "help":
                showHelp(sender);
                return true;
            case "beacon":
            case "b":
                return handleBeaconCommand(sender, Arrays.copyOfRange(args, 1, args.length));
            default:
                // An unknown subcommand gets the error line followed by the full help listing.
                sender.sendMessage(plugin.getMessageManager().getMessage("errors.invalid_command"));
                showHelp(sender);
                return true;
        }
    }

    /**
     * With no arguments it reports the sender's own hearts, with one it reports a named online
     * player's, and any longer input gets the usage line.
     */
    private boolean handleHeartsCommand(CommandSender sender, String[] args) {
        if (args.length == 0) {
            // Show own hearts
            if (!(sender instanceof Player)) {
                sender.sendMessage(plugin.getMessageManager().getMessage("command.console_specify_player"));
                return true;
            }

            if (!sender.hasPermission("lifesteal.hearts")) {
                plugin.getMessageManager().sendMessage((Player) sender, "errors.no_permission");
                return true;
            }

            Player player = (Player) sender;
            int hearts = plugin.getHeartManager().getPlayerHearts(player);
            plugin.getMessageManager().sendMessage(player, "status.current_hearts", "hearts", hearts);
            return true;
        }

        if (args.length == 1) {
            // Show other player's hearts
            if (!sender.hasPermission("lifesteal.hearts.others")) {
                if (sender instanceof Player) {
                    plugin.getMessageManager().sendMessage((Player) sender, "errors.no_permission");
                } else {
                    sender.sendMessage(plugin.getMessageManager().getMessage("errors.no_permission_console"));
                }
                return true;
            }

            // getPlayer returns null when no online player matches, and that case is reported
            // instead of reading hearts.
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                if (sender instanceof Player) {
                    plugin.getMessageManager().sendMessage((Player) sender, "errors.player_not_found");
                } else {
                    sender.sendMessage(plugin.getMessageManager().getMessage("errors.player_not_found"));
                }
                return true;
            }

            int hearts = plugin.getHeartManager().getPlayerHearts(target);
            // Unlike the own-hearts branch, this text carries the player placeholder and goes
            // through the plain sender, so it also works for the console.
            String message = plugin.getMessageManager().getMessage("status.current_hearts", "hearts", hearts, "player", target.getName());
            sender.sendMessage(message);
            return true;
        }

        String message = plugin.getMessageManager().getMessage("command.usage.hearts", "command", getCommandLabel());
        sender.sendMessage(message);
        return true;
    }

    /**
     * Sets a target's hearts to an exact value, accepting it only within the configured bounds.
     */
    private boolean handleSetHeartsCommand(CommandSender sender, String[] args) {
        if (!sender.hasPermission("lifesteal.admin")) {
            if (sender instanceof Player) {
                plugin.getMessageManager().sendMessage((Player) sender, "errors.no_permission");
            } else {
                sender.sendMessage(plugin.getMessageManager().getMessage("errors.no_permission_console"));
            }
            return true;
        }

        // It expects exactly a target and then an amount, as in "sethearts Alex 10".
        if (args.length != 2) {
            String message = plugin.getMessageManager().getMessage("command.usage.sethearts", "command", getCommandLabel());
            sender.sendMessage(message);
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            if (sender instanceof Player) {
                plugin.getMessageManager().sendMessage((Player) sender, "errors.player_not_found");
            } else {
                sender.sendMessage(plugin.getMessageManager().getMessage("errors.player_not_found"));
            }
            return true;
        }

        try {
            int amount = Integer.parseInt(args[1]);
            
            // Validate range
            int minHearts = plugin.getConfigManager().getConfig().getInt("hearts.minimum", 1);
            int maxHearts = plugin.getConfigManager().getConfig().getInt("hearts.maximum", 20);
            
            // Both bounds are inclusive and are read from config on every call, defaulting to 1
            // and 20. With those defaults, 0 and 21 are rejected while 1 and 20 pass.
            if (amount < minHearts || amount > maxHearts) {
                String message = plugin.getMessageManager().getMessage("command.hearts_range", 
                    "min", minHearts, "max", maxHearts);
                sender.sendMessage(message);
                return true;
            }
            
            plugin.getHeartManager().setPlayerHearts(target, amount);
            String message = plugin.getMessageManager().getMessage("status.hearts_set", 
                "hearts", amount, "player", target.getName());
            sender.sendMessage(message);
            
            // This is a reference comparison. When an admin targets themself, the confirmation is
            // not sent twice; otherwise the target is told with the same key but without the
            // player placeholder.
            if (sender != target) {
                plugin.getMessageManager().sendMessage(target, "status.hearts_set", "hearts", amount);
            }
            return true;
        } catch (NumberFormatException e) {
            if (sender instanceof Player) {
                plugin.getMessageManager().sendMessage((Player) sender, "errors.invalid_number");
            } else {
                sender.sendMessage(plugin.getMessageManager().getMessage("errors.invalid_number_console"));
            }
            return true;
        }
    }

    /**
     * Adds to a target's hearts only if the result stays within the configured maximum; the
     * minimum is not consulted in this handler.
     */
    private boolean handleAddHeartsCommand(CommandSender sender, String[] args) {
        if (!sender.hasPermission("lifesteal.admin")) {
            if (sender instanceof Player) {
                plugin.getMessageManager().sendMessage((Player) sender, "errors.no_permission");
            } else {
                sender.sendMessage(plugin.getMessageManager().getMessage("errors.no_permission_console"));
            }
            return true;
        }

        if (args.length != 2) {
            String message = plugin.getMessageManager().getMessage("command.usage.addhearts", "command", getCommandLabel());
            sender.sendMessage(message);
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            if (sender instanceof Player) {
                plugin.getMessageManager().sendMessage((Player) sender, "errors.player_not_found");
            } else {
                sender.sendMessage(plugin.getMessageManager().getMessage("errors.player_not_found"));
            }
            return true;
        }

        try {
            int amount = Integer.parseInt(args[1]);
            
            // Check if adding would exceed maximum
            int currentHearts = plugin.getHeartManager().getPlayerHearts(target);
            int newHearts = currentHearts + amount;
            int maxHearts = plugin.getConfigManager().getConfig().getInt("hearts.maximum", 20);
            
            // Example with the default maximum of 20: 18 hearts plus 3 gives 21, so nothing
            // changes, while 18 plus 2 gives 20 and is allowed.
            if (newHearts > maxHearts) {
                String message = plugin.getMessageManager().getMessage("command.cannot_exceed_max", 
                    "max", maxHearts);
                sender.sendMessage(message);
                return true;
            }
            
            // The total shown in the messages is the value computed above, not re-read after
            // addPlayerHearts runs.
            plugin.getHeartManager().addPlayerHearts(target, amount);
            String message = plugin.getMessageManager().getMessage("status.hearts_added", 
                "hearts", amount, "total", newHearts, "player", target.getName());
            sender.sendMessage(message);
            
            if (sender != target) {
                // The target is told their new total under hearts.gained, not the amount that was
                // added.
                plugin.getMessageManager().sendMessage(target, "hearts.gained", "hearts", newHearts);
            }
            return true;
        } catch (NumberFormatException e) {
            if (sender instanceof Player) {
                plugin.getMessageManager().sendMessage((Player) sender, "errors.invalid_number");
            } else {
                sender.sendMessage(plugin.getMessageManager().getMessage("errors.invalid_number_console"));
            }
            return true;
        }
    }

    /**
     * Mirrors the add handler: it subtracts only if the result stays at or above the configured
     * minimum.
     */
    private boolean handleRemoveHeartsCommand(CommandSender sender, String[] args) {
        if (!sender.hasPermission("lifesteal.admin")) {
            if (sender instanceof Player) {
                plugin.getMessageManager().sendMessage((Player) sender, "errors.no_permission");
            } else {
                sender.sendMessage(plugin.getMessageManager().getMessage("errors.no_permission_console"));
            }
            return true;
        }

        if (args.length != 2) {
            String message = plugin.getMessageManager().getMessage("command.usage.removehearts", "command", getCommandLabel());
            sender.sendMessage(message);
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            if (sender instanceof Player) {
                plugin.getMessageManager().sendMessage((Player) sender, "errors.player_not_found");
            } else {
                sender.sendMessage(plugin.getMessageManager().getMessage("errors.player_not_found"));
            }
            return true;
        }

        try {
            int amount = Integer.parseInt(args[1]);
            
            // Check if removing would go below minimum
            int currentHearts = plugin.getHeartManager().getPlayerHearts(target);
            int newHearts = currentHearts - amount;
            int minHearts = plugin.getConfigManager().getConfig().getInt("hearts.minimum", 1);
            
            // With the default minimum of 1, removing 5 from 5 gives 0 and is refused, while
            // removing 4 leaves 1 and goes through.
            if (newHearts < minHearts) {
                String message = plugin.getMessageManager().getMessage("command.cannot_go_below_min", 
                    "min", minHearts);
                sender.sendMessage(message);
                return true;
            }
            
            plugin.getHeartManager().removePlayerHearts(target, amount);
            String message = plugin.getMessageManager().getMessage("status.hearts_removed", 
                "hearts", amount, "total", newHearts, "player", target.getName());
            sender.sendMessage(message);
            
            if (sender != target) {
                // The target is told their new total under hearts.lost rather than the amount
                // removed.
                plugin.getMessageManager().sendMessage(target, "hearts.lost", "hearts", newHearts);
            }
            return true;
        } catch (NumberFormatException e) {
            if (sender instanceof Player) {
                plugin.getMessageManager().sendMessage((Player) sender, "errors.invalid_number");
            } else {
                sender.sendMessage(plugin.getMessageManager().getMessage("errors.invalid_number_console"));
            }
            return true;
        }
    }

    /**
     * Turns some of the sender's own hearts into items, so only players can run it.
     */
    private boolean handleWithdrawCommand(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getMessageManager().getMessage("command.only_players"));
            return true;
        }

        if (!sender.hasPermission("lifesteal.withdraw")) {
            plugin.getMessageManager().sendMessage((Player) sender, "errors.no_permission");
            return true;
        }

        if (args.length != 1) {
            String message = plugin.getMessageManager().getMessage("command.usage.withdraw", "command", getCommandLabel());
            sender.sendMessage(message);
            return true;
        }

        Player player = (Player) sender;
        
        try {
            int amount = Integer.parseInt(args[0]);
            // Zero and negative amounts are rejected here, so withdrawHearts is only called with a
            // positive count. Any further checks and messages after that call are left to it.
            if (amount <= 0) {
                plugin.getMessageManager().sendMessage(player, "errors.invalid_number");
                return true;
            }
            
            plugin.getHeartItemManager().withdrawHearts(player, amount);
            return true;
        } catch (NumberFormatException e) {
            plugin.getMessageManager().sendMessage(player, "errors.invalid_number");
            return true;
        }
    }

    /**
     * Gives heart items to a player. The argument order is amount then player, the reverse of
     * sethearts, addhearts and removehearts.
     */
    private boolean handleGiveHeartCommand(CommandSender sender, String[] args) {
        if (!sender.hasPermission("lifesteal.admin")) {
            if (sender instanceof Player) {
                plugin.getMessageManager().sendMessage((Player) sender, "errors.no_permission");
            } else {
                sender.sendMessage(plugin.getMessageManager().getMessage("errors.no_permission_console"));
            }
            return true;
        }

        if (args.length != 2) {
            String message = plugin.getMessageManager().getMessage("command.usage.giveheart", "command", getCommandLabel());
            sender.sendMessage(message);
            return true;
        }

        try {
            // The amount is parsed before the player is looked up, so "giveheart Alex 3" fails as
            // an invalid number rather than as an unknown player.
            int amount = Integer.parseInt(args[0]);
            if (amount <= 0) {
                if (sender instanceof Player) {
                    plugin.getMessageManager().sendMessage((Player) sender, "errors.invalid_number");
                } else {
                    sender.sendMessage(plugin.getMessageManager().getMessage("command.amount_positive"));
                }
                return true;
            }

            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                if (sender instanceof Player) {
                    plugin.getMessageManager().sendMessage((Player) sender, "errors.player_not_found");
                } else {
                    sender.sendMessage(plugin.getMessageManager().getMessage("errors.player_not_found"));
                }
                return true;
            }

            // Check if target's inventory is full
            if (target.getInventory().firstEmpty() == -1) {
                String message = plugin.getMessageManager().getMessage("heart_item.player_inventory_full", "player", target.getName());
                sender.sendMessage(message);
                return true;
            }

            // giveHeartItem reports the outcome as a boolean, and the target is notified only when
            // it returns true.
            boolean success = plugin.getHeartItemManager().giveHeartItem(target, amount);
            if (success) {
                String message = plugin.getMessageManager().getMessage("heart_item.given_success", 
                    "amount", amount, "player", target.getName());
                sender.sendMessage(message);
                plugin.getMessageManager().sendMessage(target, "heart_item.given_received", "amount", amount);
            } else {
                sender.sendMessage(plugin.getMessageManager().getMessage("heart_item.given_failed"));
            }

            return true;
        } catch (NumberFormatException e) {
            if (sender instanceof Player) {
                plugin.getMessageManager().sendMessage((Player) sender, "errors.invalid_number");
            } else {
                sender.sendMessage(plugin.getMessageManager().getMessage("errors.invalid_number_console"));
            }
            return true;
        }
    }

    /**
     * Reloads configuration before messages. The success text is looked up afterwards, so it comes
     * from the newly loaded messages.
     */
    private boolean handleReloadCommand(CommandSender sender) {
        if (!sender.hasPermission("lifesteal.admin")) {
            if (sender instanceof Player) {
                plugin.getMessageManager().sendMessage((Player) sender, "errors.no_permission");
            } else {
                sender.sendMessage(plugin.getMessageManager().getMessage("errors.no_permission_console"));
            }
            return true;
        }

        plugin.getConfigManager().reloadConfig();
        plugin.getMessageManager().reloadMessages();
        sender.sendMessage(plugin.getMessageManager().getMessage("status.reload_success"));
        return true;
    }

    /**
     * The header is always shown. Each further line appears only when the sender holds the
     * matching permission, and all admin lines share lifesteal.admin.
     */
    private void showHelp(CommandSender sender) {
        sender.sendMessage(plugin.getMessageManager().getMessage("help.header"));

        if (sender.hasPermission("lifesteal.hearts")) {
            sender.sendMessage(plugin.getMessageManager().getMessage("help.hearts"));
        }

        if (sender.hasPermission("lifesteal.withdraw")) {
            sender.sendMessage(plugin.getMessageManager().getMessage("help.withdraw"));
        }

        if (sender.hasPermission("lifesteal.admin")) {
            sender.sendMessage(plugin.getMessageManager().getMessage("help.set_hearts"));
            sender.sendMessage(plugin.getMessageManager().getMessage("help.add_hearts"));
            sender.sendMessage(plugin.getMessageManager().getMessage("help.remove_hearts"));
            sender.sendMessage(plugin.getMessageManager().getMessage("help.giveheart"));
            sender.sendMessage(plugin.getMessageManager().getMessage("help.beacon"));
            sender.sendMessage(plugin.getMessageManager().getMessage("help.reload"));
        }
    }

    /**
     * A fixed name fills the "command" placeholder of usage messages, so usage text shows this
     * name whatever alias or label was typed.
     */
    private String getCommandLabel() {
        return "mythiclifesteal";
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // Only long subcommand names are offered here, gated by the same permissions as the help
        // listing, and help is offered to everyone.
        if (args.length == 1) {
            if (sender.hasPermission("lifesteal.hearts")) {
                addIfStartsWith(completions, args[0], "hearts");
            }
            if (sender.hasPermission("lifesteal.withdraw")) {
                addIfStartsWith(completions, args[0], "withdraw");
            }
            if (sender.hasPermission("lifesteal.admin")) {
                addIfStartsWith(completions, args[0], "sethearts", "addhearts", "removehearts", "giveheart", "reload");
            }
            addIfStartsWith(completions, args[0], "help");
        } else if (args.length == 2) {
            // Matching at this position uses the long names only, so after an alias such as "set"
            // no second-argument suggestions appear.
            String subCommand = args[0].toLowerCase();

            if (subCommand.equals("hearts") || subCommand.equals("sethearts") || subCommand.equals("addhearts") || subCommand.equals("removehearts")) {
                // Complete with online player names
                for (Player player : Bukkit.getOnlinePlayers()) {
                    // This is a case-insensitive prefix match, so an empty partial word matches
                    // every online player.
                    if (player.getName().toLowerCase().startsWith(args[1].toLowerCase())) {
                        completions.add(player.getName());
                    }
                }
            } else if (subCommand.equals("withdraw")) {
                // Suggest common withdraw amounts
                addIfStartsWith(completions, args[1], "1", "2", "3", "4", "5");
            } else if (subCommand.equals("giveheart")) {
                // Suggest common give amounts
                addIfStartsWith(completions, args[1], "1", "2", "3", "4", "5", "10");
            }
        } else if (args.length == 3) {
            String subCommand = args[0].toLowerCase();

            if (subCommand.equals("giveheart")) {
                // Complete with online player names
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (player.getName().toLowerCase().startsWith(args[2].toLowerCase())) {
                        completions.add(player.getName());
                    }
                }
            }
        }

        return completions;
    }

    /**
     * Adds each option whose lowercase form starts with the lowercase input, keeping the given
     * order. For input "re" the admin options yield "removehearts" then "reload".
     */
    private void addIfStartsWith(List<String> list, String input, String... options) {
        for (String option : options) {
            if (option.toLowerCase().startsWith(input.toLowerCase())) {
                list.add(option);
            }
        }
    }

    /**
     * Handles "beacon give <type> <tier> [player]" by building one beacon item and placing it in
     * the target's inventory.
     */
    private boolean handleBeaconCommand(CommandSender sender, String[] args) {
        if (!sender.hasPermission("lifesteal.admin")) {
            if (sender instanceof Player) {
                plugin.getMessageManager().sendMessage((Player) sender, "errors.no_permission");
            } else {
                sender.sendMessage(plugin.getMessageManager().getMessage("errors.no_permission_console"));
            }
            return true;
        }

        // Three arguments (action, type, tier) is the minimum. With fewer, the sender gets the
        // usage line plus the lists of types and tiers.
        if (args.length < 3) {
            String usage = plugin.getMessageManager().getMessage("command.usage.beacon", "command", getCommandLabel());
            sender.sendMessage(usage);
            sender.sendMessage(plugin.getMessageManager().getMessage("command.usage.beacon_types"));
            sender.sendMessage(plugin.getMessageManager().getMessage("command.usage.beacon_tiers"));
            return true;
        }

        String action = args[0].toLowerCase();
        // "give" is the only action accepted.
        if (!action.equalsIgnoreCase("give")) {
            sender.sendMessage(plugin.getMessageManager().getMessage("command.beacon_only_give"));
            return true;
        }

        String type = args[1].toLowerCase();
        
        Player target;
        
        // Check if target is specified, otherwise use sender
        if (args.length >= 4) {
            // A fourth argument names the recipient, and any arguments after it are ignored.
            target = Bukkit.getPlayer(args[3]);
        } else {
            if (!(sender instanceof Player)) {
                sender.sendMessage(plugin.getMessageManager().getMessage("command.console_specify_player"));
                return true;
            }
            target = (Player) sender;
        }

        // Only the named-player path can leave target null, because the fallback is the sender,
        // who passed the Player check above.
        if (target == null) {
            if (sender instanceof Player) {
                plugin.getMessageManager().sendMessage((Player) sender, "errors.player_not_found");
            } else {
                sender.sendMessage(plugin.getMessageManager().getMessage("errors.player_not_found"));
            }
            return true;
        }

        try {
            // The target is resolved before the tier is parsed and the type checked, so an unknown
            // player is reported even when the tier is also bad.
            int tier = Integer.parseInt(args[2]);
            
            // Tiers 1 to 3 inclusive are accepted.
            if (tier < 1 || tier > 3) {
                sender.sendMessage(plugin.getMessageManager().getMessage("beacons.invalid_tier"));
                return true;
            }

            // The type was lowercased above, so "Berserker" matches "berserker" here.
            List<String> validTypes = Arrays.asList("berserker", "regeneration", "sacrificial");
            if (!validTypes.contains(type)) {
                sender.sendMessage(plugin.getMessageManager().getMessage("beacons.invalid_type"));
                return true;
            }

            ItemStack beaconItem = plugin.getBeaconManager().createBeaconItem(type, tier);
            // A null item means the beacon manager could not build this type and tier, and nothing
            // is given.
            if (beaconItem == null) {
                sender.sendMessage(plugin.getMessageManager().getMessage("beacons.creation_failed"));
                return true;
            }

            // addItem hands back what did not fit, so a full inventory gets nothing and the
            // sender is told.
            if (!target.getInventory().addItem(beaconItem).isEmpty()) {
                sender.sendMessage(plugin.getMessageManager().getMessage("heart_item.player_inventory_full", "player", target.getName()));
                return true;
            }
            // Only the first letter is capitalized for display, so "berserker" becomes
            // "Berserker", and the amount shown is always 1.
            String message = plugin.getMessageManager().getMessage("beacons.given", 
                "amount", 1, "type", type.substring(0, 1).toUpperCase() + type.substring(1), 
                "tier", tier, "player", target.getName());
            sender.sendMessage(message);
            
            return true;
        } catch (NumberFormatException e) {
            // Any non-integer tier gets the console variant of the error, whoever sent the
            // command.
            sender.sendMessage(plugin.getMessageManager().getMessage("errors.invalid_number_console"));
            return true;
        }
    }
}
