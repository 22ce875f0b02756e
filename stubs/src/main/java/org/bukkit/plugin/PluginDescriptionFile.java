/* Stand-in for the game server API (not the real server): only the members that the plug-in, bStats and the stand-in server call. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

/** plugin.yml: name, version, main, commands and permissions. */
public final class PluginDescriptionFile {
    private final Map<String, Object> data;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Object loaded = new Yaml().load(stream);
        this.data = loaded instanceof Map ? (Map<String, Object>) loaded : new LinkedHashMap<>();
        // A missing name, version or main throws IllegalArgumentException here, whereas Bukkit
        // throws its checked InvalidDescriptionException; the name is also not checked for allowed
        // characters as Bukkit does.
        if (getName() == null || getMain() == null || getVersion() == null) {
            throw new IllegalArgumentException("plugin.yml needs name, version and main");
        }
    }

    public String getName() { return string("name"); }

    public String getVersion() { return string("version"); }

    public String getMain() { return string("main"); }

    public String getFullName() { return getName() + " v" + getVersion(); }

    /** Each command with its entries (aliases, usage, permission, description). */
    public Map<String, Map<String, Object>> getCommands() { return section("commands"); }

    /** Each permission node with its entries (default, description, children). */
    public Map<String, Map<String, Object>> getPermissions() { return section("permissions"); }

    private String string(String key) {
        Object value = data.get(key);
        return value == null ? null : String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> section(String key) {
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        Object value = data.get(key);
        if (value instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                result.put(entry.getKey(), entry.getValue() instanceof Map
                    ? (Map<String, Object>) entry.getValue() : Collections.emptyMap());
            }
        }
        return result;
    }

    public static List<String> list(Object value) {
        List<String> result = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                result.add(String.valueOf(item));
            }
        } else if (value != null) {
            result.add(String.valueOf(value));
        }
        return result;
    }
}
