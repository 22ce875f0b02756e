/*
 * Tests how deaths move hearts. Each test starts a server in a fresh temporary folder with Steve
 * and Alex joined. It then drives kills through console lines on TestServer and checks the
 * messages sent and the heart counts stored. Config changes are saved to disk and reloaded before
 * the action they affect.
 */
package Main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeathTest {
    @TempDir
    File root;
    TestServer s;

    @BeforeEach
    void startWithTwoPlayers() {
        s = new TestServer(root);
        s.run("join Steve", "join Alex");
        // Drops the join output, so later take() and said() calls see only the lines each test
        // causes.
        s.take();
    }

    @Test
    void aPvpKillMovesHeartsAndTellsEachSideOnce() throws Exception {
        s.config("general.broadcast_heart_changes", true);
        // Steve is killed by Alex, so from the default 10 hearts Steve drops to 9 and Alex rises
        // to 11.
        s.run("kill Steve Alex");
        List<String> lines = s.take();
        // Each recipient's lines are compared to a one-element list, which proves each side got
        // exactly one message.
        assertEquals(List.of("[to Steve] \u00a7cYou were killed by \u00a7eAlex \u00a7cand now have \u00a7c9 \u00a7chearts."),
            lines.stream().filter(line -> line.startsWith("[to Steve]")).toList());
        assertEquals(List.of("[to Alex] \u00a7aYou killed \u00a7eSteve \u00a7aand now have \u00a7c11 \u00a7ahearts."),
            lines.stream().filter(line -> line.startsWith("[to Alex]")).toList());
        assertEquals(1, lines.stream().filter(line -> line.equals("[broadcast] \u00a7eAlex \u00a77took a heart from \u00a7eSteve\u00a77.")).count());
        assertEquals(9, s.hearts("Steve"));
        assertEquals(11, s.hearts("Alex"));
    }

    @Test
    void anOtherDeathCostsItsOwnAmount() throws Exception {
        // Losing 3 hearts on a death with no killer takes Steve from 10 to 7 and leaves Alex
        // unchanged.
        s.config("death.hearts_lost_on_death", 3);
        s.run("kill Steve");
        s.said("[to Steve] \u00a7cYou died and now have \u00a7c7 \u00a7chearts.");
        assertEquals(7, s.hearts("Steve"));
        assertEquals(10, s.hearts("Alex"));
    }

    @Test
    void aDeathAtOneHeartBansOnlyWithABanPermission() throws Exception {
        s.config("death_bans.enabled", true);
        // Steve holds two ban permissions and the kick names 5 hours, so the 5 wins over the 2.
        // Alex has no ban permission, so dying at one heart leaves Alex online and unbanned.
        s.run("perm Steve lifesteal.ban.2", "perm Steve lifesteal.ban.5", "mythiclifesteal set Steve 1", "mythiclifesteal set Alex 1",
            "kill Steve", "kill Alex");
        s.said("[kick Steve] You lost your last heart! Banned for 5 hour(s)",
            "[broadcast] \u00a7cSteve lost their last heart and is banned for 5 hour(s).");
        assertNull(Bukkit.getPlayer("Steve"));
        assertNotNull(Bukkit.getPlayer("Alex"));
        // Joining again while banned is refused with its own kick text.
        s.run("join Steve");
        s.said("[kick Steve] You lost your last heart. Banned for 5 hour(s).");
        assertNull(Bukkit.getPlayer("Steve"));
        s.run("bans");
        assertFalse(s.take().stream().anyMatch(line -> line.contains("Alex")));
    }
}
