/*
 * Prices item stacks from two config files read by reload: exact per-material values, ordered glob
 * rules, type-based fallbacks and per-level enchantment values. A stack's price is its base value
 * plus enchantments, scaled by remaining durability, plus the value of any bundle or container
 * contents, all multiplied by the stack size. Until reload runs the maps are empty and every
 * fallback is zero, so every item prices at zero. displayName builds readable labels from material
 * names.
 */
package de.talvitia.respawncare.value;

import de.talvitia.respawncare.config.ConfigManager;
import de.talvitia.respawncare.config.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemValueService {
    private final ConfigManager configManager;

    /**
     * Replaced as a whole by reload; values are never negative and keys are upper-case.
     */
    private Map<String, Double> exactValues = Map.of();
    private List<ValueRule> rules = List.of();
    private Map<String, Double> enchantmentValues = Map.of();

    private double defaultBlockValue;
    private double defaultItemValue;
    private double defaultFoodValue;
    private double defaultEnchantmentPerLevel;

    public ItemValueService(ConfigManager configManager) {
        this.configManager = configManager;
    }

    /**
     * Negative numbers from either file are clamped to zero, and keys are upper-cased so they
     * match Material names and enchantment keys whatever case the file uses.
     */
    public void reload() {
        FileConfiguration itemConfig = configManager.itemValues();
        FileConfiguration enchantConfig = configManager.enchantmentValues();

        Map<String, Double> loadedExactValues = new HashMap<>();
        ConfigurationSection valueSection = itemConfig.getConfigurationSection("values");
        if (valueSection != null) {
            for (String key : valueSection.getKeys(false)) {
                loadedExactValues.put(key.toUpperCase(Locale.ROOT), Math.max(0.0D, valueSection.getDouble(key)));
            }
        }
        exactValues = Map.copyOf(loadedExactValues);

        List<ValueRule> loadedRules = new ArrayList<>();
        // Rules keep file order, so the first matching pattern wins; entries missing a pattern or
        // value, or whose value does not parse as a number, are skipped.
        for (Map<?, ?> entry : itemConfig.getMapList("rules")) {
            Object patternObject = entry.get("pattern");
            Object valueObject = entry.get("value");
            if (patternObject == null || valueObject == null) {
                continue;
            }
            String glob = patternObject.toString().toUpperCase(Locale.ROOT);
            double value;
            try {
                value = Double.parseDouble(valueObject.toString());
            } catch (NumberFormatException ignored) {
                continue;
            }
            loadedRules.add(new ValueRule(globToPattern(glob), Math.max(0.0D, value)));
        }
        rules = List.copyOf(loadedRules);

        // Used only when a material has neither an exact value nor a matching rule; the second
        // argument applies when the key is absent.
        defaultBlockValue = Math.max(0.0D, itemConfig.getDouble("fallback.block", 0.25D));
        defaultItemValue = Math.max(0.0D, itemConfig.getDouble("fallback.item", 0.50D));
        defaultFoodValue = Math.max(0.0D, itemConfig.getDouble("fallback.food", 1.00D));

        Map<String, Double> loadedEnchantments = new HashMap<>();
        ConfigurationSection enchantSection = enchantConfig.getConfigurationSection("values");
        if (enchantSection != null) {
            for (String key : enchantSection.getKeys(false)) {
                loadedEnchantments.put(key.toUpperCase(Locale.ROOT), Math.max(0.0D, enchantSection.getDouble(key)));
            }
        }
        enchantmentValues = Map.copyOf(loadedEnchantments);
        defaultEnchantmentPerLevel = Math.max(0.0D, enchantConfig.getDouble("default-per-level", 75.0D));
    }

    public double calculate(ItemStack item, Settings settings) {
        return calculate(item, settings, 0);
    }

    /**
     * depth is 0 for a top-level stack and grows by one per level of nesting; contents are only
     * walked while depth is below maxContainerDepth.
     */
    private double calculate(ItemStack item, Settings settings, int depth) {
        if (item == null || item.getType().isAir() || item.getAmount() <= 0) {
            return 0.0D;
        }

        Material material = item.getType();
        ItemMeta meta = item.getItemMeta();
        double singleItemValue = baseValue(material);

        if (settings.includeEnchantments() && meta != null) {
            singleItemValue += enchantmentValue(item, meta);
        }

        // The multiplier runs linearly from the configured minimum at full damage to 1 at no
        // damage; with a minimum of 0.5, a maximum durability of 250 and 50 damage, the remaining
        // ratio is 0.8 and the multiplier 0.5 + 0.5 * 0.8 = 0.9. Unbreakable items are not scaled.
        if (settings.durabilityEnabled() && meta instanceof Damageable damageable && !meta.isUnbreakable()) {
            int maxDurability = material.getMaxDurability();
            if (maxDurability > 0) {
                int damage = Math.max(0, Math.min(maxDurability, damageable.getDamage()));
                double remainingRatio = 1.0D - ((double) damage / maxDurability);
                double multiplier = settings.durabilityMinimumMultiplier()
                        + ((1.0D - settings.durabilityMinimumMultiplier()) * remainingRatio);
                singleItemValue *= multiplier;
            }
        }

        double contentValue = 0.0D;
        if (settings.includeContainerContents() && depth < settings.maxContainerDepth() && meta != null) {
            if (meta instanceof BundleMeta bundleMeta && bundleMeta.hasItems()) {
                for (ItemStack nested : bundleMeta.getItems()) {
                    contentValue += calculate(nested, settings, depth + 1);
                }
            }

            if (meta instanceof BlockStateMeta blockStateMeta) {
                BlockState state = blockStateMeta.getBlockState();
                if (state instanceof Container container) {
                    for (ItemStack nested : container.getInventory().getContents()) {
                        contentValue += calculate(nested, settings, depth + 1);
                    }
                }
            }
        }

        // Contents are counted per item before the stack size applies, e.g. 2 bundles with base 1
        // and contents worth 10 give (1 + 10) * 2 = 22.
        return (singleItemValue + contentValue) * item.getAmount();
    }

    /**
     * Builds a label from the material name only, so DIAMOND_SWORD becomes "Diamond Sword" and a
     * stack of 3 "3x Diamond Sword"; custom item names are not used.
     */
    public String displayName(ItemStack item) {
        if (item == null || item.getType().isAir()) {
            return "Unknown";
        }
        String[] parts = item.getType().name().toLowerCase(Locale.ROOT).split("_");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!builder.isEmpty()) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        if (item.getAmount() > 1) {
            return item.getAmount() + "x " + builder;
        }
        return builder.toString();
    }

    /**
     * Lookup order is exact value, then the first matching rule, then the edible, block and item
     * fallbacks in that order.
     */
    private double baseValue(Material material) {
        Double exact = exactValues.get(material.name());
        if (exact != null) {
            return exact;
        }

        String name = material.name();
        for (ValueRule rule : rules) {
            if (rule.pattern().matcher(name).matches()) {
                return rule.value();
            }
        }

        if (material.isEdible()) {
            return defaultFoodValue;
        }
        if (material.isBlock()) {
            return defaultBlockValue;
        }
        return defaultItemValue;
    }

    private double enchantmentValue(ItemStack item, ItemMeta meta) {
        // Applied enchantments and those stored in a book are merged, keeping the higher level
        // when both hold the same enchantment, so it is priced once.
        Map<Enchantment, Integer> enchantments = new HashMap<>(item.getEnchantments());
        if (meta instanceof EnchantmentStorageMeta storageMeta) {
            for (Map.Entry<Enchantment, Integer> entry : storageMeta.getStoredEnchants().entrySet()) {
                enchantments.merge(entry.getKey(), entry.getValue(), Math::max);
            }
        }

        double total = 0.0D;
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            // Tries the namespaced key such as MINECRAFT:SHARPNESS first, then the bare key
            // SHARPNESS, then the default; levels below 1 are priced as 1, so Sharpness 5 at 10
            // per level adds 50.
            String fullKey = entry.getKey().getKey().toString().toUpperCase(Locale.ROOT);
            String localKey = entry.getKey().getKey().getKey().toUpperCase(Locale.ROOT);
            double perLevel = enchantmentValues.getOrDefault(fullKey,
                    enchantmentValues.getOrDefault(localKey, defaultEnchantmentPerLevel));
            total += perLevel * Math.max(1, entry.getValue());
        }
        return total;
    }

    /**
     * '*' matches any run of characters, '?' exactly one, and the listed regex metacharacters are
     * escaped; anchoring means the whole material name must match, so *_SWORD becomes ^.*_SWORD$.
     */
    private Pattern globToPattern(String glob) {
        StringBuilder regex = new StringBuilder("^");
        for (char character : glob.toCharArray()) {
            if (character == '*') {
                regex.append(".*");
            } else if (character == '?') {
                regex.append('.');
            } else if ("\\.[]{}()+-^$|".indexOf(character) >= 0) {
                regex.append('\\').append(character);
            } else {
                regex.append(character);
            }
        }
        regex.append('$');
        return Pattern.compile(regex.toString());
    }

    private record ValueRule(Pattern pattern, double value) {
    }
}
