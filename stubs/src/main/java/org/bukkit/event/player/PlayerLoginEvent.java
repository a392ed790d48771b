// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Called before a player joins; a disallowed login is refused with the kick message. */
public class PlayerLoginEvent {

    /**
     * Bukkit also has KICK_FULL, KICK_WHITELIST and KICK_OTHER.
     */
    public enum Result { ALLOWED, KICK_BANNED }

    private final Player player;
    private Result result = Result.ALLOWED;
    private String kickMessage = "";

    public PlayerLoginEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public Result getResult() {
        return result;
    }

    public String getKickMessage() {
        return kickMessage;
    }

    public void disallow(Result result, String message) {
        this.result = result;
        this.kickMessage = message;
    }
}
