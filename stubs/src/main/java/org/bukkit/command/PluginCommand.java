// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit.command;

/** A command that the plug-in declares in plugin.yml. */
public final class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    /**
     * Null until set; Bukkit falls back to the owning plug-in.
     */
    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public TabCompleter getTabCompleter() {
        return tabCompleter;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }
}
