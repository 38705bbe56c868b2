/*
 * Manages the YAML files in the plugin's data folder: the main config, item and enchantment value
 * tables, and per-language message files. load copies the bundled defaults for any missing file
 * and then calls reload. reload re-reads every file, with the main config read first because the
 * language choice comes from it. Message lookups try the active language, then the English file
 * bundled in the jar, then return an empty string. Any file that cannot be read or parsed is
 * logged and rethrown as IllegalStateException.
 */
package de.talvitia.respawncare.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigManager {

    private static final String DEFAULT_LANGUAGE = "en";

    private final JavaPlugin plugin;
    private FileConfiguration itemValues;
    private FileConfiguration enchantmentValues;
    private FileConfiguration messages;
    private FileConfiguration fallbackMessages;
    /**
     * Stays "en" until reload resolves the configured language.
     */
    private String activeLanguage = DEFAULT_LANGUAGE;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void load() {
        // Existing files are left alone so user edits survive; only the English and German
        // language files are copied out.
        plugin.saveDefaultConfig();
        saveResourceIfMissing("item-values.yml");
        saveResourceIfMissing("enchantment-values.yml");
        saveResourceIfMissing("lang/en.yml");
        saveResourceIfMissing("lang/de.yml");
        reload();
    }

    public void reload() {
        // Must come first because resolveLanguage reads the language key from the freshly loaded
        // config.
        plugin.reloadConfig();
        itemValues = loadYaml("item-values.yml");
        enchantmentValues = loadYaml("enchantment-values.yml");
        // Read from the jar rather than the data folder, so keys missing from a user's edited
        // language file still resolve to the bundled English text.
        fallbackMessages = loadResourceYaml("lang/en.yml");
        activeLanguage = resolveLanguage();
        // resolveLanguage checks that a non-default file exists, but returns "en" without checking
        // it, so a deleted lang/en.yml makes loadYaml throw here.
        messages = loadYaml("lang/" + activeLanguage + ".yml");
    }

    public FileConfiguration config() {
        return plugin.getConfig();
    }

    public FileConfiguration itemValues() {
        return itemValues;
    }

    public FileConfiguration enchantmentValues() {
        return enchantmentValues;
    }

    public String activeLanguage() {
        return activeLanguage;
    }

    /**
     * isString treats a list or a section at the path as missing, so lookup moves on to the
     * fallback and ends with an empty string.
     */
    public String message(String path) {
        if (messages != null && messages.isString(path)) {
            return messages.getString(path, "");
        }
        if (fallbackMessages != null && fallbackMessages.isString(path)) {
            return fallbackMessages.getString(path, "");
        }
        return "";
    }

    /**
     * Same lookup order as message, for list values; when nothing matches, an empty list is
     * returned.
     */
    public List<String> messageList(String path) {
        if (messages != null && messages.isList(path)) {
            return messages.getStringList(path);
        }
        if (fallbackMessages != null && fallbackMessages.isList(path)) {
            return fallbackMessages.getStringList(path);
        }
        return List.of();
    }

    private String resolveLanguage() {
        String requested = plugin.getConfig().getString("language", DEFAULT_LANGUAGE);
        if (requested == null || requested.isBlank()) {
            requested = DEFAULT_LANGUAGE;
        }

        // Trimming and lowercasing first means a value such as " DE " becomes "de".
        String normalized = requested.trim().toLowerCase(Locale.ROOT);
        // Restricting the name keeps the language file inside the lang folder
        if (!normalized.matches("[a-z0-9_-]{2,16}")) {
            plugin.getLogger().warning("Invalid language value '" + requested + "'. Falling back to English (en).");
            return DEFAULT_LANGUAGE;
        }

        File requestedFile = new File(plugin.getDataFolder(), "lang/" + normalized + ".yml");
        if (!requestedFile.isFile()) {
            plugin.getLogger().warning("Language file 'lang/" + normalized + ".yml' was not found. Falling back to English (en).");
            return DEFAULT_LANGUAGE;
        }

        return normalized;
    }

    private void saveResourceIfMissing(String name) {
        File file = new File(plugin.getDataFolder(), name);
        if (!file.exists()) {
            plugin.saveResource(name, false);
        }
    }

    /**
     * Reads from the data folder; a failure aborts the rest of reload, so files assigned earlier
     * in reload keep their new contents.
     */
    private FileConfiguration loadYaml(String name) {
        File file = new File(plugin.getDataFolder(), name);
        YamlConfiguration yaml = new YamlConfiguration();
        try {
            yaml.load(file);
            return yaml;
        } catch (IOException | InvalidConfigurationException exception) {
            plugin.getLogger().log(Level.SEVERE, "Could not load " + name, exception);
            throw new IllegalStateException("Could not load " + name, exception);
        }
    }

    /**
     * The try-with-resources closes the stream; the IllegalStateException for a null stream is not
     * an IOException, so it passes the catch and propagates unchanged.
     */
    private FileConfiguration loadResourceYaml(String name) {
        try (InputStream stream = plugin.getResource(name)) {
            if (stream == null) {
                throw new IllegalStateException("Bundled resource is missing: " + name);
            }
            return YamlConfiguration.loadConfiguration(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } catch (IOException exception) {
            plugin.getLogger().log(Level.SEVERE, "Could not read bundled resource " + name, exception);
            throw new IllegalStateException("Could not read bundled resource " + name, exception);
        }
    }
}
