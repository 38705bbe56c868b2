/*
 * Formats an amount as the configured currency symbol followed by a US-style grouped number with a
 * fixed count of decimals; for example, symbol "$" with 2 decimals turns 1234.5 into "$1,234.50",
 * and with 0 decimals no decimal point is printed.
 */
package de.talvitia.respawncare.util;

import de.talvitia.respawncare.config.Settings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class MoneyFormatter {
    private MoneyFormatter() {
    }

    public static String format(double amount, Settings settings) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
        StringBuilder pattern = new StringBuilder("#,##0");
        if (settings.currencyDecimals() > 0) {
            pattern.append('.').append("0".repeat(settings.currencyDecimals()));
        }
        DecimalFormat formatter = new DecimalFormat(pattern.toString(), symbols);
        return settings.currencySymbol() + formatter.format(amount);
    }
}
