// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

/** Called when a player dies; a death message still set afterwards is broadcast. */
public class PlayerDeathEvent {

    private final Player player;
    private String deathMessage;

    public PlayerDeathEvent(Player player, String deathMessage) {
        this.player = player;
        this.deathMessage = deathMessage;
    }

    public Player getEntity() {
        return player;
    }

    public String getDeathMessage() {
        return deathMessage;
    }

    public void setDeathMessage(String deathMessage) {
        this.deathMessage = deathMessage;
    }
}
