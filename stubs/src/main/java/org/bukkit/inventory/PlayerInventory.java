/* Stand-in for the Paper API's PlayerInventory: 36 slots, the first nine the hotbar, and an off hand. */
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {

    private int heldSlot;
    private ItemStack offHand;

    public PlayerInventory() {
        super(null, 36, null);
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    /** Selects hotbar slot 0-8 as the main hand. */
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Hotbar slot must be 0-8: " + slot);
        }
        heldSlot = slot;
    }

    public ItemStack getItemInMainHand() {
        return getItem(heldSlot);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldSlot, item);
    }

    public ItemStack getItemInOffHand() {
        return present(offHand);
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item;
    }
}
