// Stand-in for the Paper server API (see stubs/pom.xml).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
    private Server server;
    private File dataFolder;
    private ClassLoader classLoader;
    private Logger logger;
    private FileConfiguration config;

    /** Called by the PluginManager that loads the plug-in, before onEnable. */
    public final void init(Server server, String name, File dataFolder, ClassLoader classLoader) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.classLoader = classLoader;
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String level = record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ";
                String cause = record.getThrown() == null ? "" : " (" + record.getThrown() + ")";
                server.out.println("[" + name + "] " + level + record.getMessage() + cause);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** A missing or broken config.yml is logged and gives an empty configuration. */
    public void reloadConfig() {
        YamlConfiguration yaml = new YamlConfiguration();
        try {
            // Unlike Bukkit, the config.yml packed in the jar is not set as defaults, so keys
            // absent from the file find no fallback.
            yaml.load(new File(dataFolder, "config.yml"));
        } catch (IOException | InvalidConfigurationException exception) {
            logger.log(Level.SEVERE, "Cannot load config.yml", exception);
        }
        config = yaml;
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) {
            saveResource("config.yml", false);
        }
    }

    /** Copies a resource of the plug-in's jar into the data folder; an existing file stays unless replace is set. */
    public void saveResource(String name, boolean replace) {
        File target = new File(dataFolder, name);
        try (InputStream stream = getResource(name)) {
            if (stream == null) {
                throw new IllegalArgumentException("The plug-in has no resource " + name);
            }
            // When replace is false, an existing file is skipped silently here, where Bukkit logs
            // a warning that it already exists.
            if (replace || !target.exists()) {
                target.getParentFile().mkdirs();
                Files.copy(stream, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            logger.log(Level.SEVERE, "Could not save " + name, exception);
        }
    }

    public InputStream getResource(String name) {
        return classLoader.getResourceAsStream(name);
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return server;
    }

    /** Only for the commands that the plug-in's plugin.yml lists. */
    public PluginCommand getCommand(String name) {
        PluginCommand command = server.getPluginManager().getCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }
}
