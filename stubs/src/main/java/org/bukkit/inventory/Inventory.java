/* Stand-in for the Paper API's Inventory: numbered slots, each empty or holding a stack. */
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

public class Inventory {

    private static final int MAX_STACK = 64;

    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public Component getTitle() {
        return title;
    }

    /** The stack in the slot, or null when it is empty or used up. */
    public ItemStack getItem(int slot) {
        return present(items[slot]);
    }

    /** The stack, or null when there is none or it is used up. */
    static ItemStack present(ItemStack item) {
        return item == null || item.getAmount() <= 0 ? null : item;
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /** Fills similar stacks up to 64 and empty slots in slot order; returns what found no room, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int index = 0; index < stacks.length; index++) {
            ItemStack stack = stacks[index];
            int left = stack.getAmount();
            for (int slot = 0; slot < items.length && left > 0; slot++) {
                ItemStack here = getItem(slot);
                if (here == null) {
                    here = stack.clone();
                    here.setAmount(0);
                    items[slot] = here;
                } else if (!here.isSimilar(stack)) {
                    continue;
                }
                int moved = Math.min(left, MAX_STACK - here.getAmount());
                here.setAmount(here.getAmount() + moved);
                left -= moved;
            }
            if (left > 0) {
                ItemStack rest = stack.clone();
                rest.setAmount(left);
                leftover.put(index, rest);
            }
        }
        return leftover;
    }
}
