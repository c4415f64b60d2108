/* Stand-in for the Paper API's ShapedRecipe: 1-3 rows of 1-3 characters, each character a material. */
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe {

    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows = new String[0];
    private final Map<Character, Material> ingredients = new LinkedHashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result;
    }

    /** @throws IllegalArgumentException unless 1-3 rows of the same length, 1-3 characters each */
    public ShapedRecipe shape(String... shape) {
        if (shape.length < 1 || shape.length > 3) {
            throw new IllegalArgumentException("a shape has 1 to 3 rows, not " + shape.length);
        }
        for (String row : shape) {
            if (row.isEmpty() || row.length() > 3 || row.length() != shape[0].length()) {
                throw new IllegalArgumentException("rows must be 1 to 3 characters, all of one length: '" + row + "'");
            }
        }
        rows = shape.clone();
        // Drops all ingredients, unlike Bukkit, which keeps those whose characters stay in the new
        // shape.
        ingredients.clear();
        return this;
    }

    /** @throws IllegalArgumentException when the character is not in the shape */
    public ShapedRecipe setIngredient(char key, Material material) {
        if (!String.join("", rows).contains(String.valueOf(key))) {
            throw new IllegalArgumentException("'" + key + "' is not in the shape");
        }
        ingredients.put(key, material);
        return this;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public String[] getShape() {
        return rows.clone();
    }

    public Map<Character, Material> getIngredientMap() {
        // The live map of materials; Bukkit returns a copy holding item stacks.
        return ingredients;
    }

    public ItemStack getResult() {
        return result;
    }
}
