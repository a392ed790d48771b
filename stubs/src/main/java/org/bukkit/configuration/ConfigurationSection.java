// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/** Values at dotted paths ("a.b.c"), kept in nested maps as YAML reads and writes them. */
public class ConfigurationSection {

    protected final Map<String, Object> map;

    protected ConfigurationSection(Map<String, Object> map) {
        this.map = map;
    }

    /** The value at the path, or null when any part of it is absent. */
    public Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> section)) {
                return null;
            }
            value = section.get(key);
        }
        return value;
    }

    /** Sets the value at the path, making the sections on the way; null removes the key. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = map;
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.compute(keys[i], (k, v) -> v instanceof Map ? v : new LinkedHashMap<String, Object>());
        }
        String last = keys[keys.length - 1];
        if (value == null) {
            section.remove(last);
        } else {
            section.put(last, value);
        }
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number value ? value.doubleValue() : def;
    }

    /** 0 when the value is absent or not a number. */
    public int getInt(String path) {
        return get(path) instanceof Number value ? value.intValue() : 0;
    }

    /** Empty when absent; null items are left out and others become their text. */
    public List<String> getStringList(String path) {
        if (!(get(path) instanceof List<?> list)) {
            return new ArrayList<>();
        }
        // Any item's text is kept; Bukkit keeps only strings and primitive wrappers.
        return list.stream().filter(Objects::nonNull).map(Object::toString).collect(Collectors.toList());
    }

    /** The list's items that are maps; empty when absent. */
    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> maps = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object item : list) {
                if (item instanceof Map<?, ?> entry) {
                    maps.add(entry);
                }
            }
        }
        return maps;
    }

    /** A live view of the section at the path, or null when there is none. */
    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> section ? new ConfigurationSection((Map<String, Object>) section) : null;
    }

    /** The direct keys only; no caller here asks for deep keys. */
    public Set<String> getKeys(boolean deep) {
        return map.keySet().stream().map(String::valueOf).collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
