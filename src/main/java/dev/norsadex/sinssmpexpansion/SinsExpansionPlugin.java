/*
 * Adds lives, revives and sin levels on top of the Sins SMP core plugin, and wires the parts
 * together when the plugin is enabled. onEnable builds the lives and level managers, the custom
 * items with their recipes, and the revive menu, then registers the listeners, the /lives command
 * and an ultimate-ability gate with the core API. Listeners and the command receive this plugin
 * instance and reach shared state through its getters. onDisable reverses the registrations and
 * saves both managers. The message helpers turn config text under messages.* into coloured,
 * placeholder-filled chat lines.
 */
package dev.norsadex.sinssmpexpansion;

import dev.norsadex.sinssmp.api.AbilityKind;
import dev.norsadex.sinssmp.api.GateResult;
import dev.norsadex.sinssmp.api.SinsSmpProvider;
import dev.norsadex.sinssmp.sin.SinType;
import dev.norsadex.sinssmpexpansion.command.LivesCommand;
import dev.norsadex.sinssmpexpansion.gui.ReviveMenu;
import dev.norsadex.sinssmpexpansion.item.ExpansionItems;
import dev.norsadex.sinssmpexpansion.level.LevelManager;
import dev.norsadex.sinssmpexpansion.listener.ItemUseListener;
import dev.norsadex.sinssmpexpansion.listener.LivesListener;
import dev.norsadex.sinssmpexpansion.lives.LivesManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Entry point for the Sins SMP Expansion: lives, revives and sin levels.
 */
public class SinsExpansionPlugin extends JavaPlugin {

    /**
     * These fields are assigned only in onEnable, so the getters return null before that and for
     * any step that enable never reached.
     */
    private LivesManager livesManager;
    private LevelManager levelManager;
    private ExpansionItems items;
    private ReviveMenu reviveMenu;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists yet, so the getConfig lookups below
        // see the shipped keys on a first start.
        saveDefaultConfig();

        livesManager = new LivesManager(this);
        levelManager = new LevelManager(this);

        items = new ExpansionItems(this);
        items.registerRecipes();

        reviveMenu = new ReviveMenu(this);

        // The same ReviveMenu instance is both an event listener and the object handed out by
        // getReviveMenu, so menu state seen by callers and by events is shared.
        getServer().getPluginManager().registerEvents(reviveMenu, this);
        getServer().getPluginManager().registerEvents(new ItemUseListener(this), this);
        getServer().getPluginManager().registerEvents(new LivesListener(this), this);

        LivesCommand livesCommand = new LivesCommand(this);
        getCommand("lives").setExecutor(livesCommand);
        getCommand("lives").setTabCompleter(livesCommand);

        // Enforce the sin-level ultimate restriction through the public API gate.
        SinsSmpProvider.get().registerAbilityGate(this, this::gateUltimate);

        getLogger().info("Sins SMP Expansion enabled - lives, revives and sin levels are active.");
    }

    @Override
    public void onDisable() {
        // Gates are removed only when the provider reports itself available.
        if (SinsSmpProvider.isAvailable()) {
            SinsSmpProvider.get().unregisterAbilityGates(this);
        }
        // The null checks cover an onEnable that stopped before these fields were assigned.
        if (items != null) items.unregisterRecipes();
        if (livesManager != null) livesManager.save();
        if (levelManager != null) levelManager.save();
    }

    /**
     * Gate handler: level-1 players cannot cast ultimates when
     * {@code sin-level.require-level-2-for-ultimate} is enabled.
     */
    private GateResult gateUltimate(Player player, SinType sin, AbilityKind kind) {
        // Checks run in order, and the first match allows the cast. A non-ultimate is always
        // allowed. If the config flag is off, everything is allowed. With the flag at its default
        // of true, a player at MAX_LEVEL may cast and anyone below is denied.
        if (kind != AbilityKind.ULTIMATE) {
            return GateResult.allow();
        }
        if (!getConfig().getBoolean("sin-level.require-level-2-for-ultimate", true)) {
            return GateResult.allow();
        }
        if (levelManager.getLevel(player.getUniqueId()) >= LevelManager.MAX_LEVEL) {
            return GateResult.allow();
        }
        // The deny text joins the raw prefix and the locked message without passing them through
        // color, so any '&' codes reach the gate result untranslated.
        return GateResult.deny(rawMessage("messages.prefix", "")
                + rawMessage("messages.ultimate-locked", "&cYour sin is still level 1."));
    }

    public LivesManager getLivesManager() {
        return livesManager;
    }

    public LevelManager getLevelManager() {
        return levelManager;
    }

    public ExpansionItems getItems() {
        return items;
    }

    public ReviveMenu getReviveMenu() {
        return reviveMenu;
    }

    // --------- message helpers ----------

    public String rawMessage(String path, String def) {
        return getConfig().getString(path, def);
    }

    public String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /** Reads {@code messages.<key>} and applies the given {@code %placeholder%} pairs. */
    public String message(String key, String... replacements) {
        // A missing key gives an empty string. Replacements are read as pairs:
        // ("%lives%","3","%max%","5") turns "%lives%/%max%" into "3/5". A trailing unpaired
        // element is ignored because the loop needs i+1 to be in range.
        String text = rawMessage("messages." + key, "");
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        return color(text);
    }

    /** Sends a message prefixed with {@code messages.prefix}. */
    public void send(CommandSender to, String key, String... replacements) {
        // The prefix and the body are looked up and coloured separately, then joined.
        to.sendMessage(message("prefix") + message(key, replacements));
    }

    public void broadcast(String key, String... replacements) {
        Bukkit.broadcastMessage(message("prefix") + message(key, replacements));
    }
}
