/*
 * Tests the revive menu opened by the Revive Beacon. Clicks on empty menu slots, clicks in the
 * player's own inventory and drags change nothing. A click on a head spends one beacon and revives
 * that player. A click made without a beacon in hand only closes the menu.
 */
package dev.norsadex.sinssmpexpansion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

class ReviveMenuTest extends PluginTest {

    /**
     * Shared setup: Bob is at 0 and banned by the tick, and Alice holds 2 beacons and has the menu
     * open with Bob's head in slot 0.
     */
    Player openMenu() throws Exception {
        start();
        Player alice = server.join("Alice", false);
        server.join("Bob", false);
        console("lives set Bob 0");
        server.tick();
        console("lives give beacon Alice 2");
        server.use(alice, null, false);
        return alice;
    }

    @Test
    void clickingAHeadUsesABeaconAndRevives() throws Exception {
        Player alice = openMenu();
        Inventory menu = alice.getOpenInventory();
        // Slot 5 is empty, and menu.getSize() + 3 falls in Alice's own inventory below the menu.
        // Neither click, nor the drag, moves the head or spends a beacon.
        server.click(alice, 5);
        server.click(alice, menu.getSize() + 3);
        server.drag(alice);
        assertNotNull(menu.getItem(0));
        assertEquals(2, alice.getInventory().getItemInMainHand().getAmount());

        // Bob can rejoin, so his ban was lifted, and he comes back with 3 lives.
        server.click(alice, 0);
        assertEquals(3, plugin.getLivesManager().getLives(server.join("Bob", false).getUniqueId()));
        assertEquals(1, alice.getInventory().getItemInMainHand().getAmount());
        assertNull(alice.getOpenInventory());
        assertNull(alice.getInventory().getItem(1));
        assertTrue(saw("[to Alice] [Sins] Alice revived Bob."));
    }

    @Test
    void clickingWithoutABeaconClosesTheMenu() throws Exception {
        Player alice = openMenu();
        // Slot 4 holds nothing, so Alice has no beacon in hand when she clicks the head.
        alice.getInventory().setHeldItemSlot(4);
        server.click(alice, 0);
        assertTrue(saw("[to Alice] [Sins] Hold a Revive Beacon to revive a player."));
        assertNull(alice.getOpenInventory());
        assertTrue(plugin.getLivesManager().isOutOfLives(plugin.getLivesManager().findTracked("Bob")));
    }
}
