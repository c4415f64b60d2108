/* Stand-in for the base plug-in's PlayerSinChangeEvent: called when a player is given a sin. */
package dev.norsadex.sinssmp.api;

import java.util.UUID;

import org.bukkit.event.Event;

public class PlayerSinChangeEvent extends Event {

    private final UUID playerId;

    public PlayerSinChangeEvent(UUID playerId) {
        this.playerId = playerId;
    }

    public UUID getPlayerId() {
        return playerId;
    }
}
