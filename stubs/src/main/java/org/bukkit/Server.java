/*
 * Stand-in for the Paper server, which no registry here serves: a plain host for one plug-in. It
 * loads the plug-in from its plugin.yml, keeps players, bans and recipes, dispatches commands,
 * events and scheduled tasks, and prints and keeps every line that players and the console receive.
 */
package org.bukkit;

import dev.norsadex.sinssmp.api.SinsSmpProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ban.ProfileBanList;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ProfileBanList banList = new ProfileBanList();
    final Map<UUID, Player> online = new LinkedHashMap<>();
    /** Every player that has joined, by UUID: the server's cache of names. */
    final Map<UUID, String> seen = new HashMap<>();
    final Map<NamespacedKey, ShapedRecipe> recipes = new LinkedHashMap<>();
    private final List<String> output = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private JavaPlugin plugin;

    /** A server whose plug-ins keep their data under {@code folder/plugins}. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.server = this;
    }

    /** Loads the plug-in jar or class folder from its plugin.yml and enables it, the base plug-in running. */
    public JavaPlugin load(File path) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {path.toURI().toURL()}, Server.class.getClassLoader());
        Map<?, ?> description = readYaml(loader.findResource("plugin.yml").openStream());
        Map<String, Command> commands = new HashMap<>();
        if (description.get("commands") instanceof Map<?, ?> declared) {
            for (Object name : declared.keySet()) {
                commands.put(String.valueOf(name), new Command(String.valueOf(name)));
            }
        }
        plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main")))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, String.valueOf(description.get("name")), commands, loader);
        SinsSmpProvider.start(this);
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plug-in, then ends the base plug-in. */
    public void stop() {
        if (plugin != null) {
            plugin.onDisable();
            plugin = null;
        }
        SinsSmpProvider.stop();
    }

    /** A player connects, under the UUID an offline-mode server derives from the name; null when banned. */
    public Player join(String name, boolean op) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        String banReason = banList.reasonFor(id);
        if (banReason != null) {
            print("[refused " + name + "] " + banReason);
            return null;
        }
        Player player = new Player(this, id, name, op);
        online.put(id, player);
        seen.put(id, name);
        print("[join " + name + "]");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        if (online.remove(player.getUniqueId()) != null) {
            print("[quit " + player.getName() + "]");
        }
    }

    /** Runs a command line, without its slash, for a player or the console. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        Command command = command(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** What tab completion offers for the last word of a partial command line. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        Command command = command(words[0]);
        return command == null ? List.of()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The plug-in's command of that name, or null. */
    private Command command(String name) {
        return plugin == null ? null : plugin.getCommand(name.toLowerCase(Locale.ROOT));
    }

    /** The player right-clicks with the main-hand item, in the air (block null) or on a block. */
    public void use(Player player, Material block, boolean sneaking) {
        player.setSneaking(sneaking);
        PlayerInteractEvent event = new PlayerInteractEvent(player,
                block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK,
                player.getInventory().getItemInMainHand(), block == null ? null : new Block(block));
        pluginManager.callEvent(event);
        if (!event.isCancelled() && block != null && block.isInteractable()) {
            print("[" + player.getName() + " uses the " + block + "]");
        }
    }

    /** Clicks a raw slot of the open view; an uncancelled click on the top takes the item out. */
    public void click(Player player, int rawSlot) {
        Inventory top = player.getOpenInventory();
        if (top == null) {
            return;
        }
        boolean inTop = rawSlot < top.getSize();
        InventoryClickEvent event = new InventoryClickEvent(top, inTop ? top : player.getInventory(), player, rawSlot);
        pluginManager.callEvent(event);
        ItemStack item = inTop ? top.getItem(rawSlot) : null;
        if (!event.isCancelled() && item != null) {
            top.setItem(rawSlot, null);
            player.getInventory().addItem(item);
            print("[" + player.getName() + " takes slot " + rawSlot + "]");
        }
    }

    /** Drags the main-hand item across the open view; uncancelled, it lands in the first empty slot. */
    public void drag(Player player) {
        Inventory top = player.getOpenInventory();
        ItemStack held = player.getInventory().getItemInMainHand();
        if (top == null || held == null) {
            return;
        }
        InventoryDragEvent event = new InventoryDragEvent(top);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        for (int slot = 0; slot < top.getSize(); slot++) {
            if (top.getItem(slot) == null) {
                top.setItem(slot, held);
                player.getInventory().setItemInMainHand(null);
                print("[" + player.getName() + " drags into slot " + slot + "]");
                return;
            }
        }
    }

    /** Runs the tasks that were scheduled before this tick. */
    public void tick() {
        scheduler.tick();
    }

    public void broadcastMessage(String message) {
        for (Player player : List.copyOf(online.values())) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
    }

    /** Prints a line without colour codes and keeps it. */
    public void print(String line) {
        String plain = line.replaceAll("\u00a7[0-9a-fk-orx]", "");
        System.out.println(plain);
        output.add(plain);
    }

    /** Every line printed so far. */
    public List<String> output() {
        return output;
    }

    public File getFolder() {
        return folder;
    }

    public CommandSender getConsole() {
        return console;
    }

    public Collection<Player> getOnlinePlayers() {
        return online.values();
    }

    public Collection<ShapedRecipe> getRecipes() {
        return recipes.values();
    }

    public ProfileBanList getBanList() {
        return banList;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static Map<?, ?> readYaml(InputStream in) throws IOException {
        try (in) {
            return new Yaml().load(in) instanceof Map<?, ?> map ? map : Map.of();
        }
    }
}
