// Stand-in for the Paper server API (see stubs/pom.xml).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration() {
        super(new LinkedHashMap<>());
    }

    /** Throws an IOException for a missing or unreadable file, InvalidConfigurationException for broken YAML. */
    public void load(File file) throws IOException, InvalidConfigurationException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    public void load(Reader reader) throws InvalidConfigurationException {
        Object root;
        try {
            root = new Yaml().load(reader);
        } catch (YAMLException exception) {
            throw new InvalidConfigurationException(exception.getMessage(), exception);
        }
        if (root != null && !(root instanceof Map)) {
            throw new InvalidConfigurationException("The top level is not a map", null);
        }
        // Nested maps stay raw SnakeYAML maps; Bukkit converts them into sections.
        map = root == null ? new LinkedHashMap<>() : (Map<?, ?>) root;
    }

    /** Broken YAML gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration configuration = new YamlConfiguration();
        try {
            // Bukkit logs a failed load at severe level; this stub stays silent.
            configuration.load(reader);
        } catch (InvalidConfigurationException ignored) {
            // left empty, as the server does
        }
        return configuration;
    }
}
