/* Stand-in for the game server API (not the real server): only the members that the plug-in, bStats and the stand-in server call. */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A section of values by dotted path, with defaults that reads fall back to. */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    protected MemorySection defaults;

    /**
     * Lists only this section's own keys, unlike Bukkit, which also adds the defaults' keys when
     * the root's copyDefaults option is on.
     */
    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof ConfigurationSection) {
                for (String child : ((ConfigurationSection) entry.getValue()).getKeys(true)) {
                    keys.add(entry.getKey() + "." + child);
                }
            }
        }
        return keys;
    }

    @Override
    public boolean contains(String path) { return get(path) != null; }

    @Override
    public boolean isSet(String path) { return own(path) != null; }

    private Object own(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return map.get(path);
        Object child = map.get(path.substring(0, dot));
        return child instanceof MemorySection ? ((MemorySection) child).own(path.substring(dot + 1)) : null;
    }

    @Override
    public Object get(String path) {
        // Falls back only to this section's own defaults, and a section created under a parent has
        // none, unlike Bukkit, where a child section also reads the root's defaults for its full
        // path.
        Object value = own(path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    @Override
    public Object get(String path, Object def) {
        Object value = get(path);
        return value == null ? def : value;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) map.remove(path);
            else map.put(path, value instanceof Map ? toSection((Map<?, ?>) value) : value);
            return;
        }
        String head = path.substring(0, dot);
        Object child = map.get(head);
        if (!(child instanceof MemorySection)) {
            if (value == null) return;
            child = new MemorySection();
            map.put(head, child);
        }
        ((MemorySection) child).set(path.substring(dot + 1), value);
    }

    private static MemorySection toSection(Map<?, ?> values) {
        MemorySection section = new MemorySection();
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            section.set(String.valueOf(entry.getKey()), entry.getValue());
        }
        return section;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    @Override
    public String getString(String path) { return getString(path, null); }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? def : String.valueOf(value);
    }

    @Override
    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    @Override
    public long getLong(String path, long def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    @Override
    public boolean getBoolean(String path) { return getBoolean(path, false); }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item != null && !(item instanceof Map) && !(item instanceof List)) {
                    result.add(String.valueOf(item));
                }
            }
        }
        return result;
    }

    @Override
    public void addDefault(String path, Object value) {
        if (defaults == null) defaults = new MemorySection();
        defaults.set(path, value);
    }

    /** The values as nested maps, for writing out. */
    protected Map<String, Object> getValues() {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            values.put(entry.getKey(), value instanceof MemorySection ? ((MemorySection) value).getValues() : value);
        }
        return values;
    }

    /** Copies every default that is not set into the values. */
    protected void copyDefaults() {
        if (defaults == null) return;
        for (String key : defaults.getKeys(true)) {
            Object value = defaults.get(key);
            if (!(value instanceof ConfigurationSection) && !isSet(key)) {
                set(key, value);
            }
        }
    }
}
