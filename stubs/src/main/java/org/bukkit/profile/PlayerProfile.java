/* Stand-in for the Paper API's PlayerProfile: whom a profile ban is on. */
package org.bukkit.profile;

import java.util.UUID;

public record PlayerProfile(UUID uniqueId) {
}
