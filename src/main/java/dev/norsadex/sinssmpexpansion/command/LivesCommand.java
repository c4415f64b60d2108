/*
 * Handles /lives and its tab completion. A bare /lives or /lives <name> shows a lives count and
 * sin level. The subcommands set, add, revive, level and give require sinsexpansion.admin and are
 * sent to runAdmin. Names are turned into UUIDs through resolveId, which checks online players,
 * then names the lives manager tracks, then the server's offline-player cache. Lives changes go
 * through the plugin's LivesManager. When the change crosses zero for an online player, runAdmin
 * also eliminates them or releases them from spectator.
 */
package dev.norsadex.sinssmpexpansion.command;

import dev.norsadex.sinssmpexpansion.SinsExpansionPlugin;
import dev.norsadex.sinssmpexpansion.item.ExpansionItems;
import dev.norsadex.sinssmpexpansion.level.LevelManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * {@code /lives} - the player-facing view of the lives counter plus admin tools.
 *
 * <ul>
 *   <li>{@code /lives} - your own lives.</li>
 *   <li>{@code /lives <player>} - another player's lives.</li>
 *   <li>{@code /lives set <player> <n>} - admin: set a player's lives.</li>
 *   <li>{@code /lives add <player> <n>} - admin: adjust a player's lives.</li>
 *   <li>{@code /lives revive <player>} - admin: revive a player.</li>
 *   <li>{@code /lives level <player> <1-2>} - admin: set a sin level.</li>
 *   <li>{@code /lives give <life|beacon|upgrader> [player] [amount]} - admin: give items.</li>
 * </ul>
 */
public class LivesCommand implements CommandExecutor, TabCompleter {

    /**
     * This list decides both which first arguments need the admin permission and which words are
     * offered in tab completion. A first argument matching one of these words is always handled as
     * a subcommand, never as a player name.
     */
    private static final List<String> ADMIN_SUBCOMMANDS = Arrays.asList(
            "set", "add", "revive", "level", "give");

    private final SinsExpansionPlugin plugin;

    public LivesCommand(SinsExpansionPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only a Player can ask for its own status. The console must name a target.
        if (args.length == 0) {
            if (sender instanceof Player player) {
                showStatus(sender, player.getUniqueId(), player.getName());
                return true;
            }
            sender.sendMessage(ChatColor.RED + "Console must name a player: /lives <player>");
            return true;
        }

        // Matching is case-insensitive: "SET" and "set" both reach the admin branch.
        String sub = args[0].toLowerCase(Locale.ROOT);
        if (ADMIN_SUBCOMMANDS.contains(sub)) {
            if (!sender.hasPermission("sinsexpansion.admin")) {
                sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
                return true;
            }
            return runAdmin(sender, sub, args);
        }

        // /lives <player> - view someone else's lives.
        UUID target = resolveId(sender, args[0]);
        // resolveId has already told the sender why the name failed, so this branch only returns.
        if (target == null) {
            return true;
        }
        showStatus(sender, target, args[0]);
        return true;
    }

