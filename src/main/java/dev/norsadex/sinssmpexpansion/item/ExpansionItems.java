/*
 * Builds the three custom items, tags each with its Kind name in the item's persistent data under
 * one shared key, and reads that tag back to identify items later. create() sets the name and lore
 * per kind, with lore numbers read from config, and build() translates & colour codes and writes
 * the tag. Recipes come from config sections named by each Kind's config path and are registered
 * under keys named by its recipe key, which unregisterRecipes() reuses to remove them. A recipe
 * with a missing section, a bad shape or an unresolved ingredient symbol is logged and skipped,
 * leaving that item uncraftable.
 */
package dev.norsadex.sinssmpexpansion.item;

import dev.norsadex.sinssmpexpansion.SinsExpansionPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/** Creates, recognizes and registers the plugin's three custom items. */
public class ExpansionItems {

    /**
     * configPath names the section under "recipes." and recipeKey names the recipe's
     * NamespacedKey; the constant's name() is what gets stored on items, so renaming a constant
     * makes existing items read as null in kindOf.
     */
    public enum Kind {
        LIFE("extra-life", "extra_life"),
        REVIVE_BEACON("revive-beacon", "revive_beacon"),
        UPGRADER("sin-upgrader", "sin_upgrader");

        private final String configPath;
        private final String recipeKey;

        Kind(String configPath, String recipeKey) {
            this.configPath = configPath;
            this.recipeKey = recipeKey;
        }
    }

    private final SinsExpansionPlugin plugin;
    private final NamespacedKey idKey;

    public ExpansionItems(SinsExpansionPlugin plugin) {
        this.plugin = plugin;
        // One key for all kinds; the kind is told apart by the stored string value.
        this.idKey = new NamespacedKey(plugin, "expansion_item");
    }

    /**
     * Lore numbers are read from config on each call, defaulting to 10 and 3; the switch
     * expression must cover every Kind, so a new constant needs a case here.
     */
    public ItemStack create(Kind kind) {
        return switch (kind) {
            case LIFE -> build(kind, Material.HEART_OF_THE_SEA, "&c&lExtra Life",
                    List.of("&7Right-click to gain one life.",
                            "&8You can hold at most " + plugin.getConfig().getInt("lives.max", 10) + " lives."));
            case REVIVE_BEACON -> build(kind, Material.BEACON, "&b&lRevive Beacon",
                    List.of("&7Right-click to pick a player to bring back.",
                            "&7They return with &c" + plugin.getConfig().getInt("lives.on-revive", 3) + " &7lives.",
                            "&8Consumed when someone is revived."));
            case UPGRADER -> build(kind, Material.ECHO_SHARD, "&5&lSin Awakening",
                    List.of("&7Right-click to awaken your sin to &5Level 2&7.",
                            "&7Unlocks your &6ultimate &7ability.",
                            "&8Does nothing if your sin is already level 2."));
        };
    }

    private ItemStack build(Kind kind, Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // Without meta the item is returned untagged, and kindOf will report it as null.
        if (meta != null) {
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
            List<String> colored = new ArrayList<>();
            for (String line : lore) {
                colored.add(ChatColor.translateAlternateColorCodes('&', line));
            }
            meta.setLore(colored);
            // Stores the constant name, for example "REVIVE_BEACON", which kindOf turns back into
            // a Kind.
            meta.getPersistentDataContainer().set(idKey, PersistentDataType.STRING, kind.name());
            item.setItemMeta(meta);
        }
        return item;
    }

    /** @return the item kind of a stack, or {@code null} if it is not one of ours. */
    public Kind kindOf(ItemStack item) {
        // Plain items without meta can't carry the tag, so they are not ours.
        if (item == null || !item.hasItemMeta()) {
            return null;
        }
        String raw = item.getItemMeta().getPersistentDataContainer().get(idKey, PersistentDataType.STRING);
        if (raw == null) {
            return null;
        }
        // A stored name with no matching constant yields null instead of an exception.
        try {
            return Kind.valueOf(raw);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Registers (or re-registers) all crafting recipes from config. */
    public void registerRecipes() {
        for (Kind kind : Kind.values()) {
            registerRecipe(kind);
        }
    }

    /** Removes every plugin recipe. */
    public void unregisterRecipes() {
        for (Kind kind : Kind.values()) {
            // Uses the same plugin namespace and recipe key as registration, so each recipe is
            // found by key.
            Bukkit.removeRecipe(new NamespacedKey(plugin, kind.recipeKey));
        }
    }

    private void registerRecipe(Kind kind) {
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("recipes." + kind.configPath);
        if (section == null) {
            plugin.getLogger().warning("No recipe configured under recipes." + kind.configPath + " - item is uncraftable.");
            return;
        }
        List<String> shape = section.getStringList("shape");
        ConfigurationSection ingredients = section.getConfigurationSection("ingredients");
        // A shaped recipe grid has at most three rows, hence the limit of 1 to 3.
        if (shape.isEmpty() || shape.size() > 3 || ingredients == null) {
            plugin.getLogger().warning("Recipe recipes." + kind.configPath
                    + " needs 1-3 shape rows and an ingredients section - item is uncraftable.");
            return;
        }

        NamespacedKey key = new NamespacedKey(plugin, kind.recipeKey);
        // Removing first lets registerRecipes run again, such as on reload, replacing the recipe
        // instead of colliding with its key; a later failure here leaves the item with no recipe
        // at all.
        Bukkit.removeRecipe(key);
        // The result is built now, so its lore numbers reflect config at registration time.
        ShapedRecipe recipe = new ShapedRecipe(key, create(kind));
        try {
            // Bukkit validates the rows, for example rejecting rows that are too long.
            recipe.shape(shape.toArray(new String[0]));
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Recipe recipes." + kind.configPath + " has an invalid shape: " + e.getMessage());
            return;
        }

        // Each non-space symbol must map in ingredients to a material name; for shape
        // ["DDD","DBD","DDD"], keys D and B both need entries such as "diamond", which
        // matchMaterial resolves.
        for (String row : shape) {
            for (char c : row.toCharArray()) {
                if (c == ' ') {
                    continue;
                }
                String materialName = ingredients.getString(String.valueOf(c));
                Material material = materialName == null ? null : Material.matchMaterial(materialName);
                if (material == null) {
                    plugin.getLogger().warning("Recipe recipes." + kind.configPath + " uses '"
                            + c + "' but has no valid ingredient for it - item is uncraftable.");
                    // Returns before addRecipe, so one bad symbol drops the whole recipe.
                    return;
                }
                recipe.setIngredient(c, material);
            }
        }
        Bukkit.addRecipe(recipe);
    }
}
