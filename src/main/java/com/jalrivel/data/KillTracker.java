/*
 * Counts kills per killer UUID and keeps a time-stamped history of each killer/victim pair, stored
 * in kills.yml in the plugin data folder. The constructor loads the file. recordKill updates both
 * the counts and the history and rewrites the file each time, and save also runs on shutdown. A
 * read-write lock guards the map and the list. recordKill calls save under the write lock, which
 * the reentrant lock allows. Readers get copies, a plain int or a newly built map, never the live
 * collections.
 */
package com.jalrivel.data;

import com.jalrivel.JalriVel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class KillTracker {

    private final JalriVel plugin;
    private final File killFile;
    private FileConfiguration killConfig;
    private final Map<UUID, Integer> killCounts;
    private final List<KillRecord> killHistory;
    private final ReentrantReadWriteLock lock;

    public KillTracker(JalriVel plugin) {
        this.plugin = plugin;
        this.killFile = new File(plugin.getDataFolder(), "kills.yml");
        this.killCounts = new HashMap<>();
        this.killHistory = new ArrayList<>();
        this.lock = new ReentrantReadWriteLock();
        load();
    }

    private void load() {
        lock.writeLock().lock();
        try {
            if (!killFile.exists()) {
                // A missing file is created empty. If creation fails, the error is logged and
                // loading continues with no data.
                killFile.getParentFile().mkdirs();
                try {
                    killFile.createNewFile();
                } catch (IOException e) {
                    plugin.getLogger().severe("Failed to create kills.yml: " + e.getMessage());
                }
            }

            killConfig = YamlConfiguration.loadConfiguration(killFile);
            killCounts.clear();
            killHistory.clear();

            ConfigurationSection countsSection = killConfig.getConfigurationSection("kill-counts");
            if (countsSection != null) {
                // getKeys(false) reads only the direct children of kill-counts: one UUID-string
                // key per player with its count.
                for (String uuidStr : countsSection.getKeys(false)) {
                    try {
                        UUID uuid = UUID.fromString(uuidStr);
                        int count = countsSection.getInt(uuidStr);
                        killCounts.put(uuid, count);
                    } catch (IllegalArgumentException e) {
                        plugin.getLogger().warning("Invalid UUID in kills.yml: " + uuidStr);
                    }
                }
            }

            List<Map<?, ?>> historyList = killConfig.getMapList("kill-history");
            for (Map<?, ?> entry : historyList) {
                try {
                    // A missing or wrongly typed field, such as a null UUID string or a
                    // non-numeric timestamp, throws. The whole record is then skipped with a
                    // warning.
                    UUID killer = UUID.fromString((String) entry.get("killer"));
                    UUID victim = UUID.fromString((String) entry.get("victim"));
                    long timestamp = ((Number) entry.get("timestamp")).longValue();
                    killHistory.add(new KillRecord(killer, victim, timestamp));
                } catch (Exception e) {
                    plugin.getLogger().warning("Invalid kill record in kills.yml");
                }
            }

            plugin.debug("Loaded " + killCounts.size() + " kill counts and " + killHistory.size() + " kill records");
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void save() {
        lock.readLock().lock();
        try {
            // Clearing the section first removes keys for players no longer in the map, before
            // each count is written again as kill-counts.<uuid>.
            killConfig.set("kill-counts", null);
            for (Map.Entry<UUID, Integer> entry : killCounts.entrySet()) {
                killConfig.set("kill-counts." + entry.getKey().toString(), entry.getValue());
            }

            List<Map<String, Object>> historyList = new ArrayList<>();
            for (KillRecord record : killHistory) {
                // Each record becomes a map with killer and victim as strings and the timestamp as
                // a long, which is the shape load reads back.
                Map<String, Object> recordMap = new HashMap<>();
                recordMap.put("killer", record.killer().toString());
                recordMap.put("victim", record.victim().toString());
                recordMap.put("timestamp", record.timestamp());
                historyList.add(recordMap);
            }
            killConfig.set("kill-history", historyList);

            try {
                killConfig.save(killFile);
                plugin.debug("Saved " + killCounts.size() + " kill counts and " + killHistory.size() + " kill records");
            } catch (IOException e) {
                plugin.getLogger().severe("Failed to save kills.yml: " + e.getMessage());
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    public void recordKill(UUID killer, UUID victim) {
        lock.writeLock().lock();
        try {
            // merge starts a new killer at 1 and otherwise adds 1, so a count of 3 becomes 4.
            killCounts.merge(killer, 1, Integer::sum);
            // The timestamp is in epoch milliseconds at the moment the kill is recorded.
            killHistory.add(new KillRecord(killer, victim, System.currentTimeMillis()));
            plugin.debug("Recorded kill: " + killer + " killed " + victim);
            save();
        } finally {
            lock.writeLock().unlock();
        }
    }

    public int getKillCount(UUID player) {
        lock.readLock().lock();
        try {
            // A player with no recorded kills reports 0.
            return killCounts.getOrDefault(player, 0);
        } finally {
            lock.readLock().unlock();
        }
    }

    public List<KillRecord> getKillHistory() {
        lock.readLock().lock();
        try {
            return new ArrayList<>(killHistory);
        } finally {
            lock.readLock().unlock();
        }
    }

    public Map<UUID, Integer> getTopKillers(int limit) {
        lock.readLock().lock();
        try {
            // Sorts the counts highest first, keeps the first limit entries and collects them into
            // a LinkedHashMap so the order is kept. For example, {A=2, B=5, C=3} with limit 2
            // gives {B=5, C=3}. Ties have no defined order, and a negative limit makes
            // Stream.limit throw IllegalArgumentException.
            return killCounts.entrySet().stream()
                    .sorted(Map.Entry.<UUID, Integer>comparingByValue().reversed())
                    .limit(limit)
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Holds the killer, the victim and the epoch-millisecond time of one kill, and cannot be
     * changed.
     */
    public record KillRecord(UUID killer, UUID victim, long timestamp) { }
}
