/* Stand-in for the Paper API's ProfileBanList: the server's bans by player profile. */
package org.bukkit.ban;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.profile.PlayerProfile;

public class ProfileBanList {

    private record Ban(String reason, Date expires) {
    }

    private final Map<UUID, Ban> bans = new HashMap<>();

    /** Bans until {@code expires}; null is for ever. */
    public void addBan(PlayerProfile target, String reason, Date expires) {
        bans.put(target.uniqueId(), new Ban(reason, expires));
    }

    public void pardon(PlayerProfile target) {
        bans.remove(target.uniqueId());
    }

    /** The reason of the ban that stands on the player now, or null; an expired ban is dropped. */
    public String reasonFor(UUID id) {
        Ban ban = bans.get(id);
        if (ban != null && ban.expires() != null && !ban.expires().after(new Date())) {
            bans.remove(id);
            return null;
        }
        return ban == null ? null : ban.reason();
    }
}
