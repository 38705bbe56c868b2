/*
 * Handles the respawncare command and its tab completion. "reload" is checked first and needs its
 * own permission, so the console can use it too. Every other form needs a player with the value
 * permission and shows that player's inventory value. The value path takes the current settings,
 * computes the inventory value, derives the bill with Settings.calculateBill, and checks the
 * balance. These results are then formatted into placeholders, which MessageService renders either
 * as a one-line summary or as a detail block listing the top items.
 */
package de.talvitia.respawncare.command;

import de.talvitia.respawncare.RespawnCarePlugin;
import de.talvitia.respawncare.config.MessageService;
import de.talvitia.respawncare.config.Settings;
import de.talvitia.respawncare.economy.EconomyService;
import de.talvitia.respawncare.util.MoneyFormatter;
import de.talvitia.respawncare.value.InventoryValue;
import de.talvitia.respawncare.value.InventoryValueService;
import de.talvitia.respawncare.value.ValuedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public final class RespawnCareCommand implements CommandExecutor, TabCompleter {

    private final RespawnCarePlugin plugin;
    private final InventoryValueService inventoryValueService;
    private final EconomyService economyService;
    private final MessageService messages;

    public RespawnCareCommand(
        RespawnCarePlugin plugin,
        InventoryValueService inventoryValueService,
        EconomyService economyService,
        MessageService messages
    ) {
        this.plugin = plugin;
        this.inventoryValueService = inventoryValueService;
        this.economyService = economyService;
        this.messages = messages;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // This comes before the player check so non-player senders can still reload.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            return handleReload(sender);
        }

        if (!(sender instanceof Player player)) {
            messages.send(sender, "players-only");
            return true;
        }

        if (!player.hasPermission("respawncare.value")) {
            messages.send(player, "no-permission");
            return true;
        }

        // Details need both words, as in "value details"; "details" alone as the first argument
        // counts as an unknown subcommand.
        boolean details = args.length >= 2
            && args[0].equalsIgnoreCase("value")
            && args[1].equalsIgnoreCase("details");

        // "value" with any second word other than "details", for example "value foo", shows the
        // plain summary because details is false.
        if (args.length == 0 || args[0].equalsIgnoreCase("value")) {
            showValue(player, details);
            return true;
        }

        // Unknown subcommands fall back to the plain summary
        showValue(player, false);
        return true;
    }

    /**
     * Always returns true, so Bukkit never prints the usage text; the reload permission is
     * separate from the value permission.
     */
    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("respawncare.reload")) {
            messages.send(sender, "no-permission");
            return true;
        }

        try {
            plugin.reloadAll();
            messages.send(sender, "reload-success");
        } catch (RuntimeException exception) {
            plugin.getLogger().severe("Reload failed: " + exception.getMessage());
            messages.send(sender, "reload-failed");
        }
        return true;
    }

    /**
     * The bill comes from the raw total, so the minimum charge, maximum cap and rounding in
     * calculateBill apply before the balance is compared with it. The status text is picked before
     * any output is sent, so the summary and the detail footer show the same verdict.
     */
    private void showValue(Player player, boolean details) {
        Settings settings = plugin.settings();
        InventoryValue inventoryValue = inventoryValueService.calculate(player, settings);
        double bill = settings.calculateBill(inventoryValue.total());
        double balance = economyService.balance(player);
        boolean safe = economyService.canAfford(player, bill);
        String status = safe ? messages.raw("value.status-safe") : messages.raw("value.status-unsafe");

        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("inventory_value", MoneyFormatter.format(inventoryValue.total(), settings));
        placeholders.put("bill", MoneyFormatter.format(bill, settings));
        placeholders.put("balance", MoneyFormatter.format(balance, settings));
        // When status display is off, the placeholder is blanked so any template that still
        // contains %status% renders nothing in its place.
        placeholders.put("status", settings.showStatus() ? status : "");

        if (!details) {
            String summaryPath = settings.showStatus() ? "value.summary" : "value.summary-no-status";
            messages.send(player, summaryPath, placeholders);
            return;
        }

        // The balance placeholder is always filled; showBalance only picks which header template
        // is used.
        String headerPath = settings.showBalance() ? "value.details-header" : "value.details-header-no-balance";
        messages.send(player, headerPath, placeholders);

        // detailsTopItems is already clamped to 1..10, so limit is 0 only when no items were
        // valued; for example, a setting of 5 with 3 items gives 3. Items are taken from the front
        // of the list in the order the value service returned them.
        int limit = Math.min(settings.detailsTopItems(), inventoryValue.items().size());
        if (limit == 0) {
            // renderPath adds no prefix, unlike send, so only the header line carries it.
            player.sendMessage(messages.renderPath("value.details-empty", Map.of()));
        } else {
            Map<String, String> titlePlaceholders = Map.of("count", Integer.toString(limit));
            player.sendMessage(messages.renderPath("value.details-title", titlePlaceholders));
            for (int index = 0; index < limit; index++) {
                ValuedItem valuedItem = inventoryValue.items().get(index);
                Map<String, String> itemPlaceholders = new HashMap<>();
                itemPlaceholders.put("item", valuedItem.displayName());
                itemPlaceholders.put("value", MoneyFormatter.format(valuedItem.value(), settings));
                player.sendMessage(messages.renderPath("value.details-item", itemPlaceholders));
            }
        }

        if (settings.showStatus()) {
            player.sendMessage(messages.renderPath("value.details-status", Map.of("status", status)));
        }
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // Suggestions for the first argument; "reload" is offered only to senders allowed to run
        // it.
        if (args.length == 1) {
            List<String> suggestions = new ArrayList<>();
            suggestions.add("value");
            if (sender.hasPermission("respawncare.reload")) {
                suggestions.add("reload");
            }
            return filter(suggestions, args[0]);
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("value")) {
            return filter(List.of("details"), args[1]);
        }

        return List.of();
    }

    /**
     * Case-insensitive prefix match: input "RE" keeps "reload", and empty input keeps every value.
     */
    private List<String> filter(List<String> values, String input) {
        String lower = input.toLowerCase(Locale.ROOT);
        return values.stream()
            .filter(value -> value.toLowerCase(Locale.ROOT).startsWith(lower))
            .toList();
    }
}
