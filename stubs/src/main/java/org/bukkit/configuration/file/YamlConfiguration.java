// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    private YamlConfiguration(Map<String, Object> map) {
        super(map);
    }

    /** A missing, empty or unreadable file gives an empty configuration; only the last is reported. */
    public static YamlConfiguration loadConfiguration(File file) {
        Map<String, Object> map = null;
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            map = new Yaml().load(reader);
        } catch (IOException | YAMLException | ClassCastException e) {
            if (!(e instanceof NoSuchFileException)) {
                System.err.println("Cannot load " + file + ": " + e);
            }
        }
        return new YamlConfiguration(map == null ? new LinkedHashMap<>() : map);
    }
}
