/*
 * Tests the /lives command from the console and from joined players. It covers showing your own or
 * another player's status, the admin words set, add, revive, level and give with their checks on
 * input and permission, and tab completion. Results are read from the lives store, game modes,
 * inventories and printed messages. The expected numbers rest on the defaults these assertions
 * show: 5 starting lives, a cap of 10 and a top sin level of 2.
 */
package dev.norsadex.sinssmpexpansion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.norsadex.sinssmpexpansion.item.ExpansionItems;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

class LivesCommandTest extends PluginTest {

    @Test
    void livesShowsOwnStatusAndConsoleMustNameAPlayer() throws Exception {
        start();
        Player alice = server.join("Alice", false);
        server.dispatch(alice, "lives");
        // The default status is 5 of a maximum 10 lives and level 1 of 2, with the ultimate still
        // locked.
        assertTrue(saw("[to Alice] [Sins] You have 5/10 lives."));
        assertTrue(saw("[to Alice] Sin level: 1/2 (ultimate locked)"));
        // A bare /lives from the console has no player to report on.
        console("lives");
        assertTrue(saw("[console] Console must name a player"));
    }

    @Test
    void livesOfAnotherPlayerFindsTrackedNamesOnly() throws Exception {
        start();
        Player alice = server.join("Alice", false);
        // Bob joins and quits, so he is tracked but not online. The lookup ignores case and the
        // reply echoes the name as typed.
        server.quit(server.join("Bob", false));
        server.dispatch(alice, "lives bob");
        assertTrue(saw("[to Alice] [Sins] bob has 5/10 lives."));
        // A name never seen on the server gets no status.
        server.dispatch(alice, "lives Nobody");
        assertTrue(saw("[to Alice] No player called Nobody has been seen on this server."));
    }

    @Test
    void setClampsEliminatesAndRefusesBadInput() throws Exception {
        start();
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", false);
        // 99 is clamped down to the cap of 10, and the -3 below is clamped up to 0.
        console("lives set Alice 99");
        assertTrue(saw("[console] [Sins] Alice now has 10 lives."));
        console("lives set Alice -3");
        assertEquals(0, lives(alice));
        // Reaching 0 is announced to other players at once, but Alice stays online until
        // server.tick runs the out-of-lives action.
        assertTrue(saw("[to Bob] [Sins] Alice has run out of lives!"));
        server.tick();
        assertFalse(alice.isOnline());

        // A non-number and a missing amount are refused, each with its own message.
        console("lives set Bob x");
        assertTrue(saw("[console] 'x' is not a number."));
        console("lives set Bob");
        assertTrue(saw("[console] Usage: /lives set <player> <amount>"));
        // Bob joined without op, so he may not set lives and keeps his 5.
        server.dispatch(bob, "lives set Bob 9");
        assertTrue(saw("[to Bob] You do not have permission to use this command."));
        assertEquals(5, lives(bob));
    }

    @Test
    void setUnderSpectatorMovesThePlayerOutAndBack() throws Exception {
        // With the SPECTATOR action, dropping to 0 moves Alice into spectator mode, and raising
        // her lives again puts her back in survival.
        start("out-of-lives:", "  action: SPECTATOR");
        Player alice = server.join("Alice", false);
        console("lives set Alice 0");
        assertEquals(GameMode.SPECTATOR, alice.getGameMode());
        console("lives set Alice 2");
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
    }

    @Test
    void addChangesLivesByTheAmount() throws Exception {
        start();
        Player alice = server.join("Alice", false);
        // add takes a signed amount: 5 - 2 = 3.
        console("lives add Alice -2");
        assertEquals(3, lives(alice));
    }

    @Test
    void reviveRestoresPardonsReleasesAndBroadcasts() throws Exception {
        start();
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", false);
        // The tick bans and kicks Bob at 0. The later successful rejoin shows that revive also
        // lifts that ban.
        console("lives set Bob 0");
        server.tick();
        // Alice still has lives. She is put in spectator by hand to show that revive also returns
        // an online player to survival.
        alice.setGameMode(GameMode.SPECTATOR);
        console("lives revive Bob");
        assertTrue(saw("[to Alice] [Sins] CONSOLE revived Bob."));
        console("lives revive Alice");

        // A revive leaves 3 lives, not the starting 5.
        assertEquals(3, lives(bob));
        assertNotNull(server.join("Bob", false));
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        assertTrue(saw("[to Alice] [Sins] Alice, you have been revived with 3 lives."));
    }

    @Test
    void levelIsClampedAndShown() throws Exception {
        start();
        Player alice = server.join("Alice", false);
        // 5 is clamped to the top level, 2.
        console("lives level Alice 5");
        assertTrue(saw("[console] [Sins] Alice's sin is now level 2."));
        server.dispatch(alice, "lives");
        assertTrue(saw("Sin level: 2/2 (ultimate unlocked)"));
    }

    @Test
    void giveFillsTheInventoryAndRefusesBadTargets() throws Exception {
        start();
        Player alice = server.join("Alice", true);
        // Alice is an op, so she can give herself a life item with the player left out. The
        // console then gives her 3 beacons, which land in the next free slot.
        server.dispatch(alice, "lives give life");
        console("lives give beacon Alice 3");
        PlayerInventory inventory = alice.getInventory();
        assertEquals(ExpansionItems.Kind.LIFE, plugin.getItems().kindOf(inventory.getItem(0)));
        assertEquals(ExpansionItems.Kind.REVIVE_BEACON, plugin.getItems().kindOf(inventory.getItem(1)));
        assertEquals(3, inventory.getItem(1).getAmount());

        // None of the bad cases below gives anything, so slot 2 stays empty at the end.
        console("lives give sword Alice");
        assertTrue(saw("[console] Unknown item. Use life, beacon or upgrader."));
        // Bob never joined in this test, so he is not online.
        console("lives give life Bob");
        assertTrue(saw("[console] That player is not online."));
        console("lives give life");
        assertTrue(saw("[console] Usage: /lives give <item> <player> [amount]"));
        assertNull(inventory.getItem(2));
    }

    @Test
    void tabCompletionOffersAdminWordsToAdminsOnly() throws Exception {
        start();
        Player alice = server.join("Alice", true);
        Player bob = server.join("Bob", false);
        // For an op the first word offers online names and then the admin words. A non-op gets
        // only names matching the prefix, case ignored, and nothing after an admin word.
        assertEquals(List.of("Alice", "Bob", "set", "add", "revive", "level", "give"), server.tabComplete(alice, "lives "));
        assertEquals(List.of("Bob"), server.tabComplete(bob, "lives b"));
        assertEquals(List.of(), server.tabComplete(bob, "lives set "));
        assertEquals(List.of("life"), server.tabComplete(alice, "lives give l"));
        // Level suggestions run from 1 to the top level, 2.
        assertEquals(List.of("1", "2"), server.tabComplete(alice, "lives level Bob "));
    }
}
