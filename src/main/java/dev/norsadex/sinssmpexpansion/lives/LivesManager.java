/*
 * Owns per-player life counts keyed by UUID and applies the out-of-lives rules. The constructor
 * loads lives.json into memory, and every change made through setLives or track rewrites the whole
 * file via save. Callers read counts with getLives, change them with addLives or setLives, and
 * pass zero-life players to eliminate. revive and enforceSpectator undo or enforce the BAN,
 * TEMP_BAN and SPECTATOR outcomes. Config values are read on each call, so changed settings apply
 * without rebuilding the manager.
 */
package dev.norsadex.sinssmpexpansion.lives;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import dev.norsadex.sinssmpexpansion.SinsExpansionPlugin;

import io.papermc.paper.ban.BanListType;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.ban.ProfileBanList;
import org.bukkit.entity.Player;

/** Tracks each player's life count and eliminates/bans players who run out. */
public class LivesManager {

    /** What happens when a player runs out of lives. */
    public enum OutOfLivesAction {
        /** Ban forever, then kick. */
        BAN,
        /** Ban for {@code out-of-lives.ban-duration-hours}, then kick. */
        TEMP_BAN,
        /** Never banned: kept in spectator mode until revived. */
        SPECTATOR
    }

    /** One tracked player: their current life count and last-seen name. */
    public static class PlayerLives {
        /**
         * Gson reads and writes these two fields by name, so renaming them changes the lives.json
         * format.
         */
        private int lives;
        private String name;

        PlayerLives(int lives, String name) {
            this.lives = lives;
            this.name = name;
        }

        public int getLives() {
            return lives;
        }

        public String getName() {
            return name;
        }
    }

    private final SinsExpansionPlugin plugin;
    private final File dataFile;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Holds only players that were tracked, set or loaded. Anyone absent reads as having the
     * starting lives without being stored.
     */
    private final Map<UUID, PlayerLives> data = new HashMap<>();

