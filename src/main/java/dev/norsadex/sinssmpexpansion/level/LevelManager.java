/*
 * Keeps each player's sin level in a map that holds only levels above the minimum, so a missing
 * entry means level 1. The constructor loads levels.json from the plugin data folder, and every
 * setLevel call, including those made by upgrade, writes the whole map back. Keys are stored as
 * UUID strings and parsed back on load, skipping any that fail to parse.
 */
package dev.norsadex.sinssmpexpansion.level;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import dev.norsadex.sinssmpexpansion.SinsExpansionPlugin;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stores each player's sin level (1 or 2). Persisted to {@code levels.json};
 * only players above level 1 take space in the file.
 */
public class LevelManager {

    public static final int MIN_LEVEL = 1;
    public static final int MAX_LEVEL = 2;

    private final SinsExpansionPlugin plugin;
    private final File dataFile;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * setLevel only stores clamped values above MIN_LEVEL; players without an entry read as level
     * 1.
     */
    private final Map<UUID, Integer> levels = new HashMap<>();

    public LevelManager(SinsExpansionPlugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "levels.json");
        load();
    }

    /** @return the player's level; 1 when unset. */
    public int getLevel(UUID playerId) {
        return levels.getOrDefault(playerId, MIN_LEVEL);
    }

    public void setLevel(UUID playerId, int level) {
        // Clamps into range; for example 5 becomes 2 and 0 becomes 1.
        int clamped = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, level));
        // Level 1 is the default, so its entry is dropped instead of stored.
        if (clamped == MIN_LEVEL) {
            levels.remove(playerId);
        } else {
            levels.put(playerId, clamped);
        }
        save();
    }

    /** Raises a player by one level. @return {@code false} if they were already at the maximum. */
    public boolean upgrade(UUID playerId) {
        // At the maximum nothing changes and nothing is saved.
        if (getLevel(playerId) >= MAX_LEVEL) {
            return false;
        }
        setLevel(playerId, getLevel(playerId) + 1);
        return true;
    }

    public void save() {
        // Creates the data folder on first save so the file can be written.
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        Map<String, Integer> serializable = new HashMap<>();
        for (Map.Entry<UUID, Integer> entry : levels.entrySet()) {
            serializable.put(entry.getKey().toString(), entry.getValue());
        }
        // FileWriter truncates the file, so each save replaces it with the full current map.
        try (FileWriter writer = new FileWriter(dataFile)) {
            gson.toJson(serializable, writer);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save sin levels: " + e.getMessage());
        }
    }

    private void load() {
        if (!dataFile.exists()) {
            return;
        }
        try (FileReader reader = new FileReader(dataFile)) {
            // Gson returns null for an empty file, which is treated as no stored levels.
            Map<String, Integer> loaded = gson.fromJson(reader, new TypeToken<Map<String, Integer>>() { }.getType());
            if (loaded == null) {
                return;
            }
            for (Map.Entry<String, Integer> entry : loaded.entrySet()) {
                try {
                    levels.put(UUID.fromString(entry.getKey()), entry.getValue());
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Skipping malformed UUID in levels.json: " + entry.getKey());
                }
            }
        } catch (IOException | JsonParseException e) {
            // A read or parse failure is logged, and the levels loaded so far stay in the map.
            plugin.getLogger().severe("Could not load sin levels: " + e.getMessage());
        }
    }
}
