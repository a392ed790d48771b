// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit.command;

public interface CommandSender {

    String getName();

    boolean hasPermission(String permission);

    void sendMessage(String message);
}
