// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** A player the server knows of, online or not; its messages and sounds are shown by the server. */
public class Player implements OfflinePlayer, CommandSender {

    private final UUID uuid;
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private boolean online;
    private Location location;
    private Player killer;

    public Player(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPlayedBefore() {
        return Bukkit.getServer().hasPlayed(uuid);
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    /** The player who dealt the killing blow; set by the server only while a death is handled. */
    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location location) {
        this.location = location;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().show("[" + name + "] " + message);
    }

    public void kickPlayer(String reason) {
        Bukkit.getServer().kick(this, reason);
    }

    /**
     * The location is ignored; Bukkit plays the sound at that place.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().show("[" + name + "] sound " + sound + " " + volume + " " + pitch);
    }
}
