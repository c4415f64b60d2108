/* Stand-in for the Paper API's InventoryClickEvent: a click on a raw slot of the open view. */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends InventoryEvent {

    private final Inventory clicked;
    private final HumanEntity whoClicked;
    private final int rawSlot;

    public InventoryClickEvent(Inventory top, Inventory clicked, HumanEntity whoClicked, int rawSlot) {
        super(top);
        this.clicked = clicked;
        this.whoClicked = whoClicked;
        this.rawSlot = rawSlot;
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public int getRawSlot() {
        return rawSlot;
    }
}
