/* Stand-in for the Paper API's inventory events: an action on an open view, which a listener may cancel. */
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public abstract class InventoryEvent extends Event {

    private final Inventory top;
    private boolean cancelled;

    protected InventoryEvent(Inventory top) {
        this.top = top;
    }

    /** The top inventory of the view. */
    public Inventory getInventory() {
        return top;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