    public LivesManager(SinsExpansionPlugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "lives.json");
        // Loading here fills the map before any method of the new manager can be called.
        load();
    }

    public int getStartingLives() {
        return plugin.getConfig().getInt("lives.starting", 5);
    }

    public int getMaxLives() {
        return plugin.getConfig().getInt("lives.max", 10);
    }

    /** Lives a player gets back when revived. */
    public int getReviveLives() {
        return plugin.getConfig().getInt("lives.on-revive", 3);
    }

    /** Current lives of a player; new players get the starting amount. */
    public int getLives(UUID playerId) {
        PlayerLives entry = data.get(playerId);
        // Untracked players read as the starting amount (5 by default) and are not added to the
        // map.
        return entry == null ? getStartingLives() : entry.lives;
    }

    public boolean isOutOfLives(UUID playerId) {
        return getLives(playerId) <= 0;
    }

    /** Registers a player on first join and keeps the stored name fresh. */
    public void track(Player player) {
        PlayerLives entry = data.get(player.getUniqueId());
        if (entry == null) {
            data.put(player.getUniqueId(), new PlayerLives(getStartingLives(), player.getName()));
        } else {
            entry.name = player.getName();
        }
        save();
    }

    /** Sets a player's lives, clamped to [0, max]. Returns the new total. */
    public int setLives(UUID playerId, int amount) {
        // With max 10, an amount of 12 becomes 10 and -1 becomes 0, so stored lives always stay
        // within [0, max].
        int clamped = Math.max(0, Math.min(getMaxLives(), amount));
        PlayerLives entry = data.get(playerId);
        if (entry == null) {
            // Store the name too, so the player can later be found by name.
            String name = Bukkit.getOfflinePlayer(playerId).getName();
            data.put(playerId, new PlayerLives(clamped, name));
        } else {
            entry.lives = clamped;
        }
        // Every call writes the full file at once, even when the value did not change.
        save();
        return clamped;
    }

    /** Adds (or removes) lives, clamped to [0, max]. Returns the new total. */
    public int addLives(UUID playerId, int delta) {
        // getLives gives the starting lives for unknown players, so a first addLives(id, -1) on a
        // new player stores starting minus one, for example 5 - 1 = 4.
        return setLives(playerId, getLives(playerId) + delta);
    }

    /** All currently out-of-lives players (0 lives or less), mapped UUID to last-seen name. */
    public Map<UUID, String> getOutOfLivesPlayers() {
        Map<UUID, String> result = new LinkedHashMap<>();
        for (Map.Entry<UUID, PlayerLives> entry : data.entrySet()) {
            if (entry.getValue().lives <= 0) {
                String name = entry.getValue().name;
                // Falls back to the UUID string when no name was ever recorded, so every
                // out-of-lives player has a label.
                result.put(entry.getKey(), name != null ? name : entry.getKey().toString());
            }
        }
        return result;
    }

    /** Looks a tracked player up by name (case-insensitive), or null if unknown. */
    public UUID findTracked(String name) {
        for (Map.Entry<UUID, PlayerLives> entry : data.entrySet()) {
            // Because equalsIgnoreCase is called on the argument, entries with a null name never
            // match. If two entries share a name, the first one in map iteration order wins. The
            // argument itself must not be null.
            if (name.equalsIgnoreCase(entry.getValue().name)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Reads {@code out-of-lives.action}; unknown values fall back to BAN. */
    public OutOfLivesAction getAction() {
        String raw = plugin.getConfig().getString("out-of-lives.action", "BAN");
        try {
            // Trimming and upper-casing make a value such as " temp_ban " match TEMP_BAN.
            return OutOfLivesAction.valueOf(raw.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Unknown out-of-lives.action '" + raw + "', falling back to BAN.");
            return OutOfLivesAction.BAN;
        }
    }

    /**
     * Applies the configured {@link OutOfLivesAction} to a player who just ran out of lives.
     *
     * <p>The ban is a profile ban and is applied one tick later, followed by a kick if the
     * player is still online.
     */
    public void eliminate(Player player) {
        // The broadcast goes out for every action, SPECTATOR included, before the action is
        // checked.
        plugin.broadcast("eliminated-broadcast", "%player%", player.getName());

        String reason = plugin.color(plugin.rawMessage("out-of-lives.ban-message", "&cYou ran out of lives."));
        OutOfLivesAction action = getAction();
        if (action == OutOfLivesAction.SPECTATOR) {
            // No ban at all: enforceSpectator() puts the player into spectator mode.
            return;
        }

        // Reason and action are worked out before scheduling, so the deferred task uses the values
        // from the moment of elimination. The task runs on the next tick, outside the calling
        // event.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (action == OutOfLivesAction.TEMP_BAN) {
                long hours = plugin.getConfig().getLong("out-of-lives.ban-duration-hours", 24);
                // For example, ban-duration-hours 24 gives a ban that expires 24 hours after it is
                // applied.
                player.ban(reason, Duration.ofHours(hours), "Sins SMP");
            } else {
                // null expiration == permanent
                player.ban(reason, (Date) null, "Sins SMP");
            }
            // The player may have left before the tick ran; the ban applies either way.
            if (player.isOnline()) {
                player.kickPlayer(reason);
            }
        });
    }

    /**
     * Revives an out-of-lives player: restores {@code lives.on-revive} lives, pardons any profile
     * ban, and releases them from spectator mode if they are online.
     */
    public void revive(UUID playerId) {
        // Lives are restored first, so the player is no longer out of lives, and enforceSpectator
        // leaves them alone on their next join or respawn.
        setLives(playerId, getReviveLives());

        OfflinePlayer offline = Bukkit.getOfflinePlayer(playerId);
        ProfileBanList bans = Bukkit.getBanList(BanListType.PROFILE);
        // The pardon is issued whether or not a ban exists, which covers players eliminated under
        // BAN or TEMP_BAN.
        bans.pardon(offline.getPlayerProfile());

        Player online = Bukkit.getPlayer(playerId);
        if (online != null) {
            // Unlike releaseFromSpectator, this switch back to survival does not depend on the
            // configured action.
            if (online.getGameMode() == GameMode.SPECTATOR) {
                online.setGameMode(GameMode.SURVIVAL);
            }
            plugin.send(online, "revived", "%player%", online.getName(), "%lives%", String.valueOf(getReviveLives()));
        }
    }

    /**
     * SPECTATOR action: keep an out-of-lives player in spectator mode. Called on join and respawn.
     * No-op under every other action, and if the player still has lives.
     */
    public void enforceSpectator(Player player) {
        if (getAction() != OutOfLivesAction.SPECTATOR) return;
        // Out-of-lives is taken from the stored count, and an untracked player counts as having
        // the starting lives.
        if (!isOutOfLives(player.getUniqueId())) return;
        if (player.getGameMode() == GameMode.SPECTATOR) return;
        player.setGameMode(GameMode.SPECTATOR);
    }

    /**
     * SPECTATOR action: release a player from spectator mode back to survival.
     * No-op under every other action.
     */
    public void releaseFromSpectator(Player player) {
        if (getAction() != OutOfLivesAction.SPECTATOR) return;
        if (player.getGameMode() != GameMode.SPECTATOR) return;
        player.setGameMode(GameMode.SURVIVAL);
    }

    /** Flushes the lives map to disk. Called on every mutation. */
    public void save() {
        // Creates the plugin folder on the first save, because lives.json cannot be written
        // without it.
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        // Stringify UUIDs so the Gson output is a plain object map.
        Map<String, PlayerLives> serializable = new HashMap<>();
        for (Map.Entry<UUID, PlayerLives> entry : data.entrySet()) {
            serializable.put(entry.getKey().toString(), entry.getValue());
        }
        // A failed write is only logged. The in-memory map stays the source of truth, and the next
        // save rewrites the whole file.
        try (FileWriter writer = new FileWriter(dataFile)) {
            gson.toJson(serializable, writer);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save lives data: " + e.getMessage());
        }
    }

    /** Loads lives.json into the in-memory map; skips malformed UUID keys rather than failing. */
    private void load() {
        if (!dataFile.exists()) {
            return;
        }
        try (FileReader reader = new FileReader(dataFile)) {
            Map<String, PlayerLives> loaded = gson.fromJson(reader,
                    new TypeToken<Map<String, PlayerLives>>() {}.getType());
            // Gson returns null for an empty file, which leaves the map empty.
            if (loaded == null) {
                return;
            }
            for (Map.Entry<String, PlayerLives> entry : loaded.entrySet()) {
                try {
                    // Loaded entries are added to the existing map under the parsed UUID.
                    data.put(UUID.fromString(entry.getKey()), entry.getValue());
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Skipping malformed UUID in lives.json: " + entry.getKey());
                }
            }
        } catch (IOException | JsonParseException e) {
            plugin.getLogger().severe("Could not load lives data: " + e.getMessage());
        }
    }
}
