/*
 * Stand-in for the base plug-in's API, which no registry here serves: it keeps each player's sin
 * and the ability gates that plug-ins register, calls PlayerSinChangeEvent through the server, and
 * asks the gates when a player uses an ability. The stand-in Server starts it before it enables the
 * expansion and stops it after it disables it.
 */
package dev.norsadex.sinssmp.api;

import dev.norsadex.sinssmp.sin.SinType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class SinsSmpProvider {

    private static SinsSmpProvider running;

    private final Server server;
    private final Map<UUID, SinType> sins = new HashMap<>();
    private final Map<Plugin, List<AbilityGate>> gates = new LinkedHashMap<>();

    private SinsSmpProvider(Server server) {
        this.server = server;
    }

    public static void start(Server server) {
        running = new SinsSmpProvider(server);
    }

    public static void stop() {
        running = null;
    }

    public static boolean isAvailable() {
        return running != null;
    }

    /** @throws IllegalStateException when the base plug-in is not running */
    public static SinsSmpProvider get() {
        if (running == null) {
            throw new IllegalStateException("The base plug-in is not running");
        }
        return running;
    }

    public void registerAbilityGate(Plugin plugin, AbilityGate gate) {
        gates.computeIfAbsent(plugin, key -> new ArrayList<>()).add(gate);
    }

    public void unregisterAbilityGates(Plugin plugin) {
        gates.remove(plugin);
    }

    public boolean hasSin(UUID playerId) {
        return sins.containsKey(playerId);
    }

    /** Gives the player a sin and calls PlayerSinChangeEvent. */
    public void setSin(Player player, SinType sin) {
        sins.put(player.getUniqueId(), sin);
        server.getPluginManager().callEvent(new PlayerSinChangeEvent(player.getUniqueId()));
    }

    /**
     * The player uses an ability of their sin: without a sin there is none; otherwise every gate is
     * asked, and the first denial blocks it and its message goes to the player.
     *
     * @return whether the ability goes ahead
     */
    public boolean useAbility(Player player, AbilityKind kind) {
        SinType sin = sins.get(player.getUniqueId());
        if (sin == null) {
            return false;
        }
        for (List<AbilityGate> pluginGates : gates.values()) {
            for (AbilityGate gate : pluginGates) {
                GateResult result = gate.check(player, sin, kind);
                if (!result.allowed()) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', result.denyMessage()));
                    return false;
                }
            }
        }
        return true;
    }
}
