/*
 * Keeps the set of banned player UUIDs in memory and mirrors it to bans.yml as a "banned-players"
 * string list. The constructor loads the file. ban and unban change the set and rewrite the whole
 * file, and save also runs on shutdown. A read-write lock guards the set. ban and unban call save
 * while holding the write lock, which the reentrant lock allows because a thread holding the write
 * lock may also take the read lock.
 */
package com.jalrivel.data;

import com.jalrivel.JalriVel;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class BanManager {

    private final JalriVel plugin;
    private final File banFile;
    private FileConfiguration banConfig;
    private final Set<UUID> bannedPlayers;
    private final ReentrantReadWriteLock lock;

    public BanManager(JalriVel plugin) {
        this.plugin = plugin;
        this.banFile = new File(plugin.getDataFolder(), "bans.yml");
        this.bannedPlayers = new HashSet<>();
        this.lock = new ReentrantReadWriteLock();
        load();
    }

    private void load() {
        lock.writeLock().lock();
        try {
            if (!banFile.exists()) {
                // A missing file is created empty so that later saves have a target. If creation
                // fails, the error is only logged and loading continues.
                banFile.getParentFile().mkdirs();
                try {
                    banFile.createNewFile();
                } catch (IOException e) {
                    plugin.getLogger().severe("Failed to create bans.yml: " + e.getMessage());
                }
            }

            banConfig = YamlConfiguration.loadConfiguration(banFile);
            // Clearing first makes load replace the set instead of adding to it.
            bannedPlayers.clear();

            if (banConfig.contains("banned-players")) {
                for (String uuidStr : banConfig.getStringList("banned-players")) {
                    try {
                        // A malformed entry is skipped with a warning, so one bad line does not
                        // stop the rest from loading.
                        bannedPlayers.add(UUID.fromString(uuidStr));
                    } catch (IllegalArgumentException e) {
                        plugin.getLogger().warning("Invalid UUID in bans.yml: " + uuidStr);
                    }
                }
            }

            plugin.debug("Loaded " + bannedPlayers.size() + " banned players");
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void save() {
        lock.readLock().lock();
        try {
            // The full list is rewritten on every save in HashSet iteration order, so the order in
            // the file carries no meaning.
            banConfig.set("banned-players", bannedPlayers.stream().map(UUID::toString).toList());
            try {
                banConfig.save(banFile);
                plugin.debug("Saved " + bannedPlayers.size() + " banned players");
            } catch (IOException e) {
                plugin.getLogger().severe("Failed to save bans.yml: " + e.getMessage());
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean isBanned(UUID uuid) {
        lock.readLock().lock();
        try {
            return bannedPlayers.contains(uuid);
        } finally {
            lock.readLock().unlock();
        }
    }

    public void ban(UUID uuid) {
        lock.writeLock().lock();
        try {
            // add returns false for a duplicate, so banning a UUID that is already banned skips
            // the disk write.
            if (bannedPlayers.add(uuid)) {
                plugin.debug("Banned player: " + uuid);
                save();
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public boolean unban(UUID uuid) {
        lock.writeLock().lock();
        try {
            // Returns false with no write when the UUID was not banned.
            if (!bannedPlayers.remove(uuid)) {
                return false;
            }
            plugin.debug("Unbanned player: " + uuid);
            save();
            return true;
        } finally {
            lock.writeLock().unlock();
        }
    }

    public Set<UUID> getBannedPlayers() {
        lock.readLock().lock();
        try {
            // Returns a copy so callers can iterate over it without holding the lock.
            return new HashSet<>(bannedPlayers);
        } finally {
            lock.readLock().unlock();
        }
    }

    public int getBannedCount() {
        lock.readLock().lock();
        try {
            return bannedPlayers.size();
        } finally {
            lock.readLock().unlock();
        }
    }
}
