/*
 * Turns message templates from ConfigManager into Adventure components. It first replaces %key%
 * placeholders and then parses the result as MiniMessage. send adds the configured prefix and
 * skips blank templates. renderPath renders without a prefix, and raw returns the unrendered
 * template. Each call looks the template up again, so a reload or language change takes effect
 * immediately.
 */
package de.talvitia.respawncare.config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.CommandSender;

public final class MessageService {

    private final ConfigManager configManager;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    public MessageService(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void send(CommandSender sender, String path) {
        send(sender, path, Collections.emptyMap());
    }

    public void send(CommandSender sender, String path, Map<String, String> placeholders) {
        String raw = configManager.message(path);
        // A blank template sends nothing, so setting a message to an empty string in the language
        // file silences it.
        if (raw == null || raw.isBlank()) {
            return;
        }
        sender.sendMessage(render(withPrefix(raw), placeholders));
    }

    /**
     * A list at the path is sent line by line; otherwise the single string at the same path is
     * sent, and nothing is sent when both are absent or blank.
     */
    public void sendLines(CommandSender sender, String path, Map<String, String> placeholders) {
        List<String> lines = configManager.messageList(path);
        if (lines.isEmpty()) {
            String single = configManager.message(path);
            if (single != null && !single.isBlank()) {
                sender.sendMessage(render(withPrefix(single), placeholders));
            }
            return;
        }
        // Only the first line carries the prefix
        for (int index = 0; index < lines.size(); index++) {
            String line = index == 0 ? withPrefix(lines.get(index)) : lines.get(index);
            sender.sendMessage(render(line, placeholders));
        }
    }

    public Component renderPath(String path, Map<String, String> placeholders) {
        return render(configManager.message(path), placeholders);
    }

    public String raw(String path) {
        return configManager.message(path);
    }

    public Component render(String raw, Map<String, String> placeholders) {
        // Replacement is plain text, done before parsing and in map iteration order; for example
        // "Bill: %bill%" with bill "$500.00" becomes "Bill: $500.00" before MiniMessage sees it.
        String result = raw == null ? "" : raw;
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            result = result.replace("%" + entry.getKey() + "%", entry.getValue());
        }
        return miniMessage.deserialize(result);
    }

    private String withPrefix(String raw) {
        // The prefix is looked up on every call and becomes an empty string when the key is
        // missing.
        return configManager.message("prefix") + raw;
    }
}
