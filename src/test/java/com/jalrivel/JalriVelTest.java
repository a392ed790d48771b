/*
 * These tests start a Server in a fresh temporary folder, which loads and enables the plug-in
 * named in plugin.yml. They then drive it by joining, killing and quitting players, ticking the
 * scheduler, dispatching commands and asking for tab completions. Each test checks the lines the
 * Server recorded in output, so message text, order and recipients are all part of what is
 * asserted. Stopping and starting again over the same folder shows that onDisable saves what
 * onEnable loads back from plugins/JalriVel.
 */
package com.jalrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrivel.commands.ReviveCommand;
import com.jalrivel.data.KillTracker.KillRecord;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of the plug-in, on the stand-in server as its console drives it. */
class JalriVelTest {

    /**
     * PREFIX leads the revive command's replies and broadcasts. BAN_MESSAGE is expected both as
     * the kick reason and as the refusal shown for a later login.
     */
    static final String PREFIX = "§c§lUnstable§f§lSMP §8» ";
    static final String BAN_MESSAGE = "§c§lYou died!\n§7You are banned until an admin revives you.";

    /**
     * Each test gets its own folder, so players.yml and the plug-in's files never carry over from
     * one test to another.
     */
    @TempDir
    File folder;
    Server server;
    JalriVel plugin;

    /**
     * Constructing the Server also sets it as Bukkit's static server, so player messages and
     * sounds reach this test's output. It reloads players.yml, so players keep their UUIDs and
     * their played status across a stop and start.
     */
    @BeforeEach
    void start() {
        server = new Server(folder);
        plugin = (JalriVel) server.load();
    }

    void restart() {
        server.stop();
        start();
    }

    File file(String name) {
        return new File(folder, "plugins/JalriVel/" + name);
    }

    /**
     * y and z are fixed, so within one world the distance between two locations is just the
     * difference in x.
     */
    static Location at(String world, double x) {
        return new Location(new World(world), x, 64, 0);
    }

    @Test
    void enableWritesFilesAndRegistersReviveAndDisableSavesThem() {
        assertTrue(file("config.yml").isFile() && file("bans.yml").isFile() && file("kills.yml").isFile());
        assertInstanceOf(ReviveCommand.class, plugin.getCommand("revive").getExecutor());
        assertInstanceOf(ReviveCommand.class, plugin.getCommand("revive").getTabCompleter());
        assertTrue(server.output.contains("INFO: [JalriVel] JalriVel has been enabled!"));

        // The data files are deleted first, so finding them again after stop proves that onDisable
        // writes them.
        file("bans.yml").delete();
        file("kills.yml").delete();
        server.stop();
        assertTrue(file("bans.yml").isFile() && file("kills.yml").isFile());
        assertTrue(server.output.contains("INFO: [JalriVel] JalriVel has been disabled!"));
    }

    @Test
    void killCountsAndTellsOnlyPlayersNearbyThenBansKicksAndRefusesLogin() {
        Player alice = server.join("Alice", at("world", 0));
        Player bob = server.join("Bob", at("world", 10));
        // Bob, the victim, is at x 10. Near at 210 is 200 away and hears the death, while Far at
        // 211 is 201 away and does not, so the reach is measured from the victim and includes its
        // limit. Elsewhere is 0 away in x but in another world, and it is left out.
        server.join("Near", at("world", 210));
        server.join("Far", at("world", 211));
        server.join("Elsewhere", at("nether", 10));
        // This drops the join-time lines, so the assertion below sees only what the death
        // produced.
        server.output.clear();

        server.die(bob, alice);
        String message = "§c☠ Bob was slain by Alice";
        String sound = " sound ENTITY_WITHER_SPAWN 1.0 0.5";
        // The server's own death message is not broadcast.
        assertEquals(List.of("[Alice] " + message, "[Alice]" + sound, "[Bob] " + message, "[Bob]" + sound,
                "[Near] " + message, "[Near]" + sound), server.output);
        assertEquals(1, plugin.getKillTracker().getKillCount(alice.getUniqueId()));
        KillRecord record = plugin.getKillTracker().getKillHistory().get(0);
        assertEquals(List.of(alice.getUniqueId(), bob.getUniqueId()), List.of(record.killer(), record.victim()));
        assertTrue(plugin.getBanManager().isBanned(bob.getUniqueId()));

        // The kick waits one tick.
        assertTrue(bob.isOnline());
        // The tick runs the scheduled kick; Server.kick shows the "kicked" line and then quits the
        // player.
        server.tick();
        assertFalse(bob.isOnline());
        assertTrue(server.output.contains("Bob kicked: " + BAN_MESSAGE));

        // join returns null only when the login event's result is not ALLOWED, so this refusal
        // comes from the plug-in's login handling.
        assertNull(server.join("Bob", at("world", 0)));
        assertTrue(server.output.contains("Bob refused: " + BAN_MESSAGE));
    }

