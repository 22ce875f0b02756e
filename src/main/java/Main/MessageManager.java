package Main;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Player-facing texts from messages.yml in the data folder, copied from the jar on first start.
 * Placeholders come in name, value pairs: ("hearts", 7) turns {hearts} into 7.
 */
public class MessageManager {
    private final Main plugin;
    private FileConfiguration messages;

    public MessageManager(Main plugin) {
        this.plugin = plugin;
        reloadMessages();
    }

    public void reloadMessages() {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Placeholders are filled before colours are translated. A key missing from messages.yml
     * gives a text naming it, so a gap shows instead of an empty line.
     */
    public String getMessage(String key, Object... placeholders) {
        String message = messages.getString(key);
        if (message == null) {
            return "Missing message: " + key;
        }
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            message = message.replace("{" + placeholders[i] + "}", String.valueOf(placeholders[i + 1]));
        }
        return ColorUtils.translateColors(message);
    }

    public void sendMessage(Player player, String key, Object... placeholders) {
        player.sendMessage(getMessage(key, placeholders));
    }
}
