/*
 * Runs the plugin's commands as the console or as a player and checks replies, heart counts,
 * items, help and tab completion. Steve and Alex join before each test with 10 hearts. A command
 * with no "as" prefix comes from the console, as the [to CONSOLE] reply shows.
 */
package Main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandTest {
    @TempDir
    File root;
    TestServer s;

    @BeforeEach
    void startWithTwoPlayers() {
        s = new TestServer(root);
        s.run("join Steve", "join Alex");
        s.take();
    }

    @Test
    void heartsShowsOwnAndOthersHearts() {
        s.run("as Steve mythiclifesteal hearts");
        s.said("[to Steve] \u00a77Hearts: \u00a7c10");
        // Naming another player needs a permission Steve lacks, though he may read his own hearts.
        s.run("as Steve ls h Alex");
        s.said("[to Steve] \u00a7cYou do not have permission");
        s.run("mythiclifesteal hearts Alex");
        s.said("[to CONSOLE] \u00a77Hearts: \u00a7c10");
        // No name from the console, an unknown name and too many arguments each get their own
        // reply, in that order.
        s.run("mythiclifesteal hearts", "mythiclifesteal hearts Bob", "mythiclifesteal hearts a b");
        s.said("From the console, name a player", "Player not found", "Usage: /mythiclifesteal hearts [player]");
    }

    @Test
    void setAddAndRemoveKeepTheRange() {
        s.run("mythiclifesteal set Steve 7");
        s.said("[to CONSOLE] \u00a7aHearts set to \u00a7c7", "[to Steve] \u00a7aHearts set to \u00a7c7");
        // 7 hearts give 14.0 maximum health, two health points per heart.
        assertEquals(14.0, s.maxHealth("Steve"));
        // 21 is over the maximum of 20, x is not a number, and a missing amount gets the usage
        // line.
        s.run("mythiclifesteal set Steve 21", "mythiclifesteal set Steve x", "mythiclifesteal set Steve");
        s.said("between 1 and 20", "not a valid number", "Usage: /mythiclifesteal set");
        // 7 plus 14 would be 21, above 20, so nothing changes; 7 plus 13 lands exactly on 20. The
        // lifesteal command name answers the same way.
        s.run("mythiclifesteal add Steve 14", "lifesteal add Steve 13");
        s.said("above the maximum of 20", "Added \u00a7c13 \u00a7ahearts to \u00a7eSteve\u00a7a; now \u00a7c20",
            "[to Steve] \u00a7aYour hearts went up to \u00a7c20");
        // 20 less 20 would be 0, below the minimum of 1, so it is refused; 20 less 19 leaves
        // exactly 1.
        s.run("mythiclifesteal remove Steve 20", "mythiclifesteal removehearts Steve 19");
        s.said("below the minimum of 1", "now \u00a7c1", "[to Steve] \u00a7cYour hearts went down to \u00a7c1");
        assertEquals(1, s.hearts("Steve"));
        s.run("as Alex mythiclifesteal set Steve 5");
        s.said("[to Alex] \u00a7cYou do not have permission");
        assertEquals(1, s.hearts("Steve"));
    }

    @Test
    void withdrawAndGiveheartMakeHeartItems() {
        s.run("as Steve mythiclifesteal withdraw 2");
        // 10 less 2 leaves 8, and the two hearts come back as one stack of two nether stars in
        // slot 0.
        s.said("Withdrew \u00a7c2 \u00a7aheart(s); you now have \u00a7c8");
        ItemStack item = s.player("Steve").getInventory().getItem(0);
        assertEquals(Material.NETHER_STAR, item.getType());
        assertEquals(2, item.getAmount());
        assertTrue(Main.getInstance().getHeartItemManager().isHeartItem(item));
        assertTrue(item.getItemMeta().getLore().contains("\u00a77Withdrawn by \u00a7eSteve"), item.toString());
        // Withdrawing all 8 is refused because it would leave none, 0 is not positive, and the
        // console is not a player.
        s.run("as Steve mythiclifesteal withdraw 8", "as Steve mythiclifesteal withdraw 0", "mythiclifesteal withdraw 1");
        s.said("You need more than 8 hearts to withdraw 8", "valid positive number", "Only players");
        assertEquals(8, s.hearts("Steve"));

        s.run("mythiclifesteal giveheart 3 Alex");
        s.said("Gave \u00a7c3 \u00a7aheart item(s) to \u00a7eAlex", "[to Alex] \u00a7aYou received \u00a7c3");
        assertEquals(3, s.player("Alex").getInventory().getItem(0).getAmount());
        s.run("mythiclifesteal giveheart 0 Alex", "mythiclifesteal giveheart 1 Bob", "mythiclifesteal giveheart x Alex");
        s.said("must be a positive number", "Player not found", "not a valid number");
        // Slots 0 to 35 are the main inventory; filling each with a full stone stack leaves no
        // room for any new item.
        for (int slot = 0; slot < 36; slot++) {
            s.player("Alex").getInventory().setItem(slot, new ItemStack(Material.STONE, 64));
        }
        s.run("mythiclifesteal giveheart 1 Alex", "as Alex mythiclifesteal withdraw 1");
        s.said("Alex's inventory is full", "[to Alex] \u00a7cYour inventory is full");
        // The refused withdraw took no hearts from Alex.
        assertEquals(10, s.hearts("Alex"));
        s.run("mythiclifesteal beacon give berserker 1 Alex");
        s.said("Alex's inventory is full");
    }

    @Test
    void reloadReadsEditedFiles() throws Exception {
        File messages = new File(root, "plugins/MythicLifesteal/messages.yml");
        // Only the label text of the hearts message changes in the copied messages.yml.
        Files.writeString(messages.toPath(), Files.readString(messages.toPath()).replace("Hearts: ", "Life: "));
        s.config("hearts.maximum", 30);
        s.run("mythiclifesteal set Steve 25", "as Steve mythiclifesteal hearts");
        // Both edits are in effect: 25 is accepted under the new maximum of 30, and the reply
        // reads Life.
        s.said("Hearts set to \u00a7c25", "[to Steve] \u00a77Life: \u00a7c25");
        s.run("as Alex mythiclifesteal reload");
        s.said("[to Alex] \u00a7cYou do not have permission");
    }

    @Test
    void helpListsWhatTheSenderMayRun() {
        s.run("mythiclifesteal");
        // The console sees 9 help lines, while Steve sees only 3, the last naming withdraw.
        assertEquals(9, s.take().size());
        s.run("as Steve mythiclifesteal help");
        List<String> lines = s.take();
        assertEquals(3, lines.size(), lines.toString());
        assertTrue(lines.get(2).contains("withdraw"));
        s.run("as Steve mythiclifesteal fly");
        lines = s.take();
        assertTrue(lines.get(0).contains("Unknown subcommand"));
        // An unknown subcommand gets its own line followed by three more, and no placeholder is
        // left unfilled in any of them.
        assertEquals(4, lines.size());
        assertFalse(String.join("\n", lines).contains("{"));
    }

    @Test
    void tabCompletionFollowsPermissionsAndArguments() {
        s.run("tab Steve mythiclifesteal", "tab console mythiclifesteal s", "tab console mythiclifesteal giveheart 1 S",
            "tab console mythiclifesteal giveheart 1");
        // Steve is offered only the subcommands he may run. After giveheart, a typed amount leads
        // to player names, and before one is typed example amounts are offered.
        s.said("[tab] hearts, withdraw, help", "[tab] sethearts", "[tab] Steve", "[tab] 1, 10");
    }
}
