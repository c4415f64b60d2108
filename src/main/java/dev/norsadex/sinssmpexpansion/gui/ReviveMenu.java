/*
 * Builds a chest menu of player heads for everyone the lives manager reports as out of lives, and
 * revives whoever the viewer clicks. open() fills a private Holder with candidate UUIDs in slot
 * order, so slot n maps to candidates.get(n), and the Holder also tags the inventory so both
 * listeners can recognise it. A click re-checks that the target is still out of lives, then takes
 * one revive beacon from the main hand or else the off hand before calling revive and
 * broadcasting. Every click and drag is cancelled while the menu is open, so its heads cannot be
 * taken out.
 */
package dev.norsadex.sinssmpexpansion.gui;

import dev.norsadex.sinssmpexpansion.SinsExpansionPlugin;
import dev.norsadex.sinssmpexpansion.item.ExpansionItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Chest menu listing players who are out of lives. Clicking a head revives
 * that player and consumes one revive beacon from the viewer's hand.
 */
public class ReviveMenu implements Listener {

    private final SinsExpansionPlugin plugin;

    /**
     * Tags menu inventories and keeps the UUID shown in each slot, in slot order; inventory is
     * filled in after creation because createInventory needs the holder first.
     */
    private static class Holder implements InventoryHolder {
        private final List<UUID> candidates = new ArrayList<>();
        private Inventory inventory;

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    public ReviveMenu(SinsExpansionPlugin plugin) {
        this.plugin = plugin;
    }

    public void open(Player viewer) {
        Map<UUID, String> eliminated = plugin.getLivesManager().getOutOfLivesPlayers();
        if (eliminated.isEmpty()) {
            plugin.send(viewer, "revive-menu-empty");
            return;
        }
        // Rounds the entry count up to whole rows of nine, capped at six; for example 10 players
        // give (9 / 9) + 1 = 2 rows, and 60 players give 7, capped to 6 rows (54 slots).
        int rows = Math.min(6, (eliminated.size() - 1) / 9 + 1);
        Holder holder = new Holder();
        Inventory inventory = Bukkit.createInventory(holder, rows * 9,
                LegacyComponentSerializer.legacyAmpersand().deserialize(
                        plugin.rawMessage("messages.revive-menu-title", "&8Revive a player")));
        // Links the holder back to the inventory so getInventory() returns it.
        holder.inventory = inventory;

        for (Map.Entry<UUID, String> entry : eliminated.entrySet()) {
            // Players beyond the menu's capacity are left out of this menu.
            if (holder.candidates.size() >= rows * 9) {
                break;
            }
            // The list size before the add is the next free slot, which keeps slot index and list
            // index equal.
            inventory.setItem(holder.candidates.size(), createHead(entry.getKey(), entry.getValue()));
            holder.candidates.add(entry.getKey());
        }
        viewer.openInventory(inventory);
    }

    private ItemStack createHead(UUID playerId, String name) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        if (meta != null) {
            meta.setOwningPlayer(Bukkit.getOfflinePlayer(playerId));
            meta.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + name);
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + "Out of lives.",
                    ChatColor.GRAY + "Click to revive with " + ChatColor.RED
                            + plugin.getLivesManager().getReviveLives() + ChatColor.GRAY + " lives."));
            head.setItemMeta(meta);
        }
        return head;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof Holder holder)) {
            return;
        }
        event.setCancelled(true);
        // Clicks in the viewer's own inventory stay cancelled but do nothing else.
        if (event.getClickedInventory() != event.getInventory() || !(event.getWhoClicked() instanceof Player viewer)) {
            return;
        }
        // Because the clicked inventory is the menu, the raw slot is the menu slot; empty slots
        // past the last head are ignored.
        int slot = event.getRawSlot();
        if (slot < 0 || slot >= holder.candidates.size()) {
            return;
        }
        // The target may have been revived since the menu opened, so the menu closes without
        // spending a beacon.
        if (!plugin.getLivesManager().isOutOfLives(holder.candidates.get(slot))) {
            viewer.closeInventory();
            return;
        }

        // The beacon is taken before the revive, so a revive happens only if a beacon was spent.
        if (!consumeBeacon(viewer)) {
            plugin.send(viewer, "revive-need-beacon");
            viewer.closeInventory();
            return;
        }

        UUID revived = holder.candidates.get(slot);
        // Falls back to the UUID text when the out-of-lives map has no name for this player.
        String name = plugin.getLivesManager().getOutOfLivesPlayers().getOrDefault(revived, revived.toString());
        plugin.getLivesManager().revive(revived);
        viewer.closeInventory();
        viewer.playSound(viewer.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1f, 1.2f);
        plugin.broadcast("revive-broadcast", "%reviver%", viewer.getName(), "%player%", name);
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        if (event.getInventory().getHolder() instanceof Holder) {
            event.setCancelled(true);
        }
    }

    /**
     * Checks the main hand first and only then the off hand; one beacon is removed, and a stack of
     * 1 drops to 0 and the hand is cleared with null. Returns false with both hands unchanged when
     * neither holds a revive beacon.
     */
    private boolean consumeBeacon(Player player) {
        ExpansionItems items = plugin.getItems();
        ItemStack main = player.getInventory().getItemInMainHand();
        if (items.kindOf(main) == ExpansionItems.Kind.REVIVE_BEACON) {
            main.setAmount(main.getAmount() - 1);
            player.getInventory().setItemInMainHand(main.getAmount() <= 0 ? null : main);
            return true;
        }
        ItemStack off = player.getInventory().getItemInOffHand();
        if (items.kindOf(off) == ExpansionItems.Kind.REVIVE_BEACON) {
            off.setAmount(off.getAmount() - 1);
            player.getInventory().setItemInOffHand(off.getAmount() <= 0 ? null : off);
            return true;
        }
        return false;
    }
}
