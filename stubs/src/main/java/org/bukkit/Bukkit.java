/* Stand-in for the Paper API's Bukkit: static calls handed on to the one running stand-in Server. */
package org.bukkit;

import io.papermc.paper.ban.BanListType;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.ban.ProfileBanList;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    static Server server;

    private Bukkit() {
    }

    public static void broadcastMessage(String message) {
        server.broadcastMessage(message);
    }

    public static Player getPlayer(UUID id) {
        return server.online.get(id);
    }

    /** The online player of that name, case ignored. */
    public static Player getPlayerExact(String name) {
        for (Player player : server.online.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** Always a player; the name is null when the server never saw it. */
    public static OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = getPlayer(id);
        return online != null ? online : new OfflinePlayer(id, server.seen.get(id));
    }

    /** A player who has joined before under that name, case ignored, or null. */
    public static OfflinePlayer getOfflinePlayerIfCached(String name) {
        for (Map.Entry<UUID, String> entry : server.seen.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(name)) {
                return getOfflinePlayer(entry.getKey());
            }
        }
        return null;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static ProfileBanList getBanList(BanListType type) {
        return server.getBanList();
    }

    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size, title);
    }

    public static void addRecipe(ShapedRecipe recipe) {
        server.recipes.put(recipe.getKey(), recipe);
    }

    public static void removeRecipe(NamespacedKey key) {
        server.recipes.remove(key);
    }
}
