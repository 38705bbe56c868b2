/*
 * Pairs an inventory's total value with its positively valued items.
 */
package de.talvitia.respawncare.value;

import java.util.List;

public record InventoryValue(double total, List<ValuedItem> items) {
}
