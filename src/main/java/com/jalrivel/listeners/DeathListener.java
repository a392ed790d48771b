package com.jalrivel.listeners;

import com.jalrivel.JalriVel;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Listens for player death events and bans players from rejoining.
 * Also suppresses join/quit messages for all players.
 */
public class DeathListener implements Listener {
    
    private final JalriVel plugin;
    
    public DeathListener(JalriVel plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Handle player death - ban them and record the kill.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller();
        UUID victimUUID = victim.getUniqueId();
        
        // Set death message to null (we send our own local message)
        event.setDeathMessage(null);
        
        // Record the kill if there's a killer (and it's not the same player)
        if (killer != null && !killer.getUniqueId().equals(victimUUID)) {
            plugin.getKillTracker().recordKill(killer.getUniqueId(), victimUUID);
        }
        
        // Send death message to players within radius
        sendLocalDeathMessage(victim, killer);
        
        // Check if victim bypasses death ban
        if (victim.hasPermission("jalrivel.bypass")) {
            plugin.debug("Player " + victim.getName() + " died but has bypass permission - not banning");
            return;
        }
        
        // Ban the player
        plugin.getBanManager().ban(victimUUID);
        
        // Kick the player one tick later
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (victim.isOnline()) {
                List<String> banMessages = plugin.getConfig().getStringList("ban-message");
                StringBuilder message = new StringBuilder();
                for (String line : banMessages) {
                    // Lines are joined with newlines and the trailing one is trimmed; trim also
                    // strips any whitespace at the start of the first line.
                    message.append(JalriVel.translateColors(line)).append("\n");
                }
                victim.kickPlayer(message.toString().trim());
            }
        }, 1L);
        
        plugin.debug("Player " + victim.getName() + " died and was banned");
    }
    
    /**
     * Send death message to all players within the configured radius.
     */
    private void sendLocalDeathMessage(Player victim, Player killer) {
        Location deathLocation = victim.getLocation();
        double radius = plugin.getConfig().getDouble("death-message.radius", 200);
        // Distances are compared squared to avoid a square root per player; the default radius 200
        // gives 40000.
        double radiusSquared = radius * radius;
        
        // Build the death message
        String message;
        if (killer != null) {
            // Placeholders are replaced before colour codes are translated, so '&' characters
            // inside player names are translated as well.
            message = plugin.getConfig().getString("death-message.format", "&c☠ %victim% was slain by %killer%");
            message = message.replace("%victim%", victim.getName());
            message = message.replace("%killer%", killer.getName());
        } else {
            message = plugin.getConfig().getString("death-message.format-natural", "&c☠ %victim% died");
            message = message.replace("%victim%", victim.getName());
        }
        message = JalriVel.translateColors(message);
        
        // Get sound config
        boolean soundEnabled = plugin.getConfig().getBoolean("death-sound.enabled", true);
        String soundName = plugin.getConfig().getString("death-sound.sound", "ENTITY_WITHER_SPAWN");
        float volume = (float) plugin.getConfig().getDouble("death-sound.volume", 1.0);
        float pitch = (float) plugin.getConfig().getDouble("death-sound.pitch", 0.5);
        
        Sound sound = null;
        // With sounds disabled, sound stays null and no sound plays below.
        if (soundEnabled) {
            try {
                // Config names are upper-cased to match the Sound constant names, so
                // "entity_wither_spawn" also resolves.
                sound = Sound.valueOf(soundName.toUpperCase());
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid sound name in config: " + soundName);
                // An unknown name falls back to the default sound instead of muting it, and the
                // warning repeats on every death until the config is corrected.
                sound = Sound.ENTITY_WITHER_SPAWN;
            }
        }
        
        // Send to all online players within radius
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Must be in the same world
            if (!player.getWorld().equals(deathLocation.getWorld())) {
                continue;
            }
            
            // Check distance
            double distanceSquared = player.getLocation().distanceSquared(deathLocation);
            if (distanceSquared <= radiusSquared) {
                player.sendMessage(message);
                
                // Play sound for nearby players
                if (sound != null) {
                    player.playSound(player.getLocation(), sound, volume, pitch);
                }
                
                plugin.debug("Sent death message to " + player.getName() + 
                    " (distance: " + Math.sqrt(distanceSquared) + ")");
            }
        }
    }
    
    /**
     * Handle player login - check if they're banned.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        
        // Check if player is banned
        if (plugin.getBanManager().isBanned(uuid)) {
            // Check if player has bypass permission
            if (player.hasPermission("jalrivel.bypass")) {
                plugin.debug("Player " + player.getName() + " bypassed death ban with permission");
                return;
            }
            
            // Kick the player
            List<String> banMessages = plugin.getConfig().getStringList("ban-message");
            StringBuilder message = new StringBuilder();
            for (String line : banMessages) {
                message.append(JalriVel.translateColors(line)).append("\n");
            }
            
            // KICK_BANNED with the joined ban-message lines; an empty ban-message list yields an
            // empty reason string.
            event.disallow(PlayerLoginEvent.Result.KICK_BANNED, message.toString().trim());
            plugin.debug("Blocked banned player " + player.getName() + " from joining");
        }
    }
    
    /**
     * Suppress join message for all players.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Always suppress join messages
        event.setJoinMessage(null);
    }
    
    /**
     * Suppress quit message for all players.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerQuit(PlayerQuitEvent event) {
        event.setQuitMessage(null);
    }
}
