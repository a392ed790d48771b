// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/** The base of a plug-in's main class; the server calls init() before onEnable(). */
public abstract class JavaPlugin {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    /** Hands the plug-in its server, its data folder plugins/NAME and the commands of plugin.yml. */
    public final void init(Server server, String name, Collection<String> commandNames) {
        this.server = server;
        this.dataFolder = new File(server.getWorldContainer(), "plugins/" + name);
        commandNames.forEach(command -> commands.put(command, new PluginCommand()));
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                server.show(record.getLevel() + ": [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() { }

            @Override
            public void close() { }
        });
    }

    public void onEnable() { }

    public void onDisable() { }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    /** A command declared in plugin.yml, or null. */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** config.yml in the data folder, read on the first call. */
    public FileConfiguration getConfig() {
        // Unlike Bukkit, the jar's config.yml is not applied as defaults.
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }

    /** Copies the plug-in's config.yml resource into the data folder unless a file is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream resource = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (resource == null) {
                throw new IllegalArgumentException("The plug-in has no config.yml resource");
            }
            dataFolder.mkdirs();
            Files.copy(resource, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
