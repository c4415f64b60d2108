/* Stand-in for the Paper API's Sound: the sounds used. */
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP, BLOCK_BEACON_POWER_SELECT, BLOCK_BEACON_ACTIVATE
}
