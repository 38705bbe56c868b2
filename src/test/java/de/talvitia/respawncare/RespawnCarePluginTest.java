/*
 * Each call to start builds a new StandInServer that prints to one shared buffer, and read empties
 * that buffer. As a result, start and each run or edit call return only the output produced since
 * the previous call. Every test must call start first, because the other helpers use the server it
 * sets. Tests that change prices or settings rewrite the copied data files under
 * plugins/RespawnCare, then issue a reload through the console so the next commands see the new
 * values.
 */
package de.talvitia.respawncare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Loads the plug-in from the test classpath into the stand-in server and drives it with console
 * lines, as a user does.
 */
class RespawnCarePluginTest {
    /**
     * JUnit gives each test its own empty directory, so data files written by one test never reach
     * another.
     */
    @TempDir
    Path folder;
    /**
     * Filled through an auto-flushing PrintStream, so each printed line is in the buffer as soon
     * as the server prints it.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * Null until start runs; run, edit and write all go through it.
     */
    private StandInServer server;

    /**
     * The flag is false only in the test that expects the plug-in to report no economy provider
     * and disable itself; the returned text is everything printed while loading.
     */
    private String start(boolean economy) {
        server = new StandInServer(folder.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8), economy);
        server.load(getClass().getClassLoader());
        return read();
    }

    /**
     * Lines run in the given order and their output is returned together, so one assertion can
     * check text spread over several commands; with no lines it only drains the buffer.
     */
    private String run(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
        return read();
    }

    private String read() {
        // Decoding as UTF-8 matches the stream's charset, so a symbol such as € survives; the
        // reset makes the next read start empty.
        String text = output.toString(StandardCharsets.UTF_8);
        output.reset();
        return text;
    }

    /**
     * The plug-in copies its data files here, and a name may include a subfolder, as in
     * lang/de.yml.
     */
    private Path file(String name) {
        return folder.resolve("plugins/RespawnCare/" + name);
    }

    /** Replaces each pair of texts in a data file, then reloads. */
    private String edit(String name, String... pairs) throws IOException {
        String text = Files.readString(file(name));
        // pairs alternates old text and new text, so it needs an even length. Each old text must
        // be present, so a mistyped key fails the test here instead of reloading unchanged data.
        for (int index = 0; index < pairs.length; index += 2) {
            assertTrue(text.contains(pairs[index]), pairs[index]);
            // String.replace changes every occurrence, and pairs are applied in order on the
            // already changed text.
            text = text.replace(pairs[index], pairs[index + 1]);
        }
        return write(name, text);
    }

    /**
     * Overwrites the whole file, then reloads from the console, which the tests show may reload;
     * the reload output is returned for assertions.
     */
    private String write(String name, String text) throws IOException {
        Files.writeString(file(name), text);
        return run("respawncare reload");
    }

    /**
     * Each part is a plain substring test in any order; the lambda builds the long failure message
     * only when a check fails.
     */
    private void assertShows(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text.contains(part), () -> "expected " + part + " in:\n" + text);
        }
    }

    @Test
    void enablingCopiesTheFilesAndRegistersTheCommandAndTheListener() {
        // start(true) returns the enable log, which must name the provider and the language
        // chosen.
        assertShows(start(true), "economy provider: StandInEconomy", "Language: en");
        for (String name : List.of("config.yml", "item-values.yml", "enchantment-values.yml", "lang/en.yml", "lang/de.yml")) {
            assertTrue(Files.isRegularFile(file(name)), name);
        }
        // sudo runs the command as Steve, and his replies come back prefixed with "[to Steve]".
        assertShows(run("sudo Steve respawncare value"), "[to Steve] [RespawnCare] Inventory value");
        // A new player has no balance, so a death gives the unpaid message, which shows the death
        // listener is registered.
        assertShows(run("kill Steve"), "[to Steve] [RespawnCare] You could not pay");
    }

    @Test
    void withoutAnEconomyThePluginDisablesItself() {
        // Once the plug-in has disabled itself, its command is unknown and a death sends Steve no
        // message.
        assertShows(start(false), "No Vault economy provider was found");
        assertShows(run("respawncare value"), "Unknown command respawncare");
        assertFalse(run("kill Steve").contains("[to Steve]"));
    }

    @Test
    void valueShowsTheSummaryAndWhetherTheBalanceCoversTheBill() {
        start(true);
        // Ten diamonds at $100 each give $1,000. The 10% share would be $100, so the $500 minimum
        // sets the bill, and a $1,000 balance covers it.
        assertShows(run("eco Steve 1000", "give Steve DIAMOND 10", "sudo Steve respawncare value"),
            "[to Steve] [RespawnCare] Inventory value: $1,000.00, hospital bill: $500.00, balance: $1,000.00. You can pay the bill.");
        // A balance one cent short of the $500 bill is enough to flip the status.
        assertShows(run("eco Steve 499.99", "sudo Steve respawncare value"), "balance: $499.99. You cannot pay the bill!");
        // Without sudo the console sends the command, and the console has no inventory.
        assertShows(run("respawncare value"), "[RespawnCare] Only players have an inventory to value.");
    }

    @Test
    void detailsListTheTopItemsHighestFirst() {
        start(true);
        // Six stacks are given but the default top-items is 5, so Stone does not make the list; a
        // count prefix such as 10x appears only for stacks above one.
        run("give Steve STICK", "give Steve DIAMOND 10", "give Steve STONE", "give Steve BREAD", "give Steve DIAMOND_SWORD", "give Steve EMERALD");
        assertShows(run("sudo Steve respawncare value details"), """
            Top 5 items:
            [to Steve]  - 10x Diamond: $1,000.00
            [to Steve]  - Diamond Sword: $500.00
            [to Steve]  - Emerald: $50.00
            [to Steve]  - Bread: $1.00
            [to Steve]  - Stick: $0.50
            [to Steve] Status: You cannot pay the bill!""");
        // Alex holds nothing, so one line replaces the list and the status still follows.
        assertShows(run("sudo Alex respawncare value details"), "[to Alex] Nothing in your inventory has a value.\n[to Alex] Status:");
    }

    @Test
    void reloadTakesChangesKeepsWorkingAfterABrokenFileAndNeedsThePermission() throws IOException {
        start(true);
        // A player who is not op lacks the reload permission; op Steve grants it later.
        assertShows(run("sudo Steve respawncare reload"), "[to Steve] [RespawnCare] You do not have permission to do that.");
        // The reload reply is already German, so the new config is in effect when the reload
        // reports.
        assertShows(edit("config.yml", "language: en", "language: de"), "RespawnCare wurde neu geladen.");
        // The broken YAML is written without a reload, so the next reload is the one that must
        // fail.
        Files.writeString(file("item-values.yml"), "values: [");
        assertShows(run("op Steve", "sudo Steve respawncare reload"), "[to Steve] [RespawnCare] Neuladen fehlgeschlagen");
        // German text and the $1,000 price show that the failed reload left the earlier settings
        // and values loaded.
        assertShows(run("give Steve DIAMOND 10", "sudo Steve respawncare value"), "Inventarwert: $1,000.00");
    }

    @Test
    void tabCompletesTheSubcommandsThatTheSenderMayUse() {
        start(true);
        // A plain player is offered only value, while an op is also offered reload.
        assertEquals("[value]\n", run("tab Steve respawncare "));
        assertEquals("[value, reload]\n", run("op Steve", "tab Steve respawncare "));
        // The typed prefix RE is matched regardless of case.
        assertEquals("[reload]\n", run("tab console respawncare RE"));
        // After value, the only second argument offered is details.
        assertEquals("[details]\n", run("tab Steve respawncare value "));
    }

    @Test
    void deathChargesWhoCanPayAndTakesTheInventoryOfWhoCannot() {
        start(true);
        // Steve has $600 against the $500 bill, so he pays, keeps his 10 diamonds and is left with
        // $100.
        assertShows(run("eco Steve 600", "give Steve DIAMOND 10", "kill Steve", "inv Steve"), """
            [to Steve] [RespawnCare] The hospital billed you $500.00; you kept your inventory.
            [to Steve] Inventory value: $1,000.00, balance before the bill: $600.00
            Steve died and kept the inventory
            0: 10 DIAMOND
            Steve's balance: 100.0""");
        // Alex's $499 is short of the bill, so nothing is withdrawn, the diamonds drop and the
        // balance stays $499.
        assertShows(run("eco Alex 499", "give Alex DIAMOND 10", "kill Alex", "inv Alex"), """
            [to Alex] [RespawnCare] You could not pay the hospital bill of $500.00; your inventory is lost.
            [to Alex] Inventory value: $1,000.00, balance: $499.00
            Alex died and lost the inventory; dropped: [10 DIAMOND]
            Alex's balance: 499.0""");
    }

    @Test
    void itemsArePricedByExactValueThenTheFirstMatchingRuleThenTheFallbacks() throws IOException {
        start(true);
        // Ten slots let all six test items show.
        edit("config.yml", "top-items: 5", "top-items: 10");
        write("item-values.yml", """
            values:
              diamond_sword: 7
            rules:
              - pattern: "IRON_*"
                value: 3
              - pattern: "*_sword"
                value: 5
            fallback:
              block: 0.1
              item: 0.2
              food: 0.3
            """);
        // The Diamond Sword takes its exact value of 7 before any rule. The Iron Sword takes
        // IRON_* (3) because it is the first matching rule, even though *_sword also fits. The
        // Netherite Sword reaches *_sword (5), which shows that patterns ignore case. The rest
        // fall back by kind: Bread as food (0.3), Stone as a block (0.1) and Stick as an item
        // (0.2).
        run("give Steve DIAMOND_SWORD", "give Steve IRON_SWORD", "give Steve NETHERITE_SWORD", "give Steve BREAD", "give Steve STONE", "give Steve STICK");
        assertShows(run("sudo Steve respawncare value details"), "Diamond Sword: $7.00", "Iron Sword: $3.00",
            "Netherite Sword: $5.00", "Bread: $0.30", "Stone: $0.10", "Stick: $0.20");
    }

    @Test
    void enchantmentsArePricedByNamespacedKeyThenBareKeyThenDefault() throws IOException {
        start(true);
        // Both minecraft:sharpness (10) and bare sharpness (20) are set, and the expected totals
        // use 10, so the namespaced key wins.
        write("enchantment-values.yml", "values:\n  minecraft:sharpness: 10\n  sharpness: 20\n  efficiency: 30\ndefault-per-level: 1\n");
        run("give Steve STICK 1 sharpness=2 efficiency=3 looting=0", "give Steve ENCHANTED_BOOK 1 sharpness=5");
        // 0.50 + 2 × 10 + 3 × 30 + 1 (a level below 1 counts as 1); the book's stored Sharpness 5 counts too.
        assertShows(run("sudo Steve respawncare value details"), "Stick: $111.50", "Enchanted Book: $50.50");
    }

    @Test
    void wearLowersTheValueDownToTheMinimumExceptOfUnbreakableItems() {
        start(true);
        // Damage 9999 is beyond the sword's durability, so its value stops at the floor of half
        // its $500. The axe is just as worn but unbreakable, so it keeps the full $500.
        run("give Steve DIAMOND_SWORD 1 damage=9999", "give Steve DIAMOND_AXE 1 damage=1561 unbreakable=true", "give Steve IRON_SWORD 1 damage=100");
        assertShows(run("sudo Steve respawncare value details"), "Diamond Sword: $250.00", "Diamond Axe: $500.00", "Iron Sword: $48.00");
    }

    @Test
    void containerContentsCountUpToTheMaximumDepth() throws IOException {
        start(true);
        // The box is worth $400 plus two diamonds ($200) and four stone ($1), giving $601. Each
        // bundle in the stack of two holds a diamond, giving 2 × ($0.50 + $100) = $201.
        run("give Steve SHULKER_BOX 1 contents=DIAMOND*2,STONE*4", "give Steve BUNDLE 2 contents=DIAMOND");
        assertShows(run("sudo Steve respawncare value details"), "Shulker Box: $601.00", "2x Bundle: $201.00");
        edit("config.yml", "max-container-depth: 8", "max-container-depth: 0");
        // Depth 0 leaves out every container's contents: the box is $400 and the bundles 2 ×
        // $0.50.
        assertShows(run("sudo Steve respawncare value details"), "Shulker Box: $400.00", "2x Bundle: $1.00");
    }

    @Test
    void theBillTakesItsShareThenTheMinimumThenTheMaximumAndIsRounded() throws IOException {
        start(true);
        // Ten diamonds ($1,000) and ten sticks ($5) make $1,005. The 10% share of $100.50 is
        // raised to the $500 minimum, then capped at $300.
        run("eco Steve 100", "give Steve DIAMOND 10", "give Steve STICK 10");
        edit("config.yml", "maximum-charge: 0.0", "maximum-charge: 300.0");
        assertShows(run("sudo Steve respawncare value"), "Inventory value: $1,005.00, hospital bill: $300.00");
        edit("config.yml", "minimum-charge: 500.0", "minimum-charge: 0.0", "maximum-charge: 300.0", "maximum-charge: 0.0");
        // With the minimum at 0 and the maximum at 0, the bare share of $100.50 stands, so a
        // maximum of 0 sets no cap.
        assertShows(run("sudo Steve respawncare value"), "hospital bill: $100.50");
        edit("config.yml", "symbol: \"$\"", "symbol: \"€\"", "decimals: 2", "decimals: 0");
        // With zero decimals, $100.50 is shown rounded up to €101.
        assertShows(run("sudo Steve respawncare value"), "Inventory value: €1,005, hospital bill: €101, balance: €100.");
    }

    @Test
    void anUnusableLanguageFallsBackToEnglishAndAMissingKeyToTheBundledEnglish() throws IOException {
        start(true);
        // A value shaped like a path is refused before any file is looked up, and English is used
        // instead.
        assertShows(edit("config.yml", "language: en", "language: \"../x\""), "Invalid language value '../x'. Falling back to English (en).");
        // fr passes the name check but has no file, and the reload still succeeds.
        assertShows(edit("config.yml", "language: \"../x\"", "language: fr"), "Language file 'lang/fr.yml' was not found.",
            "RespawnCare reloaded.");
        // Renaming the key takes players-only out of the German file, so the German setting must
        // fall back to the bundled English text.
        edit("lang/de.yml", "players-only:", "unused:");
        edit("config.yml", "language: fr", "language: de");
        assertShows(run("respawncare value"), "Only players have an inventory to value.");
    }

    @Test
    void armorAndOffhandCountOnlyWhenIncluded() throws IOException {
        start(true);
        run("give Steve DIAMOND", "give Steve DIAMOND_HELMET 1 slot=armor", "give Steve GOLD_INGOT 1 slot=offhand");
        // Diamond $100, helmet $500 and gold ingot $20 make $620; the helmet's and ingot's shares
        // follow from the later totals.
        assertShows(run("sudo Steve respawncare value"), "Inventory value: $620.00");
        edit("config.yml", "include-armor: true", "include-armor: false");
        assertShows(run("sudo Steve respawncare value"), "Inventory value: $120.00");
        edit("config.yml", "include-offhand: true", "include-offhand: false");
        assertShows(run("sudo Steve respawncare value"), "Inventory value: $100.00");
    }
}
