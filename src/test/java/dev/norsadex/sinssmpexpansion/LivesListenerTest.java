/*
 * Tests the listeners that track joining players, take lives on death and carry out the configured
 * out-of-lives action. Deaths and respawns are fired straight through the plugin manager. The
 * out-of-lives action is only seen after server.tick, so tests tick before checking a ban, a kick
 * or a game mode.
 */
package dev.norsadex.sinssmpexpansion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.junit.jupiter.api.Test;

class LivesListenerTest extends PluginTest {

    /**
     * Fires only the death event. Tests that need the respawn fire it themselves.
     */
    void die(Player player) {
        server.getPluginManager().callEvent(new PlayerDeathEvent(player));
    }

    @Test
    void joinTracksThePlayerInLivesJson() throws Exception {
        start();
        server.join("Alice", false);
        String json = Files.readString(new File(dataFolder(), "lives.json").toPath());
        // lives.json already holds the default 5 lives and the name after the join alone, with no
        // stop needed.
        assertTrue(json.contains("\"lives\": 5") && json.contains("\"name\": \"Alice\""), json);
    }

    @Test
    void deathTakesALifeAndTheLastOneBansForEver() throws Exception {
        start();
        Player alice = server.join("Alice", false);
        die(alice);
        assertTrue(saw("[to Alice] [Sins] You lost a life. Lives left: 4"));
        console("lives set Alice 1");
        // Dying at 1 life reaches 0. The player stays online until the tick bans her for ever and
        // kicks her, and a later join returns null because she is banned.
        die(alice);
        assertTrue(saw("[console] [Sins] Alice has run out of lives!"));
        assertTrue(alice.isOnline());
        server.tick();
        assertTrue(saw("[ban Alice] for ever"));
        assertTrue(saw("[kick Alice] You ran out of lives."));
        assertNull(server.join("Alice", false));
    }

    @Test
    void unknownActionFallsBackToBan() throws Exception {
        // An action name that is not known is warned about and handled as BAN.
        start("out-of-lives:", "  action: EXILE");
        Player alice = server.join("Alice", false);
        console("lives set Alice 1");
        die(alice);
        server.tick();
        assertTrue(saw("Unknown out-of-lives.action 'EXILE', falling back to BAN."));
        assertTrue(saw("[ban Alice] for ever"));
    }

    @Test
    void tempBanIsServedOnRejoin() throws Exception {
        // A 0-hour temp ban has already ended by the rejoin, so Alice is let back in with 3 lives.
        start("out-of-lives:", "  action: TEMP_BAN", "  ban-duration-hours: 0");
        Player alice = server.join("Alice", false);
        console("lives set Alice 1");
        die(alice);
        server.tick();
        assertTrue(saw("[ban Alice] until"));
        assertFalse(alice.isOnline());

        alice = server.join("Alice", false);
        assertEquals(3, lives(alice));
        assertTrue(saw("[to Alice] [Sins] Your ban is served. You are back with 3 lives."));
    }

    @Test
    void noLifeIsLostWithLostPerDeathZero() throws Exception {
        // With lost-per-death at 0 all 5 lives are kept and no loss message is sent.
        start("lives:", "  lost-per-death: 0");
        Player alice = server.join("Alice", false);
        die(alice);
        assertEquals(5, lives(alice));
        assertFalse(saw("lost a life"));
    }

    @Test
    void spectatorKeepsTheOutOfLivesPlayerInSpectatorModeWithoutBan() throws Exception {
        start("out-of-lives:", "  action: SPECTATOR");
        Player alice = server.join("Alice", false);
        console("lives set Alice 1");
        die(alice);
        // The respawn leaves Alice in survival. Only the tick afterwards sets spectator, and no
        // ban is issued.
        server.getPluginManager().callEvent(new PlayerRespawnEvent(alice));
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        server.tick();
        assertEquals(GameMode.SPECTATOR, alice.getGameMode());
        assertFalse(saw("[ban Alice]"));

        // Spectator mode is kept across a quit and a rejoin.
        server.quit(alice);
        assertEquals(GameMode.SPECTATOR, server.join("Alice", false).getGameMode());
    }
}
