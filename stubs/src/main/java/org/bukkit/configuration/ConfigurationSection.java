/*
 * Stand-in for the Paper API's ConfigurationSection: values read from YAML by dotted path; a path
 * missing here is looked up in the defaults, then the given default is taken.
 */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigurationSection {

    private final Map<?, ?> values;
    private final ConfigurationSection defaults;

    public ConfigurationSection(Map<?, ?> values, ConfigurationSection defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    private Object get(String path) {
        Object here = values;
        for (String part : path.split("\\.")) {
            Object next = null;
            if (here instanceof Map<?, ?> map) {
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    if (String.valueOf(entry.getKey()).equals(part)) {
                        next = entry.getValue();
                    }
                }
            }
            here = next;
        }
        // Even the overloads with an explicit default reach the defaults here; in Paper those skip
        // them.
        return here == null && defaults != null ? defaults.get(path) : here;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof Map ? def : String.valueOf(value);
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number number ? number.longValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    /** The list at the path as strings; empty when there is none. */
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object item : list) {
                // Paper keeps only strings and primitive wrappers; here every item, null or map
                // too, becomes text.
                result.add(String.valueOf(item));
            }
        }
        return result;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map
                ? new ConfigurationSection(map, defaults == null ? null : defaults.getConfigurationSection(path))
                : null;
    }
}
