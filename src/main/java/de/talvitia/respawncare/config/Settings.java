/*
 * Holds an immutable snapshot of the billing, inventory scan, value command and currency options,
 * built by from with defaults and range limits applied. calculateBill turns an inventory value
 * into the hospital charge, rounded to the configured number of currency decimals.
 */
package de.talvitia.respawncare.config;

import org.bukkit.configuration.file.FileConfiguration;

public record Settings(
    double billPercentage,
    double minimumCharge,
    double maximumCharge,
    boolean includeArmor,
    boolean includeOffhand,
    boolean includeContainerContents,
    boolean includeEnchantments,
    int maxContainerDepth,
    boolean durabilityEnabled,
    double durabilityMinimumMultiplier,
    int detailsTopItems,
    boolean showBalance,
    boolean showStatus,
    String currencySymbol,
    int currencyDecimals
) {
    public static Settings from(FileConfiguration config) {
        // Clamped to 0..1; for example 1.5 becomes 1.0 and -0.2 becomes 0.0.
        double minimumMultiplier = clamp(config.getDouble("durability.minimum-multiplier", 0.5D), 0.0D, 1.0D);
        return new Settings(
            Math.max(0.0D, config.getDouble("hospital.percentage-of-inventory-value", 10.0D)),
            Math.max(0.0D, config.getDouble("hospital.minimum-charge", 500.0D)),
            Math.max(0.0D, config.getDouble("hospital.maximum-charge", 0.0D)),
            config.getBoolean("hospital.include-armor", true),
            config.getBoolean("hospital.include-offhand", true),
            config.getBoolean("hospital.include-container-contents", true),
            config.getBoolean("hospital.include-enchantments", true),
            Math.max(0, config.getInt("hospital.max-container-depth", 8)),
            config.getBoolean("durability.enabled", true),
            minimumMultiplier,
            Math.max(1, Math.min(10, config.getInt("value-command.top-items", 5))),
            config.getBoolean("value-command.show-balance", true),
            config.getBoolean("value-command.show-status", true),
            config.getString("currency.symbol", "$"),
            Math.max(0, Math.min(4, config.getInt("currency.decimals", 2)))
        );
    }

    /**
     * The minimum is applied before the cap, so a cap below the minimum wins. Example: a value of
     * 3000 at 10% gives 300, which is raised to 500; a value of 20000 gives 2000, which a cap of
     * 1000 cuts to 1000.
     */
    public double calculateBill(double inventoryValue) {
        double bill = inventoryValue * (billPercentage / 100.0D);
        bill = Math.max(minimumCharge, bill);
        // A maximum of zero means no upper limit
        if (maximumCharge > 0.0D) {
            bill = Math.min(maximumCharge, bill);
        }
        return roundMoney(bill, currencyDecimals);
    }

    private static double roundMoney(double value, int decimals) {
        double factor = Math.pow(10.0D, decimals);
        // Math.round rounds half up on the scaled value; for example 12.3456 with 2 decimals
        // scales to about 1234.56, rounds to 1235, and returns 12.35.
        return Math.round(value * factor) / factor;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
