// Stand-in for the Paper server API (see stubs/pom.xml).
package org.bukkit.enchantments;

import java.util.Locale;

import org.bukkit.NamespacedKey;

public enum Enchantment {
    SHARPNESS, LOOTING, PROTECTION, EFFICIENCY, FORTUNE, SILK_TOUCH, UNBREAKING, MENDING;

    public NamespacedKey getKey() {
        return new NamespacedKey("minecraft", name().toLowerCase(Locale.ROOT));
    }
}
