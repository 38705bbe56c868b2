/*
 * Serves as the plugin's entry point and wires its services together when the server enables it.
 * Configuration files are loaded first, then the message and item value services and a settings
 * snapshot are built. The economy hook runs next, and the plugin disables itself if no provider is
 * found. Only after that are the command handler and death listener registered. reloadAll re-reads
 * the files and swaps in a new settings object, so code that calls settings() on each use sees the
 * new values.
 */
package de.talvitia.respawncare;

import de.talvitia.respawncare.command.RespawnCareCommand;
import de.talvitia.respawncare.config.ConfigManager;
import de.talvitia.respawncare.config.MessageService;
import de.talvitia.respawncare.config.Settings;
import de.talvitia.respawncare.economy.EconomyService;
import de.talvitia.respawncare.listener.DeathListener;
import de.talvitia.respawncare.value.InventoryValueService;
import de.talvitia.respawncare.value.ItemValueService;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class RespawnCarePlugin extends JavaPlugin {

    private ConfigManager configManager;
    private MessageService messageService;
    private EconomyService economyService;
    private ItemValueService itemValueService;
    private InventoryValueService inventoryValueService;
    private Settings settings;

    @Override
    public void onEnable() {
        configManager = new ConfigManager(this);
        // Default files must exist and be loaded before any service is created, because every
        // service below is built from this manager.
        configManager.load();

        messageService = new MessageService(configManager);
        itemValueService = new ItemValueService(configManager);
        itemValueService.reload();
        inventoryValueService = new InventoryValueService(itemValueService);
        settings = Settings.from(configManager.config());

        economyService = new EconomyService(this);
        // Returning after disabling means the command and listener are never registered without an
        // economy.
        if (!economyService.hook()) {
            getLogger().severe("No Vault economy provider was found. RespawnCare will be disabled." );
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        RespawnCareCommand commandHandler = new RespawnCareCommand(this, inventoryValueService, economyService, messageService);
        PluginCommand command = getCommand("respawncare");
        // Bukkit returns null here when the command is not declared in plugin.yml.
        if (command == null) {
            getLogger().severe("Command 'respawncare' is missing from plugin.yml.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        command.setExecutor(commandHandler);
        command.setTabCompleter(commandHandler);
        getServer().getPluginManager().registerEvents(new DeathListener(this, inventoryValueService, economyService), this);

        getLogger().info("RespawnCare enabled with economy provider: " + economyService.providerName());
        getLogger().info("Language: " + configManager.activeLanguage());
    }

    /**
     * Rebuilds only the config, the item values and the settings, in that order. The economy hook,
     * the listener and the message service are kept; the message service reads through the config
     * manager on each call, so a changed language applies at once. Load failures propagate as
     * runtime exceptions to the caller.
     */
    public void reloadAll() {
        configManager.reload();
        itemValueService.reload();
        settings = Settings.from(configManager.config());
        getLogger().info("RespawnCare reloaded. Language: " + configManager.activeLanguage());
    }

    public Settings settings() {
        return settings;
    }

    public MessageService messages() {
        return messageService;
    }
}
