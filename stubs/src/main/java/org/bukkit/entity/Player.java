// Stand-in for the Paper server API (see stubs/pom.xml).
package org.bukkit.entity;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender, OfflinePlayer {
    private final String name;
    private final Server server;
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean op;

    public Player(String name, Server server) {
        this.name = name;
        this.server = server;
    }

    @Override
    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /**
     * Unlike Paper, which sends the text to the client, this stub prints it to the console after
     * "[to name] ".
     */
    @Override
    public void sendMessage(Component message) {
        server.out.println("[to " + name + "] " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.getPluginManager().isPermitted(permission, op);
    }
}
