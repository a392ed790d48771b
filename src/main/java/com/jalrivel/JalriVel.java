/*
 * Plugin entry point that creates the shared ban and kill stores when the plugin is enabled,
 * registers the death listener and the revive command against them, and writes both stores to disk
 * when it is disabled. Other classes reach these stores and the colored chat prefix through the
 * getters or the static instance.
 */
package com.jalrivel;

import com.jalrivel.commands.ReviveCommand;
import com.jalrivel.data.BanManager;
import com.jalrivel.data.KillTracker;
import com.jalrivel.listeners.DeathListener;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class JalriVel extends JavaPlugin {

    private static JalriVel instance;
    private BanManager banManager;
    private KillTracker killTracker;
    private String prefix;

    @Override
    public void onEnable() {
        // Set first so that getInstance returns this plugin to anything built below.
        instance = this;
        
        // The default config must exist before loadPrefix reads it and before the stores load,
        // since their load calls debug, which reads the debug flag.
        saveDefaultConfig();
        loadPrefix();
        
        banManager = new BanManager(this);
        killTracker = new KillTracker(this);
        
        getServer().getPluginManager().registerEvents(new DeathListener(this), this);
        
        ReviveCommand reviveCommand = new ReviveCommand(this);
        getCommand("revive").setExecutor(reviveCommand);
        getCommand("revive").setTabCompleter(reviveCommand);
        
        getLogger().info("JalriVel has been enabled!");
        getLogger().info("Death = Ban system active.");
    }

    @Override
    public void onDisable() {
        // The null checks cover an enable that failed before the stores were built.
        if (banManager != null) {
            banManager.save();
        }
        if (killTracker != null) {
            killTracker.save();
        }
        getLogger().info("JalriVel has been disabled!");
    }

    private void loadPrefix() {
        prefix = translateColors(getConfig().getString("prefix", "&c&lUnstable&f&lSMP &8» "));
    }

    public static JalriVel getInstance() {
        return instance;
    }

    public BanManager getBanManager() {
        return banManager;
    }

    public KillTracker getKillTracker() {
        return killTracker;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Null input gives an empty string, and '&' codes such as "&c" become Bukkit color codes.
     */
    public static String translateColors(String message) {
        if (message == null) return "";
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    public void debug(String message) {
        if (getConfig().getBoolean("debug", false)) {
            getLogger().info("[DEBUG] " + message);
        }
    }
}