    private boolean runAdmin(CommandSender sender, String sub, String[] args) {
        switch (sub) {
            case "set", "add" -> {
                if (args.length < 3) {
                    sender.sendMessage(ChatColor.RED + "Usage: /lives " + sub + " <player> <amount>");
                    return true;
                }
                UUID target = resolveId(sender, args[1]);
                if (target == null) return true;
                Integer amount = parseInt(sender, args[2]);
                if (amount == null) return true;

                // The out-of-lives state is read before the change so the before-and-after pair
                // can be compared. For example, a player at 0 given "add 2" has wasOut true and
                // result 2, so they are released. A player at 3 given "set 0" has wasOut false and
                // result 0, so they are eliminated.
                boolean wasOut = plugin.getLivesManager().isOutOfLives(target);
                int result = sub.equals("set")
                        ? plugin.getLivesManager().setLives(target, amount)
                        : plugin.getLivesManager().addLives(target, amount);
                sender.sendMessage(plugin.message("prefix")
                        + ChatColor.GREEN + args[1] + " now has " + result + " lives.");

                // For an offline target only the stored count changes. No spectator handling
                // happens here.
                Player online = Bukkit.getPlayer(target);
                if (online != null) {
                    // Going from 0 -> >0 returns the player to the world;
                    // dropping back to 0 eliminates them.
                    if (wasOut && result > 0) {
                        plugin.getLivesManager().releaseFromSpectator(online);
                    } else if (!wasOut && result <= 0) {
                        plugin.getLivesManager().eliminate(online);
                        plugin.getLivesManager().enforceSpectator(online);
                    }
                }
            }
            case "revive" -> {
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Usage: /lives revive <player>");
                    return true;
                }
                UUID target = resolveId(sender, args[1]);
                if (target == null) return true;
                plugin.getLivesManager().revive(target);
                // The broadcast uses the name as the admin typed it, not a canonical player name.
                plugin.broadcast("revive-broadcast", "%reviver%", sender.getName(), "%player%", args[1]);
            }
            case "level" -> {
                if (args.length < 3) {
                    sender.sendMessage(ChatColor.RED + "Usage: /lives level <player> <1-2>");
                    return true;
                }
                UUID target = resolveId(sender, args[1]);
                if (target == null) return true;
                Integer level = parseInt(sender, args[2]);
                if (level == null) return true;
                plugin.getLevelManager().setLevel(target, level);
                // The reported level is read back from LevelManager after setLevel rather than
                // echoing the typed number, so the message shows what was actually stored.
                sender.sendMessage(plugin.message("prefix") + ChatColor.GREEN + args[1]
                        + "'s sin is now level " + plugin.getLevelManager().getLevel(target) + ".");
            }
            case "give" -> {
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Usage: /lives give <life|beacon|upgrader> [player] [amount]");
                    return true;
                }
                ExpansionItems.Kind kind = parseKind(args[1]);
                if (kind == null) {
                    sender.sendMessage(ChatColor.RED + "Unknown item. Use life, beacon or upgrader.");
                    return true;
                }
                Player receiver;
                // Unlike the other subcommands, the receiver must be online and is matched by
                // exact name. Without a name, a player sender gives to themselves.
                if (args.length >= 3) {
                    receiver = Bukkit.getPlayerExact(args[2]);
                    if (receiver == null) {
                        sender.sendMessage(ChatColor.RED + "That player is not online.");
                        return true;
                    }
                } else if (sender instanceof Player self) {
                    receiver = self;
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /lives give <item> <player> [amount]");
                    return true;
                }
                int amount = 1;
                if (args.length >= 4) {
                    Integer parsed = parseInt(sender, args[3]);
                    if (parsed == null) return true;
                    // Zero or negative amounts become 1. A value that is not a number aborts after
                    // parseInt has reported it.
                    amount = Math.max(1, parsed);
                }
                ItemStack item = plugin.getItems().create(kind);
                item.setAmount(amount);
                // addItem returns the stacks that did not fit, and those are subtracted so the
                // message counts only what was delivered. For example, asking for 64 with 10 left
                // over reports "Gave 54x".
                for (ItemStack left : receiver.getInventory().addItem(item).values()) {
                    amount -= left.getAmount();
                }
                sender.sendMessage(plugin.message("prefix") + ChatColor.GREEN
                        + "Gave " + amount + "x " + item.getItemMeta().getDisplayName()
                        + ChatColor.GREEN + " to " + receiver.getName() + ".");
            }
            default -> sender.sendMessage(ChatColor.RED + "Unknown subcommand.");
        }
        return true;
    }

    private void showStatus(CommandSender sender, UUID playerId, String name) {
        // The sender counts as self only when it is a Player whose UUID matches the target. A
        // player who looks up their own name therefore also gets the lives-self message.
        boolean self = sender instanceof Player player && player.getUniqueId().equals(playerId);
        int lives = plugin.getLivesManager().getLives(playerId);
        int max = plugin.getLivesManager().getMaxLives();
        sender.sendMessage(plugin.message("prefix") + (self
                ? plugin.message("lives-self", "%lives%", String.valueOf(lives), "%max%", String.valueOf(max))
                : plugin.message("lives-other", "%player%", name, "%lives%", String.valueOf(lives), "%max%", String.valueOf(max))));
        // The second line shows the sin level out of 2, marked unlocked once it reaches
        // LevelManager.MAX_LEVEL, the same test gateUltimate uses.
        sender.sendMessage(ChatColor.GRAY + "Sin level: " + ChatColor.LIGHT_PURPLE
                + plugin.getLevelManager().getLevel(playerId) + ChatColor.GRAY + "/2"
                + (plugin.getLevelManager().getLevel(playerId) >= LevelManager.MAX_LEVEL
                ? ChatColor.GREEN + " (ultimate unlocked)"
                : ChatColor.RED + " (ultimate locked)"));
    }

    /**
     * Lookup order is: exact online name, then a name the lives manager tracks, then the server's
     * offline-player cache. A null result means the sender has already been messaged.
     */
    private UUID resolveId(CommandSender sender, String name) {
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) return online.getUniqueId();
        UUID tracked = plugin.getLivesManager().findTracked(name);
        if (tracked != null) return tracked;
        OfflinePlayer cached = Bukkit.getOfflinePlayerIfCached(name);
        if (cached != null) return cached.getUniqueId();
        sender.sendMessage(ChatColor.RED + "No player called " + name + " has been seen on this server.");
        return null;
    }

    /**
     * Returns null after telling the sender, so callers only need to stop.
     */
    private Integer parseInt(CommandSender sender, String raw) {
        try {
            return Integer.parseInt(raw);
        } catch (NumberFormatException e) {
            sender.sendMessage(ChatColor.RED + "'" + raw + "' is not a number.");
            return null;
        }
    }

    /**
     * Each kind accepts several spellings, matched case-insensitively. Anything else gives null,
     * which the give branch reports as an unknown item.
     */
    private ExpansionItems.Kind parseKind(String raw) {
        return switch (raw.toLowerCase(Locale.ROOT)) {
            case "life", "extralife", "extra_life" -> ExpansionItems.Kind.LIFE;
            case "beacon", "revive", "revivebeacon", "revive_beacon" -> ExpansionItems.Kind.REVIVE_BEACON;
            case "upgrader", "upgrade", "awakening", "sin_upgrader" -> ExpansionItems.Kind.UPGRADER;
            default -> null;
        };
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The first argument offers online names to everyone, and admins also get the subcommand
        // words. Later arguments are completed only for admins.
        boolean admin = sender.hasPermission("sinsexpansion.admin");
        if (args.length == 1) {
            List<String> options = new ArrayList<>(onlineNames());
            if (admin) options.addAll(ADMIN_SUBCOMMANDS);
            return filter(options, args[0]);
        }
        if (!admin) return Collections.emptyList();

        // The second argument is an item name for give and a player name for every other
        // subcommand.
        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("give")) {
                return filter(Arrays.asList("life", "beacon", "upgrader"), args[1]);
            }
            return filter(onlineNames(), args[1]);
        }
        // The third argument is a receiving player for give and a level of 1 or 2 for level.
        // Nothing is offered for set or add amounts.
        if (args.length == 3) {
            if (args[0].equalsIgnoreCase("give")) {
                return filter(onlineNames(), args[2]);
            }
            if (args[0].equalsIgnoreCase("level")) {
                return filter(Arrays.asList("1", "2"), args[2]);
            }
        }
        return Collections.emptyList();
    }

    private List<String> onlineNames() {
        return Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
    }

    /**
     * Keeps options whose lowercase form starts with the lowercased typed text, so an empty prefix
     * keeps them all.
     */
    private List<String> filter(List<String> options, String prefix) {
        String lower = prefix.toLowerCase(Locale.ROOT);
        return options.stream()
                .filter(option -> option.toLowerCase(Locale.ROOT).startsWith(lower))
                .collect(Collectors.toList());
    }
}
