/*
 * Tests what right-clicking with each expansion item does. The extra life raises lives up to the
 * cap, the upgrader lifts a sinner's level to 2 only once, and the beacon opens a menu of heads of
 * players who are out of lives. Each test gives items by console command, uses them through
 * server.use with a block (or none) and a sneak flag, and then reads the printed output, the lives
 * store and the held stack.
 */
package dev.norsadex.sinssmpexpansion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.norsadex.sinssmp.api.SinsSmpProvider;
import dev.norsadex.sinssmp.sin.SinType;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ItemUseListenerTest extends PluginTest {

    @Test
    void extraLifeAddsALifeUnlessFullAndLeavesBlocksTheirClick() throws Exception {
        start();
        Player alice = server.join("Alice", false);
        console("lives give life Alice 2");
        // A null block with no sneak is a click in the air. Lives go from the default 5 to 6, and
        // one of the 2 items is spent.
        server.use(alice, null, false);
        assertEquals(6, lives(alice));
        assertTrue(saw("[to Alice] [Sins] You gained a life. Lives: 6"));
        assertTrue(saw("[sound Alice] ENTITY_PLAYER_LEVELUP"));
        assertTrue(saw("[particle Alice] 12 x HEART"));

        // Clicking a CHEST without sneaking lets the chest take the click, so no life is spent.
        server.use(alice, Material.CHEST, false);
        assertTrue(saw("[Alice uses the CHEST]"));
        console("lives set Alice 10");
        // The STONE click reaches the item, which is refused at the cap of 10. The stack stays at
        // 1 of the 2 given, as the next check shows.
        server.use(alice, Material.STONE, false);
        assertTrue(saw("[to Alice] [Sins] You already have the maximum of 10 lives."));
        assertEquals(1, alice.getInventory().getItemInMainHand().getAmount());

        console("lives set Alice 9");
        // Sneaking on the CHEST makes the item act instead of the block. Going from 9 to 10 spends
        // the last item, so the main hand becomes null.
        server.use(alice, Material.CHEST, true);
        assertEquals(10, lives(alice));
        assertNull(alice.getInventory().getItemInMainHand());
    }

    @Test
    void sinAwakeningNeedsASinAndRaisesLevelOnce() throws Exception {
        start();
        Player alice = server.join("Alice", false);
        console("lives give upgrader Alice 2");
        // Without a sin the upgrader is refused and kept.
        server.use(alice, null, false);
        assertTrue(saw("[to Alice] [Sins] You have no sin to awaken."));

        SinsSmpProvider.get().setSin(alice, SinType.LUST);
        server.use(alice, null, false);
        assertTrue(saw("[to Alice] [Sins] Your sin awakens to level 2."));
        assertEquals(2, plugin.getLevelManager().getLevel(alice.getUniqueId()));
        // A second use at level 2 is refused, so only 1 of the 2 upgraders is spent.
        server.use(alice, null, false);
        assertTrue(saw("[to Alice] [Sins] Your sin is already level 2."));
        assertEquals(1, alice.getInventory().getItemInMainHand().getAmount());
    }

    @Test
    void reviveBeaconOpensAHeadPerOutOfLivesPlayer() throws Exception {
        start();
        Player alice = server.join("Alice", false);
        console("lives give beacon Alice");
        // With nobody at 0 lives no menu opens at all.
        server.use(alice, null, false);
        assertTrue(saw("[to Alice] [Sins] Nobody is out of lives."));
        assertNull(alice.getOpenInventory());

        server.join("Bob", false);
        console("lives set Bob 0");
        // Bob at 0 gives one head in slot 0 and nothing in slot 1: one head per out-of-lives
        // player.
        server.use(alice, null, false);
        assertEquals(Material.PLAYER_HEAD, alice.getOpenInventory().getItem(0).getType());
        assertTrue(alice.getOpenInventory().getItem(0).getItemMeta().getDisplayName().endsWith("Bob"));
        assertNull(alice.getOpenInventory().getItem(1));
    }
}
