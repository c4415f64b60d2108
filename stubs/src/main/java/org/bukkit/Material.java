/* Stand-in for the Paper API's Material: the items of the plug-in and its recipes, and a few blocks. */
package org.bukkit;

import java.util.Locale;

public enum Material {
    HEART_OF_THE_SEA, BEACON(true), ECHO_SHARD, PLAYER_HEAD, DIAMOND_BLOCK, TOTEM_OF_UNDYING, NETHERITE_SCRAP,
    NETHER_STAR, CHEST(true), OAK_DOOR(true), STONE;

    private final boolean interactable;

    Material() {
        this(false);
    }

    Material(boolean interactable) {
        this.interactable = interactable;
    }

    /** Whether right-clicking this block does something of its own (opens, toggles). */
    public boolean isInteractable() {
        return interactable;
    }

    /** The material of a name such as "diamond_block" or "minecraft:diamond_block", or null. */
    public static Material matchMaterial(String name) {
        String plain = name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("[\\s-]+", "_");
        try {
            return valueOf(plain);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
