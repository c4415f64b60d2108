/*
 * Turns right-clicks with the plugin's custom items into their effects. onInteract narrows the
 * event to a right-click holding an item that ExpansionItems recognises, cancels the vanilla
 * action, and dispatches on the item kind. Life tokens and upgraders take away one item only after
 * their manager call succeeds. The revive beacon only opens the revive menu and is not consumed
 * here.
 */
package dev.norsadex.sinssmpexpansion.listener;

import dev.norsadex.sinssmp.api.SinsSmpProvider;
import dev.norsadex.sinssmpexpansion.SinsExpansionPlugin;
import dev.norsadex.sinssmpexpansion.item.ExpansionItems;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/** Uses the custom items upon right-click (life tokens, upgraders, the revive beacon). */
public class ItemUseListener implements Listener {

    private final SinsExpansionPlugin plugin;
    /**
     * Read once in the constructor, so plugin.getItems() must already return the item registry
     * when this listener is built.
     */
    private final ExpansionItems items;

    public ItemUseListener(SinsExpansionPlugin plugin) {
        this.plugin = plugin;
        this.items = plugin.getItems();
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Action action = event.getAction();
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) return;

        ItemStack item = event.getItem();
        ExpansionItems.Kind kind = items.kindOf(item);
        // Items that are not expansion items give null and leave the event untouched.
        if (kind == null) return;

        Player player = event.getPlayer();
        // Let interactable blocks (doors, chests, ...) work normally unless the player is sneaking.
        if (action == Action.RIGHT_CLICK_BLOCK && !player.isSneaking()
                && event.getClickedBlock() != null && event.getClickedBlock().getType().isInteractable()) {
            return;
        }

        // Cancelling keeps the click's normal vanilla behaviour from happening alongside the item
        // effect.
        event.setCancelled(true);

        switch (kind) {
            case LIFE -> useLife(player, item);
            case UPGRADER -> useUpgrader(player, item);
            case REVIVE_BEACON -> plugin.getReviveMenu().open(player);
        }
    }

    private void useLife(Player player, ItemStack item) {
        int max = plugin.getLivesManager().getMaxLives();
        // Full lives are checked first so a token is not used up for nothing; addLives would clamp
        // at the maximum anyway. With max 10 and 9 lives, the player goes to 10 and one token is
        // removed.
        if (plugin.getLivesManager().getLives(player.getUniqueId()) >= max) {
            plugin.send(player, "lives-full", "%max%", String.valueOf(max));
            return;
        }
        int now = plugin.getLivesManager().addLives(player.getUniqueId(), 1);
        item.setAmount(item.getAmount() - 1);
        plugin.send(player, "life-gained", "%lives%", String.valueOf(now));
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1.4f);
        player.spawnParticle(Particle.HEART, player.getLocation().add(0, 1, 0), 12, 0.4, 0.6, 0.4);
    }

    private void useUpgrader(Player player, ItemStack item) {
        if (!SinsSmpProvider.get().hasSin(player.getUniqueId())) {
            plugin.send(player, "upgrade-no-sin");
            return;
        }
        // A false result means the level was not raised (the message key reports it as already
        // upgraded), and the item is kept.
        if (!plugin.getLevelManager().upgrade(player.getUniqueId())) {
            plugin.send(player, "upgrade-already");
            return;
        }
        item.setAmount(item.getAmount() - 1);
        plugin.send(player, "upgrade-done");
        player.playSound(player.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 1f, 0.8f);
        player.spawnParticle(Particle.SOUL_FIRE_FLAME, player.getLocation().add(0, 1, 0), 40, 0.4, 0.8, 0.4, 0.05);
    }
}
