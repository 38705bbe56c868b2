package dev.dorvolio.respawnCare;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin main class; the server creates it and calls these lifecycle hooks.
 */
public final class RespawnCare extends JavaPlugin {
    @Override
    public void onEnable() {
    }

    /**
     * The server calls this when disabling the plugin, such as at shutdown.
     */
    @Override
    public void onDisable() {
    }
}