    @Test
    void naturalDeathHasNoKillerAndBypassKeepsThePlayerIn() {
        // server.player creates the record before the join, and the UUID is derived from the name,
        // so join returns this same object with the permission already granted.
        server.player("Dave").addPermission("jalrivel.bypass");
        Player dave = server.join("Dave", at("world", 0));
        server.die(dave, null);
        server.tick();
        // Dave is the only online player, so the last line is the sound and the line before it is
        // the natural-death message.
        assertEquals("[Dave] §c☠ Dave died", server.output.get(server.output.size() - 2));
        assertTrue(plugin.getKillTracker().getKillHistory().isEmpty());
        assertFalse(plugin.getBanManager().isBanned(dave.getUniqueId()));
        assertTrue(dave.isOnline());

        // A banned player with the bypass still gets in.
        plugin.getBanManager().ban(dave.getUniqueId());
        server.quit(dave);
        assertNotNull(server.join("Dave", at("world", 0)));
    }

    @Test
    void joinAndQuitMessagesAreHidden() {
        // announce skips null messages, so an empty output means the plug-in cleared both the join
        // message and the quit message.
        server.output.clear();
        server.join("Erin", at("world", 0));
        server.quit(server.join("Finn", at("world", 0)));
        assertEquals(List.of(), server.output);
    }

    @Test
    void reviveChecksPermissionUsageAndTargetThenLiftsTheBan() {
        Player admin = server.join("Admin", at("world", 0));
        Player bob = server.join("Bob", at("world", 500));
        server.dispatch(admin, "revive Bob");
        admin.addPermission("jalrivel.revive");
        server.dispatch(admin, "revive");
        // getOfflinePlayer for an unknown name makes a player with no players.yml entry, so
        // hasPlayedBefore is false.
        server.dispatch(admin, "revive Nobody");
        server.dispatch(admin, "revive Bob");
        assertEquals(List.of(
                "[Admin] " + PREFIX + "§cYou don't have permission to use this command.",
                "[Admin] " + PREFIX + "§cUsage: /revive <player>",
                "[Admin] " + PREFIX + "§cPlayer §eNobody §chas never played on this server.",
                "[Admin] " + PREFIX + "§cPlayer §eBob §cis not dead/banned."),
                server.output.subList(server.output.size() - 4, server.output.size()));

        // Revived before the kick's tick, so Bob is still online to hear it.
        server.die(bob, null);
        server.output.clear();
        // The lowercase name still finds Bob because the lookup ignores case, and the replies use
        // the stored name. Broadcasts reach online players in join order and then the console.
        server.dispatch(admin, "revive bob");
        String broadcast = PREFIX + "§eBob §7has been revived and rejoins the fight!";
        assertEquals(List.of("[Admin] " + PREFIX + "§aSuccessfully revived §eBob§a!",
                "[Bob] " + PREFIX + "§a§lYou have been revived! Welcome back!",
                "[Admin] " + broadcast, "[Bob] " + broadcast, "[console] " + broadcast), server.output);
        assertFalse(plugin.getBanManager().isBanned(bob.getUniqueId()));
        // This tick runs the kick scheduled at Bob's death; the login after it succeeds because
        // the ban has been lifted.
        server.tick();
        assertNotNull(server.join("Bob", at("world", 0)));
    }

    @Test
    void tabCompletesBannedNamesByPrefixOnlyWithPermission() {
        for (String name : List.of("Bob", "bea", "Carl")) {
            plugin.getBanManager().ban(server.join(name, at("world", 0)).getUniqueId());
        }
        server.join("Bert", at("world", 0));
        Player admin = server.join("Admin", at("world", 0));
        // Without the revive permission, nothing is offered even though two banned names start
        // with b.
        assertEquals(List.of(), server.tabComplete(admin, "revive b"));
        admin.addPermission("jalrivel.revive");
        // "B" matches both Bob and bea, so the prefix check ignores case. Bert is not banned and
        // is left out. Sets are compared because the order is not asserted.
        assertEquals(Set.of("Bob", "bea"), Set.copyOf(server.tabComplete(admin, "revive B")));
        // The console has every permission. With no argument, Server.tabComplete passes one empty
        // argument, whose empty prefix matches all three names.
        assertEquals(Set.of("Bob", "bea", "Carl"), Set.copyOf(server.tabComplete(server.console, "revive")));
    }

