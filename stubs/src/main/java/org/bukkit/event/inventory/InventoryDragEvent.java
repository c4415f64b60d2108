/* Stand-in for the Paper API's InventoryDragEvent. */
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

public class InventoryDragEvent extends InventoryEvent {

    public InventoryDragEvent(Inventory top) {
        super(top);
    }
}
