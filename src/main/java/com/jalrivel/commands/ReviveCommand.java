/*
 * Handles /revive <player>. It checks the permission and the argument count, resolves the name to
 * an offline player, and removes that UUID from BanManager if it is banned. On success it sends
 * the admin message, the revived-player message and the broadcast, all taken from the revive.*
 * config keys. Tab completion offers the names of banned players that match what has been typed.
 * Every branch returns true, so Bukkit never prints the command's usage text itself.
 */
package com.jalrivel.commands;

import com.jalrivel.JalriVel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class ReviveCommand implements CommandExecutor, TabCompleter {

    private final JalriVel plugin;

    public ReviveCommand(JalriVel plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("jalrivel.revive")) {
            sender.sendMessage(plugin.getPrefix() + JalriVel.translateColors("&cYou don't have permission to use this command."));
            return true;
        }

        // The command takes exactly one argument, so "/revive" and "/revive a b" both get the
        // usage line.
        if (args.length != 1) {
            sender.sendMessage(plugin.getPrefix() + JalriVel.translateColors("&cUsage: /revive <player>"));
            return true;
        }

        String targetName = args[0];
        OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);

        // A name that has never joined and is not online now is rejected as unknown.
        if (target == null || (!target.hasPlayedBefore() && !target.isOnline())) {
            sender.sendMessage(plugin.getPrefix() + JalriVel.translateColors("&cPlayer &e" + targetName + " &chas never played on this server."));
            return true;
        }

        UUID targetUUID = target.getUniqueId();

        // This check gives a separate "not dead/banned" reply. The false result from unban below
        // is still handled, because the UUID can be removed between the two calls.
        if (!plugin.getBanManager().isBanned(targetUUID)) {
            sender.sendMessage(plugin.getPrefix() + JalriVel.translateColors("&cPlayer &e" + target.getName() + " &cis not dead/banned."));
            return true;
        }

        if (plugin.getBanManager().unban(targetUUID)) {
            // %player% is filled with the resolved player name, not the text the sender typed.
            String adminMessage = plugin.getConfig().getString("revive.message-to-admin", "&aSuccessfully revived &e%player%&a!");
            adminMessage = adminMessage.replace("%player%", target.getName());
            sender.sendMessage(plugin.getPrefix() + JalriVel.translateColors(adminMessage));

            // Only an online target gets a direct message. An offline target is unbanned without
            // any notice here.
            if (target.isOnline()) {
                Player onlineTarget = target.getPlayer();
                if (onlineTarget != null) {
                    String revivedMessage = plugin.getConfig().getString("revive.message-to-revived", "&a&lYou have been revived! Welcome back!");
                    onlineTarget.sendMessage(plugin.getPrefix() + JalriVel.translateColors(revivedMessage));
                }
            }

            // The broadcast is sent unless revive.broadcast-enabled is set to false.
            if (plugin.getConfig().getBoolean("revive.broadcast-enabled", true)) {
                String broadcastMessage = plugin.getConfig().getString("revive.broadcast-message", "&e%player% &7has been revived and rejoins the fight!");
                broadcastMessage = broadcastMessage.replace("%player%", target.getName());
                Bukkit.broadcastMessage(plugin.getPrefix() + JalriVel.translateColors(broadcastMessage));
            }

            plugin.debug("Player " + target.getName() + " was revived by " + sender.getName());
        } else {
            sender.sendMessage(plugin.getPrefix() + JalriVel.translateColors("&cFailed to revive &e" + target.getName() + "&c. They may have already been revived."));
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // A sender without the permission gets no suggestions.
        if (!sender.hasPermission("jalrivel.revive")) {
            return new ArrayList<>();
        }

        if (args.length == 1) {
            String input = args[0].toLowerCase();
            // Only banned players are suggested, and UUIDs with no known name are dropped.
            // Matching is a case-insensitive prefix, so typing "st" matches "Steve".
            return plugin.getBanManager().getBannedPlayers().stream()
                    .map(uuid -> Bukkit.getOfflinePlayer(uuid).getName())
                    .filter(name -> name != null && name.toLowerCase().startsWith(input))
                    .collect(Collectors.toList());
        }

        return new ArrayList<>();
    }
}
