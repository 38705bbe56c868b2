// Stand-in game server (see stubs/pom.xml), not the real one: it loads the plug-in jars in
// plugins/, registers an in-memory economy as the Vault provider and takes console commands.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Container;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.SimpleItemMeta;

public final class StandInServer extends Server {
    private final File folder;
    private final Economy economy = new Economy();
    private final Map<String, Player> players = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(Component message) {
            out.println(PlainTextComponentSerializer.plainText().serialize(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public StandInServer(File folder, PrintStream out, boolean withEconomy) {
        super(out);
        this.folder = folder;
        if (withEconomy) {
            getServicesManager().register(Economy.class, economy);
        }
    }

    /** Run in the server folder; --no-economy starts it without an economy provider. */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File("."), System.out, !Arrays.asList(args).contains("--no-economy"));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        server.out.println("Ready. Commands: <label> [args], sudo, tab, op, eco, give, inv, kill, stop");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        // Leaving the loop at stop or at the end of input never calls disablePlugin, so no
        // plug-in's onDisable runs, unlike a real server shutdown.
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            server.run(line);
        }
    }

    /** Loads the plug-in whose plugin.yml and classes the loader holds. */
    public void load(ClassLoader loader) {
        try {
            getPluginManager().loadPlugin(loader, new File(folder, "plugins"));
        } catch (Exception exception) {
            out.println("Could not load a plug-in: " + exception);
        }
    }

    /** Runs one console line; a mistake prints one line. */
    public void run(String line) {
        if (line.isBlank()) {
            return;
        }
        String[] words = line.stripLeading().split(" ", -1);
        try {
            switch (words[0]) {
                case "sudo" -> dispatch(player(words[1]), words, 2, false);
                case "tab" -> dispatch(words[1].equals("console") ? console : player(words[1]), words, 2, true);
                case "op" -> player(words[1]).setOp(true);
                case "eco" -> economy.setBalance(player(words[1]), Double.parseDouble(words[2]));
                case "give" -> give(player(words[1]), words);
                case "inv" -> inventory(player(words[1]));
                case "kill" -> kill(player(words[1]));
                default -> dispatch(console, words, 0, false);
            }
        } catch (IndexOutOfBoundsException exception) {
            out.println("Missing an argument: " + line);
        } catch (Exception exception) {
            out.println("Error: " + exception);
        }
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, key -> new Player(key, this));
    }

    private void dispatch(CommandSender sender, String[] words, int labelIndex, boolean tab) {
        String label = words[labelIndex];
        PluginCommand command = getPluginManager().getCommand(label);
        if (command == null) {
            throw new IllegalArgumentException("Unknown command " + label);
        }
        String[] args = Arrays.copyOfRange(words, labelIndex + 1, words.length);
        if (tab) {
            out.println(command.tabComplete(sender, label, args));
        } else {
            command.execute(sender, label, args);
        }
    }

    /** give <player> <material> [amount] [slot=armor|offhand] [damage=N] [unbreakable=true] [contents=M*N,…] [enchantment=level…] */
    private void give(Player player, String[] words) {
        Material material = Material.valueOf(words[2].toUpperCase(Locale.ROOT));
        boolean hasAmount = words.length > 3 && !words[3].contains("=");
        ItemStack item = new ItemStack(material, hasAmount ? Integer.parseInt(words[3]) : 1);
        SimpleItemMeta meta = (SimpleItemMeta) item.getItemMeta();
        int first = 0;
        int end = 36;
        for (String word : Arrays.copyOfRange(words, hasAmount ? 4 : 3, words.length)) {
            String[] pair = word.split("=", 2);
            switch (pair[0]) {
                case "slot" -> {
                    first = switch (pair[1]) {
                        case "armor" -> 36;
                        case "offhand" -> 40;
                        default -> throw new IllegalArgumentException("Unknown slot " + pair[1]);
                    };
                    end = first == 36 ? 40 : 41;
                }
                case "damage" -> meta.setDamage(Integer.parseInt(pair[1]));
                case "unbreakable" -> meta.setUnbreakable(Boolean.parseBoolean(pair[1]));
                case "contents" -> fill(material, meta, contents(pair[1]));
                default -> {
                    Enchantment enchantment = Enchantment.valueOf(pair[0].toUpperCase(Locale.ROOT));
                    if (material == Material.ENCHANTED_BOOK) {
                        meta.addStoredEnchant(enchantment, Integer.parseInt(pair[1]));
                    } else {
                        item.addUnsafeEnchantment(enchantment, Integer.parseInt(pair[1]));
                    }
                }
            }
        }
        PlayerInventory inventory = player.getInventory();
        ItemStack[] contents = inventory.getContents();
        int slot = first;
        while (slot < end && contents[slot] != null) {
            slot++;
        }
        if (slot == end) {
            throw new IllegalStateException("No free slot");
        }
        inventory.setItem(slot, item);
        out.println("Gave " + describe(item) + " to " + player.getName());
    }

    private static List<ItemStack> contents(String list) {
        List<ItemStack> items = new ArrayList<>();
        for (String entry : list.split(",")) {
            String[] parts = entry.split("\\*");
            items.add(new ItemStack(Material.valueOf(parts[0].toUpperCase(Locale.ROOT)),
                parts.length > 1 ? Integer.parseInt(parts[1]) : 1));
        }
        return items;
    }

    private static void fill(Material material, SimpleItemMeta meta, List<ItemStack> items) {
        if (material == Material.BUNDLE) {
            meta.setItems(items);
        } else if (material.name().endsWith("SHULKER_BOX")) {
            Inventory box = new Inventory(27);
            for (int slot = 0; slot < items.size(); slot++) {
                box.setItem(slot, items.get(slot));
            }
            meta.setBlockState(new Container(box));
        } else {
            throw new IllegalArgumentException("Only bundles and shulker boxes hold contents");
        }
    }

    private void inventory(Player player) {
        ItemStack[] contents = player.getInventory().getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null) {
                out.println(slot + ": " + describe(contents[slot]));
            }
        }
        out.println(player.getName() + "'s balance: " + economy.getBalance(player));
    }

    private static String describe(ItemStack item) {
        Map<Enchantment, Integer> enchantments = new HashMap<>(item.getEnchantments());
        if (item.getItemMeta() instanceof SimpleItemMeta meta) {
            enchantments.putAll(meta.getStoredEnchants());
        }
        return item.getAmount() + " " + item.getType() + (enchantments.isEmpty() ? "" : " " + enchantments);
    }

    /** The game's part of a death: a kept inventory stays, otherwise it empties and the drops fall. */
    private void kill(Player player) throws ReflectiveOperationException {
        PlayerInventory inventory = player.getInventory();
        List<ItemStack> drops = new ArrayList<>(Arrays.stream(inventory.getContents()).filter(Objects::nonNull).toList());
        PlayerDeathEvent event = new PlayerDeathEvent(player, drops);
        getPluginManager().callEvent(event);
        if (event.getKeepInventory()) {
            out.println(player.getName() + " died and kept the inventory");
            return;
        }
        inventory.clear();
        // The drops are only printed; a real server spawns them as items in the world.
        out.println(player.getName() + " died and lost the inventory; dropped: "
            + event.getDrops().stream().map(StandInServer::describe).toList());
    }
}
