// Stand-in for the Paper server API (see stubs/pom.xml).
package org.bukkit;

public enum Material {
    AIR('b'), STONE('b'), DIRT('b'), COBBLESTONE('b'), OAK_LOG('b'), TORCH('b'), CHEST('b'),
    DIAMOND_BLOCK('b'), EMERALD_BLOCK('b'), GOLD_BLOCK('b'), IRON_BLOCK('b'), NETHERITE_BLOCK('b'), BEACON('b'),
    SHULKER_BOX('b'), RED_SHULKER_BOX('b'),
    APPLE('f'), BREAD('f'), COOKED_BEEF('f'), GOLDEN_APPLE('f'), ENCHANTED_GOLDEN_APPLE('f'),
    DIAMOND('i'), EMERALD('i'), GOLD_INGOT('i'), IRON_INGOT('i'), NETHERITE_INGOT('i'), NETHERITE_SCRAP('i'),
    NETHER_STAR('i'), TOTEM_OF_UNDYING('i'), ENDER_PEARL('i'), ENCHANTED_BOOK('i'), BUNDLE('i'), STICK('i'), ARROW('i'),
    IRON_SWORD(250), DIAMOND_SWORD(1561), NETHERITE_SWORD(2031), IRON_PICKAXE(250), DIAMOND_PICKAXE(1561),
    NETHERITE_PICKAXE(2031), DIAMOND_AXE(1561), IRON_CHESTPLATE(240), DIAMOND_HELMET(363), DIAMOND_CHESTPLATE(528),
    DIAMOND_LEGGINGS(495), DIAMOND_BOOTS(429), NETHERITE_CHESTPLATE(592), SHIELD(336), BOW(384), TRIDENT(250), ELYTRA(432);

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
