// Stand-in for the Paper server API (see stubs/pom.xml).
package org.bukkit;

/**
 * Only these constants exist here; Paper's enum lists every block and item.
 */
public enum Material {
    AIR('b'), STONE('b'), DIAMOND_BLOCK('b'), EMERALD_BLOCK('b'), GOLD_BLOCK('b'), IRON_BLOCK('b'), NETHERITE_BLOCK('b'),
    BEACON('b'), SHULKER_BOX('b'), RED_SHULKER_BOX('b'),
    BREAD('f'), GOLDEN_APPLE('f'), ENCHANTED_GOLDEN_APPLE('f'),
    DIAMOND('i'), EMERALD('i'), GOLD_INGOT('i'), IRON_INGOT('i'), NETHERITE_INGOT('i'), NETHERITE_SCRAP('i'),
    NETHER_STAR('i'), TOTEM_OF_UNDYING('i'), ENDER_PEARL('i'), ENCHANTED_BOOK('i'), BUNDLE('i'), STICK('i'),
    IRON_SWORD(250), DIAMOND_SWORD(1561), NETHERITE_SWORD(2031), DIAMOND_AXE(1561), DIAMOND_HELMET(363), ELYTRA(432);

    private final char kind;
    private final int maxDurability;

    Material(char kind) {
        this.kind = kind;
        this.maxDurability = 0;
    }

    Material(int maxDurability) {
        this.kind = 'i';
        this.maxDurability = maxDurability;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isEdible() {
        return kind == 'f';
    }

    public boolean isBlock() {
        return kind == 'b';
    }

    public short getMaxDurability() {
        return (short) maxDurability;
    }
}
