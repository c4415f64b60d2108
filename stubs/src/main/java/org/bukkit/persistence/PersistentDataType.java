/* Stand-in for the Paper API's PersistentDataType: the type of a stored value. */
package org.bukkit.persistence;

public record PersistentDataType<T>(Class<T> type) {

    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);
}
