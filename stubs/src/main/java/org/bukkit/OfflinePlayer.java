/* Stand-in for the Paper API's OfflinePlayer: a player by UUID, online or not. */
package org.bukkit;

import java.util.UUID;

import org.bukkit.profile.PlayerProfile;

public class OfflinePlayer {

    private final UUID id;
    private final String name;

    public OfflinePlayer(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getUniqueId() {
        return id;
    }

    /** Null when the server never saw this player. */
    public String getName() {
        return name;
    }

    public PlayerProfile getPlayerProfile() {
        return new PlayerProfile(id);
    }
}
