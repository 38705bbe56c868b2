package de.talvitia.respawncare.economy;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Hands balances and withdrawals on to the Vault economy provider that hook finds.
 */
public final class EconomyService {
    private final JavaPlugin plugin;
    private Economy economy;

    public EconomyService(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns false when the server has no Vault economy provider.
     */
    public boolean hook() {
        RegisteredServiceProvider<Economy> registration = plugin.getServer().getServicesManager().getRegistration(Economy.class);
        if (registration == null) {
            return false;
        }
        economy = registration.getProvider();
        return economy != null;
    }

    public String providerName() {
        return economy.getName();
    }

    public double balance(Player player) {
        return economy.getBalance(player);
    }

    public boolean canAfford(Player player, double amount) {
        return economy.has(player, amount);
    }

    /**
     * True only when the provider reports a successful withdrawal.
     */
    public boolean withdraw(Player player, double amount) {
        return economy.withdrawPlayer(player, amount).transactionSuccess();
    }
}
