// Stand-in for the Paper server API (see stubs/pom.xml).
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Container implements BlockState {
    private final Inventory inventory;

    public Container(Inventory inventory) {
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
