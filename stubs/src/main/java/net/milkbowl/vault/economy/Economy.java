// Stand-in for Vault's economy API (see stubs/pom.xml): the stand-in server's in-memory economy.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Economy {
    private final Map<String, Double> balances = new HashMap<>();

    public String getName() {
        return "StandInEconomy";
    }

    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getName(), 0.0D);
    }

    public boolean has(OfflinePlayer player, double amount) {
        return getBalance(player) >= amount;
    }

    /** Fails, and takes nothing, for a negative amount or one above the balance. */
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        if (amount < 0.0D || !has(player, amount)) {
            return new EconomyResponse(false);
        }
        balances.put(player.getName(), getBalance(player) - amount);
        return new EconomyResponse(true);
    }

    public void setBalance(OfflinePlayer player, double amount) {
        balances.put(player.getName(), amount);
    }
}
