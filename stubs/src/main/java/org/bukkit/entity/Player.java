/*
 * Stand-in for the Paper API's Player: an online player of the stand-in Server. What the player
 * receives, hears, sees and suffers is printed by the server, one line each.
 */
package org.bukkit.entity;

import java.time.Duration;
import java.util.Date;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class Player extends OfflinePlayer implements HumanEntity, CommandSender {

    private final Server server;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean sneaking;
    private Inventory openInventory;

    public Player(Server server, UUID id, String name, boolean op) {
        super(id, name);
        this.server = server;
        this.op = op;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + getName() + "] " + message);
    }

    /** An op holds every permission; nobody else holds any. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public boolean isOnline() {
        return server.getOnlinePlayers().contains(this);
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
        server.print("[mode " + getName() + "] " + gameMode);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Location getLocation() {
        return new Location(0, 64, 0);
    }

    /** The top inventory of the open view, or null. */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
    }

    public void closeInventory() {
        openInventory = null;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[sound " + getName() + "] " + sound);
    }

    public void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz) {
        spawnParticle(particle, location, count, dx, dy, dz, 0);
    }

    public void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz,
                              double extra) {
        server.print("[particle " + getName() + "] " + count + " x " + particle + " at " + location);
    }

    /** The player goes offline. */
    public void kickPlayer(String reason) {
        server.print("[kick " + getName() + "] " + reason);
        server.quit(this);
    }

    public void ban(String reason, Duration duration, String source) {
        ban(reason, new Date(System.currentTimeMillis() + duration.toMillis()), source);
    }

    /** A profile ban on the server's ban list until {@code expires}; null is for ever. */
    public void ban(String reason, Date expires, String source) {
        server.getBanList().addBan(getPlayerProfile(), reason, expires);
        server.print("[ban " + getName() + "] " + (expires == null ? "for ever" : "until " + expires) + " by "
                + source + ": " + reason);
    }
}
