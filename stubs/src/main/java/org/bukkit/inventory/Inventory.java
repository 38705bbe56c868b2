// Stand-in for the Paper server API (see stubs/pom.xml).
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {
    private final ItemStack[] contents;

    public Inventory(int size) {
        contents = new ItemStack[size];
    }

    /** A copy: empty slots are null. */
    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }

    public void clear() {
        Arrays.fill(contents, null);
    }
}
