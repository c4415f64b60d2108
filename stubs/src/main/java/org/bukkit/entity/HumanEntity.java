/* Stand-in for the Paper API's HumanEntity: who clicks in an inventory; players are the only ones here. */
package org.bukkit.entity;

public interface HumanEntity {
}
