/* Stand-in for the Paper API's Particle: the particles used. */
package org.bukkit;

public enum Particle {
    HEART, SOUL_FIRE_FLAME
}
