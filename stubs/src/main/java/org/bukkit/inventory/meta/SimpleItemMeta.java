// Stand-in for the Paper server API (see stubs/pom.xml).
package org.bukkit.inventory.meta;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.BlockState;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

/**
 * The stand-in's one meta for every item: a bundle's items, a shulker box's block state and a book's stored
 * enchantments are simply empty on the items that have none.
 */
public class SimpleItemMeta implements Damageable, BundleMeta, BlockStateMeta, EnchantmentStorageMeta {
    private boolean unbreakable;
    private int damage;
    private List<ItemStack> items = List.of();
    private BlockState blockState;
    private final Map<Enchantment, Integer> storedEnchants = new HashMap<>();

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    @Override
    public int getDamage() {
        return damage;
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }

    @Override
    public boolean hasItems() {
        return !items.isEmpty();
    }

    @Override
    public List<ItemStack> getItems() {
        return items;
    }

    public void setItems(List<ItemStack> items) {
        this.items = List.copyOf(items);
    }

    @Override
    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState blockState) {
        this.blockState = blockState;
    }

    @Override
    public Map<Enchantment, Integer> getStoredEnchants() {
        return Map.copyOf(storedEnchants);
    }

    public void addStoredEnchant(Enchantment enchantment, int level) {
        storedEnchants.put(enchantment, level);
    }
}
