// Stand-in for the Paper server API (see stubs/pom.xml).
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public interface BundleMeta extends ItemMeta {
    boolean hasItems();

    List<ItemStack> getItems();
}
