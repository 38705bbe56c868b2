/*
 * On each non-cancelled player death, prices the inventory through InventoryValueService, turns
 * that total into a bill via Settings and tries to take it with EconomyService. If payment
 * succeeds the player keeps the whole inventory and nothing drops; otherwise the inventory drops
 * as normal. The player then gets the paid or unpaid message lines, filled with the value, bill
 * and balance.
 */
package de.talvitia.respawncare.listener;

import de.talvitia.respawncare.RespawnCarePlugin;
import de.talvitia.respawncare.config.Settings;
import de.talvitia.respawncare.economy.EconomyService;
import de.talvitia.respawncare.util.MoneyFormatter;
import de.talvitia.respawncare.value.InventoryValue;
import de.talvitia.respawncare.value.InventoryValueService;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public final class DeathListener implements Listener {
    private final RespawnCarePlugin plugin;
    private final InventoryValueService inventoryValueService;
    private final EconomyService economyService;

    public DeathListener(RespawnCarePlugin plugin, InventoryValueService inventoryValueService, EconomyService economyService) {
        this.plugin = plugin;
        this.inventoryValueService = inventoryValueService;
        this.economyService = economyService;
    }

    /**
     * Runs at HIGHEST priority so this listener's keep-inventory choice and cleared lists
     * come after lower-priority handlers. Cancelled deaths are skipped.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getPlayer();
        Settings settings = plugin.settings();

        InventoryValue inventoryValue = inventoryValueService.calculate(player, settings);
        double bill = settings.calculateBill(inventoryValue.total());
        // Read before the withdrawal, so the message shows the balance the bill was charged
        // against, not what is left afterwards.
        double balanceBefore = economyService.balance(player);
        // withdraw is only called when canAfford returns true; a false result from either call
        // counts as unpaid.
        boolean paidSuccessfully = economyService.canAfford(player, bill) && economyService.withdraw(player, bill);

        // The keep list is emptied on every death; the drops only when the inventory is kept,
        // so that an unpaid inventory falls instead of vanishing.
        event.getItemsToKeep().clear();

        if (paidSuccessfully) {
            // Drops are cleared so the kept items are not also spawned on the ground, which would
            // duplicate them.
            event.getDrops().clear();
            event.setKeepInventory(true);
        } else {
            event.setKeepInventory(false);
        }

        // Every amount goes through MoneyFormatter with the current settings; the same three keys
        // are passed to both message lines.
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("inventory_value", MoneyFormatter.format(inventoryValue.total(), settings));
        placeholders.put("bill", MoneyFormatter.format(bill, settings));
        placeholders.put("balance", MoneyFormatter.format(balanceBefore, settings));

        if (paidSuccessfully) {
            plugin.messages().sendLines(player, "death.paid", placeholders);
        } else {
            plugin.messages().sendLines(player, "death.unpaid", placeholders);
        }
    }
}
