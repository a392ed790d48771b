// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
