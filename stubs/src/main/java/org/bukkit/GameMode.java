/* Stand-in for the Paper API's GameMode: the modes used. */
package org.bukkit;

public enum GameMode {
    SURVIVAL, SPECTATOR
}
