// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

    protected FileConfiguration(Map<String, Object> map) {
        super(map);
    }

    /** Writes the whole configuration as block-style YAML, which loads back the same. */
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Missing parent folders fail here; Bukkit's save creates them.
        Files.writeString(file.toPath(), new Yaml(options).dump(map));
    }
}
