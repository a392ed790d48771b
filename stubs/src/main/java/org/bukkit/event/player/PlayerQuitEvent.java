// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Called when a player leaves; a quit message still set afterwards is broadcast. */
public class PlayerQuitEvent {

    private final Player player;
    private String quitMessage;

    public PlayerQuitEvent(Player player, String quitMessage) {
        this.player = player;
        this.quitMessage = quitMessage;
    }

    public Player getPlayer() {
        return player;
    }

    public String getQuitMessage() {
        return quitMessage;
    }

    public void setQuitMessage(String quitMessage) {
        this.quitMessage = quitMessage;
    }
}
