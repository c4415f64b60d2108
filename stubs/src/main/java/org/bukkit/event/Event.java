/* Stand-in for the Paper API's Event: anything the server hands to listeners. */
package org.bukkit.event;

public abstract class Event {
}
