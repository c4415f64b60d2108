/*
 * Keeps life counts in step with player lifecycle events, with all counting and punishment going
 * through LivesManager. On join the player is registered, and an expired temp ban or spectator
 * state is handled. On death the configured amount is subtracted and the player is eliminated at
 * zero. Respawn re-applies spectator mode, and a sin change can reset the sin level.
 */
package dev.norsadex.sinssmpexpansion.listener;

import dev.norsadex.sinssmp.api.PlayerSinChangeEvent;
import dev.norsadex.sinssmpexpansion.SinsExpansionPlugin;
import dev.norsadex.sinssmpexpansion.level.LevelManager;
import dev.norsadex.sinssmpexpansion.lives.LivesManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/** Handles life tracking on join/death and the "reset level on sin change" option. */
public class LivesListener implements Listener {

    private final SinsExpansionPlugin plugin;
    private final LivesManager lives;

    public LivesListener(SinsExpansionPlugin plugin) {
        this.plugin = plugin;
        this.lives = plugin.getLivesManager();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // track runs before the out-of-lives check, so a first-time player is stored with the
        // starting lives and is never treated as out of lives.
        lives.track(player);

        // TEMP_BAN: a player who returns with 0 lives has served the ban and gets the
        // configured revive life total back.
        if (lives.getAction() == LivesManager.OutOfLivesAction.TEMP_BAN
                && lives.isOutOfLives(player.getUniqueId())) {
            // setLives clamps to the maximum, so the message shows the total actually stored.
            int restored = lives.setLives(player.getUniqueId(), lives.getReviveLives());
            plugin.send(player, "temp-ban-served", "%lives%", String.valueOf(restored));
        }

        // SPECTATOR: an out-of-lives player rejoins into spectator mode.
        lives.enforceSpectator(player);
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        int lost = plugin.getConfig().getInt("lives.lost-per-death", 1);
        // A lost-per-death of zero or less turns off life loss entirely.
        if (lost <= 0) return;

        int remaining = lives.addLives(player.getUniqueId(), -lost);
        // addLives clamps at 0, so remaining is never negative. For example, 2 lives with
        // lost-per-death 3 gives 0 and eliminates the player.
        if (remaining <= 0) {
            lives.eliminate(player);
        } else {
            plugin.send(player, "life-lost", "%lives%", String.valueOf(remaining));
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        // SPECTATOR: put an out-of-lives player into spectator mode one tick after respawn.
        Player player = event.getPlayer();
        // The online check skips a player who quits before the scheduled tick runs.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (player.isOnline()) {
                lives.enforceSpectator(player);
            }
        });
    }

    @EventHandler
    public void onSinChange(PlayerSinChangeEvent event) {
        if (!plugin.getConfig().getBoolean("sin-level.reset-on-sin-change", false)) return;
        // Sets level 1 whenever the option is on, whatever level the player had before.
        plugin.getLevelManager().setLevel(event.getPlayerId(), LevelManager.MIN_LEVEL);
    }
}
