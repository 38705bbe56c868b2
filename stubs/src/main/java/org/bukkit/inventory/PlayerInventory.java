// Stand-in for the Paper server API (see stubs/pom.xml).
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

/** Slots 0 to 35 are storage, 36 to 39 armor and 40 the off hand. */
public class PlayerInventory extends Inventory {
    public PlayerInventory() {
        super(41);
    }

    public ItemStack[] getStorageContents() {
        return Arrays.copyOfRange(getContents(), 0, 36);
    }

    public ItemStack[] getArmorContents() {
        return Arrays.copyOfRange(getContents(), 36, 40);
    }

    public ItemStack getItemInOffHand() {
        ItemStack item = getContents()[40];
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }
}