    @Test
    void restartKeepsBansAndKillsSkipsBadEntriesAndRanksKillers() throws IOException {
        Player alice = server.join("Alice", at("world", 0));
        Player dave = server.join("Dave", at("world", 0));
        server.die(server.join("Bob", at("world", 0)), alice);
        server.die(server.join("Carl", at("world", 0)), alice);
        server.die(server.join("Erin", at("world", 0)), dave);
        // bans.yml now holds Bob, Carl and Erin, and kills.yml holds three records: Alice twice
        // and Dave once.
        server.stop();
        YamlConfiguration bans = YamlConfiguration.loadConfiguration(file("bans.yml"));
        String kept = bans.getStringList("banned-players").get(0);
        bans.set("banned-players", List.of(kept, "not-a-uuid"));
        bans.save(file("bans.yml"));
        YamlConfiguration kills = YamlConfiguration.loadConfiguration(file("kills.yml"));
        // If this invalid entry were accepted, its 7 kills would rank it above Alice's 2.
        kills.set("kill-counts.not-a-uuid", 7);
        List<Object> history = new java.util.ArrayList<>(kills.getMapList("kill-history"));
        history.add(java.util.Map.of("killer", "not-a-uuid"));
        kills.set("kill-history", history);
        kills.save(file("kills.yml"));

        // The invalid entries below must be skipped with warnings, while the valid ones still
        // load.
        start();
        assertTrue(server.output.containsAll(List.of("WARNING: [JalriVel] Invalid UUID in bans.yml: not-a-uuid",
                "WARNING: [JalriVel] Invalid UUID in kills.yml: not-a-uuid",
                "WARNING: [JalriVel] Invalid kill record in kills.yml")));
        JalriVel stats = JalriVel.getInstance();
        assertEquals(1, stats.getBanManager().getBannedCount());
        assertEquals(Set.of(UUID.fromString(kept)), stats.getBanManager().getBannedPlayers());
        assertEquals(3, stats.getKillTracker().getKillHistory().size());
        assertEquals(List.of(alice.getUniqueId(), dave.getUniqueId()),
                List.copyOf(stats.getKillTracker().getTopKillers(5).keySet()));
        assertEquals(java.util.Map.of(alice.getUniqueId(), 2), stats.getKillTracker().getTopKillers(1));
    }

    @Test
    void settingsComeFromConfig() throws IOException {
        server.stop();
        Files.writeString(file("config.yml").toPath(), String.join("\n",
                "prefix: '[P] '", "debug: true", "ban-message: [Gone]",
                "death-message: {radius: 5, format: '%killer% got %victim%', format-natural: '%victim% fell'}",
                "death-sound: {enabled: false}",
                "revive: {message-to-admin: 'ok %player%', broadcast-enabled: false}"));
        start();
        Player alice = server.join("Alice", at("world", 0));
        Player bob = server.join("Bob", at("world", 3));
        // With radius 5, Carl at 9 is 6 away from Bob at 3, so he gets no message. The disabled
        // sound adds no sound lines.
        server.join("Carl", at("world", 9));
        server.output.clear();
        server.die(bob, alice);
        // The tick kicks Bob before the revive, so with the broadcast off, only the console hears
        // about it.
        server.tick();
        server.dispatch(server.console, "revive Bob");
        assertEquals(List.of("[Alice] Alice got Bob", "[Bob] Alice got Bob", "Bob kicked: Gone", "[console] [P] ok Bob"),
                server.output.stream().filter(line -> !line.contains("[DEBUG]")).toList());
        assertTrue(server.output.contains("INFO: [JalriVel] [DEBUG] Player Bob died and was banned"));

        // An unknown sound name warns and plays the default sound.
        server.stop();
        // Only the sound section is written, so the death message comes from the defaults. Volume
        // 2 and pitch 1 are shown as floats, and the unknown name falls back to the wither sound.
        Files.writeString(file("config.yml").toPath(), "death-sound: {sound: nope, volume: 2, pitch: 1}");
        start();
        server.join("Alice", at("world", 0));
        server.die(server.join("Dave", at("world", 0)), null);
        assertTrue(server.output.containsAll(List.of("WARNING: [JalriVel] Invalid sound name in config: nope",
                "[Alice] §c☠ Dave died", "[Alice] sound ENTITY_WITHER_SPAWN 2.0 1.0")));
    }
}
