// Stand-in for the Paper server API (see stubs/pom.xml).
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
    int getDamage();
}
