/*
 * Sums the value of a player's storage slots and, when the settings allow, armor and off-hand,
 * pricing each stack through ItemValueService. Alongside the total it collects the items that
 * priced above zero, sorts them most valuable first and returns them as an unmodifiable copy in an
 * InventoryValue.
 */
package de.talvitia.respawncare.value;

import de.talvitia.respawncare.config.Settings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class InventoryValueService {
    private final ItemValueService itemValueService;

    public InventoryValueService(ItemValueService itemValueService) {
        this.itemValueService = itemValueService;
    }

    public InventoryValue calculate(Player player, Settings settings) {
        PlayerInventory inventory = player.getInventory();
        List<ValuedItem> valuedItems = new ArrayList<>();
        double total = 0.0D;

        // Storage contents exclude the armor and off-hand slots, so the optional additions below
        // never count the same slot twice.
        total += addItems(inventory.getStorageContents(), valuedItems, settings);

        if (settings.includeArmor()) {
            total += addItems(inventory.getArmorContents(), valuedItems, settings);
        }

        if (settings.includeOffhand()) {
            ItemStack offHand = inventory.getItemInOffHand();
            total += addItem(offHand, valuedItems, settings);
        }

        valuedItems.sort(Comparator.comparingDouble(ValuedItem::value).reversed());
        return new InventoryValue(total, List.copyOf(valuedItems));
    }

    private double addItems(ItemStack[] items, List<ValuedItem> valuedItems, Settings settings) {
        double total = 0.0D;
        if (items == null) {
            return total;
        }
        for (ItemStack item : items) {
            total += addItem(item, valuedItems, settings);
        }
        return total;
    }

    private double addItem(ItemStack item, List<ValuedItem> valuedItems, Settings settings) {
        // Empty slots, air and zero-size stacks add nothing; items priced at exactly zero also add
        // nothing to the total and are kept out of the list, so the list can be shorter than the
        // number of filled slots.
        if (item == null || item.getType().isAir() || item.getAmount() <= 0) {
            return 0.0D;
        }

        double value = itemValueService.calculate(item, settings);
        if (value > 0.0D) {
            valuedItems.add(new ValuedItem(itemValueService.displayName(item), value));
        }
        return value;
    }
}
