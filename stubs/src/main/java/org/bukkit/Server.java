// Stand-in for a Minecraft server running on the Bukkit API, written for running and testing JalriVel here (see README).
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * A server in one folder with one plug-in, the one whose plugin.yml is on the classpath. What it
 * shows players and the console is printed and kept in output.
 */
public class Server {

    public final List<String> output = new ArrayList<>();
    public final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            show("[console] " + message);
        }
    };

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    // Every player met since start, in the order they were met.
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    // The names of all players who ever joined, by UUID, as a real server keeps them.
    private final File playedFile;
    private final YamlConfiguration played;
    private JavaPlugin plugin;

    public Server(File folder) {
        this.folder = folder;
        playedFile = new File(folder, "players.yml");
        played = YamlConfiguration.loadConfiguration(playedFile);
        for (String id : played.getKeys(false)) {
            UUID uuid = UUID.fromString(id);
            players.put(uuid, new Player(uuid, played.getString(id, null)));
        }
        Bukkit.setServer(this);
    }

    /** Loads the plug-in that plugin.yml names and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load() {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            Map<String, Object> description = new Yaml().load(in);
            plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
            Map<String, Object> commands = (Map<String, Object>) description.getOrDefault("commands", Map.of());
            plugin.init(this, (String) description.get("name"), commands.keySet());
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the plug-in of plugin.yml", e);
        }
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugin.onDisable();
    }

    public void show(String line) {
        System.out.println(line);
        output.add(line);
    }

    public File getWorldContainer() {
        return folder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public void tick() {
        scheduler.tick();
    }

    /** The player of this exact name, with the UUID an offline-mode server derives from it. */
    public Player player(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return players.computeIfAbsent(uuid, id -> new Player(id, name));
    }

    public Player online(String name) {
        return getOnlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(name + " is not online"));
    }

    public boolean hasPlayed(UUID uuid) {
        return played.contains(uuid.toString());
    }

    /** A known player whose name matches whatever its case, else one that has not played. */
    public OfflinePlayer getOfflinePlayer(String name) {
        return players.values().stream().filter(p -> name.equalsIgnoreCase(p.getName())).findFirst()
                .orElseGet(() -> player(name));
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        return players.getOrDefault(uuid, new Player(uuid, null));
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public void broadcastMessage(String message) {
        getOnlinePlayers().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
    }

    /** Logs the player in and, unless the login is refused, joins them at the location. */
    public Player join(String name, Location location) {
        Player player = player(name);
        PlayerLoginEvent login = pluginManager.callEvent(new PlayerLoginEvent(player));
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            show(name + " refused: " + login.getKickMessage());
            return null;
        }
        player.teleport(location);
        player.setOnline(true);
        played.set(player.getUniqueId().toString(), name);
        try {
            played.save(playedFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        announce(pluginManager.callEvent(new PlayerJoinEvent(player, name + " joined the game")).getJoinMessage());
        return player;
    }

    public void quit(Player player) {
        PlayerQuitEvent quit = pluginManager.callEvent(new PlayerQuitEvent(player, player.getName() + " left the game"));
        player.setOnline(false);
        announce(quit.getQuitMessage());
    }

    public void kick(Player player, String reason) {
        show(player.getName() + " kicked: " + reason);
        quit(player);
    }

    /** The victim dies, by the killer's hand when one is given. */
    public void die(Player victim, Player killer) {
        String name = victim.getName();
        victim.setKiller(killer);
        PlayerDeathEvent death = pluginManager.callEvent(
                new PlayerDeathEvent(victim, killer == null ? name + " died" : name + " was slain by " + killer.getName()));
        victim.setKiller(null);
        announce(death.getDeathMessage());
    }

    /** Runs "LABEL ARGS..." as the sender. */
    public void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
        } else {
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** Shows and returns the completions of "LABEL ARGS..."; no arguments completes an empty one. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        String[] args = words.length > 1 ? Arrays.copyOfRange(words, 1, words.length) : new String[] {""};
        List<String> completions = command == null ? List.of()
                : command.getTabCompleter().onTabComplete(sender, command, words[0], args);
        show("[tab] " + String.join(", ", completions));
        return completions;
    }

    private void announce(String message) {
        if (message != null) {
            broadcastMessage(message);
        }
    }
}
