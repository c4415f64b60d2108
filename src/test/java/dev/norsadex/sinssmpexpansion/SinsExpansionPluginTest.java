/*
 * Tests the plugin's enable and disable: the config and recipes made on enable, the ability gate
 * it registers with the base plug-in's API, the sin-level options, lives and levels kept across a
 * restart, and loading a lives.json with a bad entry. SinsSmpProvider.get() throws once the server
 * has stopped the base API. The first test therefore keeps base from before the stop to ask it
 * afterwards.
 */
package dev.norsadex.sinssmpexpansion;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.norsadex.sinssmp.api.AbilityKind;
import dev.norsadex.sinssmp.api.SinsSmpProvider;
import dev.norsadex.sinssmp.sin.SinType;
import dev.norsadex.sinssmpexpansion.item.ExpansionItems;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.Test;

class SinsExpansionPluginTest extends PluginTest {

    @Test
    void enableSetsUpAndDisableRemovesAndSaves() throws Exception {
        start();
        assertTrue(new File(dataFolder(), "config.yml").exists());
        // By default there are three recipes: extra life, sin upgrader and revive beacon.
        assertEquals(3, server.getRecipes().size());
        assertTrue(saw("[INFO] [SinsSMPExpansion] Sins SMP Expansion enabled"));
        Player alice = server.join("Alice", false);
        SinsSmpProvider base = SinsSmpProvider.get();
        base.setSin(alice, SinType.WRATH);
        // A new sinner is at level 1, so the gate denies the ultimate.
        assertFalse(base.useAbility(alice, AbilityKind.ULTIMATE));

        // Stopping disables the plugin and removes its gate from base, so the same ultimate is now
        // allowed. The recipes are gone and both data files are saved.
        server.stop();
        assertTrue(base.useAbility(alice, AbilityKind.ULTIMATE));
        assertTrue(server.getRecipes().isEmpty());
        assertTrue(new File(dataFolder(), "lives.json").exists());
        assertTrue(new File(dataFolder(), "levels.json").exists());
    }

    @Test
    void recipesComeFromConfigAndBadOnesAreLeftOut() throws Exception {
        // The extra-life shape is a single row of four letters, which is refused as invalid. The
        // sin-upgrader recipe maps Y to a material that does not exist. Both are left out, and
        // only the default beacon recipe remains.
        start("recipes:",
                "  extra-life:",
                "    shape: [ABCD]",
                "  sin-upgrader:",
                "    shape: [XY]",
                "    ingredients: {X: ECHO_SHARD, Y: NO_SUCH_THING}");
        assertEquals(1, server.getRecipes().size());
        ShapedRecipe beacon = server.getRecipes().iterator().next();
        assertEquals("sinssmpexpansion:revive_beacon", beacon.getKey().toString());
        // The beacon recipe keeps its default three-row shape, with B in the centre mapped to
        // BEACON.
        assertArrayEquals(new String[] {"TDT", "DBD", "TDT"}, beacon.getShape());
        assertEquals(Material.BEACON, beacon.getIngredientMap().get('B'));
        assertEquals(ExpansionItems.Kind.REVIVE_BEACON, plugin.getItems().kindOf(beacon.getResult()));
        assertTrue(saw("[WARNING] [SinsSMPExpansion] Recipe recipes.extra-life has an invalid shape"));
        assertTrue(saw("[WARNING] [SinsSMPExpansion] Recipe recipes.sin-upgrader uses 'Y'"));
    }

    @Test
    void ultimateNeedsLevelTwoAndOtherAbilitiesPass() throws Exception {
        start();
        Player alice = server.join("Alice", false);
        SinsSmpProvider base = SinsSmpProvider.get();
        base.setSin(alice, SinType.PRIDE);
        // Only the ultimate is gated, so the primary ability goes ahead at level 1.
        assertTrue(base.useAbility(alice, AbilityKind.PRIMARY));
        assertFalse(base.useAbility(alice, AbilityKind.ULTIMATE));
        assertTrue(saw("[to Alice] [Sins] Your sin is still level 1."));

        console("lives level Alice 2");
        // Level 2 survives the change of sin here because reset-on-sin-change is not set, so the
        // ultimate goes ahead.
        base.setSin(alice, SinType.GREED);
        assertTrue(base.useAbility(alice, AbilityKind.ULTIMATE));
    }

    @Test
    void ultimateIsFreeWithTheOptionOff() throws Exception {
        // With the requirement off, the ultimate goes ahead at level 1.
        start("sin-level:", "  require-level-2-for-ultimate: false");
        Player alice = server.join("Alice", false);
        SinsSmpProvider.get().setSin(alice, SinType.ENVY);
        assertTrue(SinsSmpProvider.get().useAbility(alice, AbilityKind.ULTIMATE));
    }

    @Test
    void sinChangeResetsTheLevelWhenConfigured() throws Exception {
        start("sin-level:", "  reset-on-sin-change: true");
        Player alice = server.join("Alice", false);
        console("lives level Alice 2");
        // The sin change event drops level 2 back to 1.
        SinsSmpProvider.get().setSin(alice, SinType.SLOTH);
        assertEquals(1, plugin.getLevelManager().getLevel(alice.getUniqueId()));
    }

    @Test
    void livesAndLevelsSurviveARestart() throws Exception {
        start();
        UUID alice = server.join("Alice", false).getUniqueId();
        console("lives set Alice 7");
        console("lives level Alice 2");
        // stop saves both files, and the second start reads them back under the same UUID.
        server.stop();

        start();
        assertEquals(7, plugin.getLivesManager().getLives(alice));
        assertEquals(2, plugin.getLevelManager().getLevel(alice));
    }

    @Test
    void malformedUuidInLivesJsonIsSkipped() throws Exception {
        UUID bob = UUID.randomUUID();
        dataFolder().mkdirs();
        // The first key is not a UUID. It is skipped with a warning while Bob's valid entry still
        // loads, and its name Ghost cannot be found.
        Files.writeString(new File(dataFolder(), "lives.json").toPath(), "{\"not-a-uuid\": {\"lives\": 2, \"name\": \"Ghost\"},"
                + " \"" + bob + "\": {\"lives\": 4, \"name\": \"Bob\"}}");
        start();
        assertTrue(saw("Skipping malformed UUID in lives.json: not-a-uuid"));
        assertEquals(4, plugin.getLivesManager().getLives(bob));
        assertNull(plugin.getLivesManager().findTracked("Ghost"));
    }
}
