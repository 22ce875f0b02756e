/* Stand-in for the game server API (not the real server): only the members that the plug-in, bStats and the stand-in server call. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfigurationOptions options() { return options; }

    @Override
    public String saveToString() {
        if (options.copyDefaults()) {
            copyDefaults();
        }
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumperOptions.setIndent(2);
        StringBuilder out = new StringBuilder();
        if (options.header() != null) {
            for (String line : options.header().split("\n")) {
                out.append("# ").append(line).append('\n');
            }
            out.append('\n');
        }
        Map<String, Object> values = getValues();
        if (!values.isEmpty()) {
            out.append(new Yaml(dumperOptions).dump(values));
        }
        return out.toString();
    }

    /**
     * Comments in the text, the header included, are dropped and never put into options, unlike
     * Bukkit, which reads the header back from the loaded text.
     */
    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object loaded;
        try {
            loaded = new Yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException("Invalid YAML", e);
        }
        map.clear();
        if (loaded instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) loaded).entrySet()) {
                set(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (loaded != null) {
            throw new InvalidConfigurationException("Top level is not a map", null);
        }
    }

    /** An unreadable file gives an empty configuration; a missing one quietly so. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException | java.nio.file.NoSuchFileException ignored) {
            // Nothing to load yet.
        } catch (IOException | InvalidConfigurationException e) {
            Bukkit.getServer().getLogger().log(Level.SEVERE, "Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }
}
