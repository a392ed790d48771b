// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Called when a player has joined; a join message still set afterwards is broadcast. */
public class PlayerJoinEvent {

    private final Player player;
    private String joinMessage;

    public PlayerJoinEvent(Player player, String joinMessage) {
        this.player = player;
        this.joinMessage = joinMessage;
    }

    public Player getPlayer() {
        return player;
    }

    public String getJoinMessage() {
        return joinMessage;
    }

    public void setJoinMessage(String joinMessage) {
        this.joinMessage = joinMessage;
    }
}
