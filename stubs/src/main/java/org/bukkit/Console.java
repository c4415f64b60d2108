/*
 * Stand-in for the Paper server's start and console: loads the plug-in jar named on the command
 * line, then reads console lines from standard input until "stop" or the end of input, running one
 * tick after each line. The verbs that let players act are listed in the README.
 */
package org.bukkit;

import dev.norsadex.sinssmp.api.AbilityKind;
import dev.norsadex.sinssmp.api.SinsSmpProvider;
import dev.norsadex.sinssmp.sin.SinType;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

public final class Console {

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar server.jar PLUGIN.jar");
            System.exit(2);
        }
        Server server = new Server(new File("."));
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                run(server, line);
            } catch (RuntimeException e) {
                server.print("[error] " + e);
            }
            // One tick runs after each line read. A Paper server instead ticks on its own about
            // twenty times a second, whether or not anything is typed.
            server.tick();
        }
        server.stop();
    }

    private static void run(Server server, String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return;
        }
        if (words[0].equals("recipes")) {
            for (ShapedRecipe recipe : server.getRecipes()) {
                server.print("[recipe] " + recipe.getKey() + " " + String.join("/", recipe.getShape()) + " "
                        + recipe.getIngredientMap() + " -> " + describe(recipe.getResult()));
            }
            return;
        }
        if (words[0].equals("join") && words.length > 1) {
            server.join(words[1], words.length > 2 && words[2].equals("op"));
            return;
        }
        if (!words[0].matches("quit|as|tab|die|respawn|hold|use|click|drag|inv|sin|cast") || words.length < 2) {
            server.dispatch(server.getConsole(), line);
            return;
        }
        Player player = Bukkit.getPlayerExact(words[1]);
        if (player == null) {
            server.print("[error] " + words[1] + " is not online");
            return;
        }
        // The rest of the line keeps a trailing space, which starts an empty word for tab.
        String[] parts = line.stripLeading().split("\\s+", 3);
        String rest = parts.length > 2 ? parts[2] : "";
        switch (words[0]) {
            case "quit" -> server.quit(player);
            case "as" -> server.dispatch(player, rest);
            case "tab" -> server.print("[tab] " + server.tabComplete(player, rest));
            case "die" -> server.getPluginManager().callEvent(new PlayerDeathEvent(player));
            case "respawn" -> server.getPluginManager().callEvent(new PlayerRespawnEvent(player));
            case "hold" -> player.getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
            case "use" -> server.use(player, words.length > 2 ? Material.valueOf(words[2].toUpperCase(Locale.ROOT)) : null,
                    words.length > 3 && words[3].equals("sneak"));
            case "click" -> server.click(player, Integer.parseInt(words[2]));
            case "drag" -> server.drag(player);
            case "inv" -> printInventories(server, player);
            case "sin" -> SinsSmpProvider.get().setSin(player, SinType.valueOf(words[2].toUpperCase(Locale.ROOT)));
            case "cast" -> {
                AbilityKind kind = AbilityKind.valueOf(words[2].toUpperCase(Locale.ROOT));
                boolean used = SinsSmpProvider.get().useAbility(player, kind);
                server.print("[ability " + player.getName() + "] " + kind + (used ? " goes ahead" : " is blocked"));
            }
            default -> throw new IllegalStateException(words[0]);
        }
    }

    private static void printInventories(Server server, Player player) {
        server.print("[inv " + player.getName() + "] " + player.getGameMode() + ", holding slot "
                + player.getInventory().getHeldItemSlot() + ", off hand "
                + describe(player.getInventory().getItemInOffHand()));
        printContents(server, player.getInventory());
        Inventory open = player.getOpenInventory();
        if (open != null) {
            server.print("[open] " + LegacyComponentSerializer.legacySection().serialize(open.getTitle()));
            printContents(server, open);
        }
    }

    private static void printContents(Server server, Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                server.print("  " + slot + ": " + describe(inventory.getItem(slot)));
            }
        }
    }

    private static String describe(ItemStack item) {
        if (item == null) {
            return "empty";
        }
        String name = item.getItemMeta().getDisplayName();
        return item.getAmount() + " x " + (name != null ? name : item.getType().toString());
    }
}
