// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/** Static access to the one running server. */
public final class Bukkit {

    private static Server server;

    private Bukkit() { }

    /**
     * Replaces any earlier server; Bukkit refuses a second one.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Server getServer() {
        return server;
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return server.getOfflinePlayer(name);
    }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        return server.getOfflinePlayer(uuid);
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static void broadcastMessage(String message) {
        server.broadcastMessage(message);
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }
}
