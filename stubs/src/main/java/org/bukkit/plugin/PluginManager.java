// Stand-in for the Paper server API (see stubs/pom.xml).
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /**
     * Loads and enables a plug-in as the server does: the plugin.yml that the loader holds names
     * the main class, the commands and the permission defaults; the data folder is named after it.
     */
    public void loadPlugin(ClassLoader loader, File pluginsFolder) throws IOException, ReflectiveOperationException {
        Map<?, ?> description;
        try (InputStream stream = loader.getResourceAsStream("plugin.yml")) {
            if (stream == null) {
                throw new IOException("plugin.yml is missing");
            }
            description = new Yaml().load(stream);
        }
        String name = String.valueOf(description.get("name"));
        JavaPlugin plugin = Class.forName(String.valueOf(description.get("main")), true, loader)
            .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(pluginsFolder, name), loader);
        section(description, "commands").keySet()
            .forEach(label -> commands.put(label.toString().toLowerCase(Locale.ROOT), new PluginCommand(plugin)));
        for (Map.Entry<?, ?> permission : section(description, "permissions").entrySet()) {
            Object byDefault = permission.getValue() instanceof Map<?, ?> values ? values.get("default") : null;
            permissionDefaults.put(permission.getKey().toString(), String.valueOf(byDefault));
        }
        plugins.add(plugin);
        plugin.getLogger().info("Enabling " + name + " v" + description.get("version"));
        // Bukkit calls onLoad before onEnable; this stub has no onLoad step.
        plugin.onEnable();
    }

    private static Map<?, ?> section(Map<?, ?> map, String key) {
        return map.get(key) instanceof Map<?, ?> section ? section : Map.of();
    }

    /** Calls onDisable; the plug-in's commands and listeners no longer run. */
    public void disablePlugin(JavaPlugin plugin) {
        if (plugins.remove(plugin)) {
            plugin.getLogger().info("Disabling");
            plugin.onDisable();
            handlers.removeIf(handler -> handler.plugin() == plugin);
            // Bukkit keeps a disabled plug-in's commands registered but refuses to run them; here
            // they are removed.
            commands.values().removeIf(command -> command.getPlugin() == plugin);
        }
    }

    public PluginCommand getCommand(String label) {
        return commands.get(label.toLowerCase(Locale.ROOT));
    }

    /** By the plugin.yml default (true, false, op, not op); a permission that none declares is for ops. */
    public boolean isPermitted(String permission, boolean op) {
        return switch (permissionDefaults.getOrDefault(permission, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are scanned; Bukkit also takes non-public declared ones.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method, annotation.priority()));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    /** Runs each handler that takes this event, from LOWEST to MONITOR. */
    public void callEvent(Object event) throws ReflectiveOperationException {
        for (Handler handler : List.copyOf(handlers)) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                // Unlike Bukkit, ignoreCancelled is not read, and a handler's exception propagates
                // to the caller instead of being logged while later handlers still run.
                handler.method().invoke(handler.listener(), event);
            }
        }
    }

    private record Handler(JavaPlugin plugin, Listener listener, Method method, EventPriority priority) {
    }
}
