// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {

    UUID getUniqueId();

    String getName();

    boolean hasPlayedBefore();

    boolean isOnline();

    Player getPlayer();
}
