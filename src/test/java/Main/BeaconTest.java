/*
 * Drives beacon placement through a test server built in a fresh temporary folder, checking chat
 * output and heart counts for the berserker, regeneration and sacrificial beacons. Each test gives
 * beacons by console command, places them as a player, then advances ticks to reach expiry.
 */
package Main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BeaconTest {
    @TempDir
    File root;
    TestServer s;

    @BeforeEach
    void startWithSteve() {
        s = new TestServer(root);
        // Steve joins with 10 hearts, the baseline every heart count below starts from.
        s.run("join Steve");
        s.take();
    }

    @Test
    void berserkerLendsHeartsForItsDuration() {
        s.run("mythiclifesteal beacon give berserker 1 Steve", "place Steve 0 3 64 3");
        s.said("Gave \u00a7c1 \u00a7aBerserker beacon(s) (tier 1) to \u00a7eSteve",
            "[to Steve] \u00a7cBerserker! \u00a77You gained \u00a7c2 \u00a77hearts for \u00a7e300",
            "[to Steve] \u00a7aPlaced a Berserker beacon (tier 1) for \u00a7e300");
        // Tier 1 lends 2 hearts, so 10 becomes 12, and placing the only beacon left slot 0 empty.
        assertEquals(12, s.hearts("Steve"));
        assertNull(s.player("Steve").getInventory().getItem(0));
        // 300 seconds at 20 ticks per second is 6000 ticks, so this reaches expiry and the lent
        // hearts go back: 12 to 10.
        s.run("tick 6000");
        s.said("[to Steve] \u00a77Your berserker beacon has expired");
        assertEquals(10, s.hearts("Steve"));
    }

    @Test
    void aSecondBeaconOfOneTypeIsRefusedAndKept() {
        s.run("mythiclifesteal beacon give berserker 1 Steve", "mythiclifesteal beacon give berserker 1 Steve",
            "place Steve 0 3 64 3", "place Steve 0 4 64 4");
        s.said("[to Steve] \u00a7cYou already have an active berserker beacon.");
        // Of the two given, one was placed and one refused, so one stays in the stack and the
        // hearts show only the first beacon's 2.
        assertEquals(1, s.player("Steve").getInventory().getItem(0).getAmount());
        assertEquals(12, s.hearts("Steve"));
    }

    @Test
    void regenerationHealsEachIntervalUpToTheMaximum() {
        s.run("mythiclifesteal set Steve 19", "mythiclifesteal beacon give regeneration 1 Steve", "place Steve 0 3 64 3");
        s.said("Regeneration: \u00a7c1 \u00a7aheart(s) every \u00a7e60 \u00a7aseconds for \u00a7e600");
        // One 60-second interval is 1200 ticks, healing 19 to 20, the maximum.
        s.run("tick 1200");
        s.said("[to Steve] \u00a7aYour beacon healed \u00a7c1");
        assertEquals(20, s.hearts("Steve"));
        // 1200 plus 10800 is 12000 ticks, the full 600 seconds; the healed heart stays rather than
        // being taken back.
        s.run("tick 10800");
        s.said("[to Steve] \u00a77Your regeneration beacon has expired.");
        assertEquals(20, s.hearts("Steve"));
    }

    @Test
    void sacrificialDrainsWithinItsRadiusDownToTheMinimumAndReturnsWhatItTook() {
        s.run("join Alex", "join Carl", "join Bob", "mythiclifesteal set Carl 2", "tp Bob 100 64 100",
            "mythiclifesteal beacon give sacrificial 3 Steve", "place Steve 0 0 64 0");
        // Tier 3 drains 3 from Alex but only 1 from Carl, who stops at the minimum of 1; Bob,
        // moved to 100, 64, 100, is outside the radius and keeps 10.
        s.said("[to Alex] \u00a75A sacrificial beacon drained \u00a7c3", "[to Carl] \u00a75A sacrificial beacon drained \u00a7c1");
        assertEquals(7, s.hearts("Steve"));
        assertEquals(7, s.hearts("Alex"));
        assertEquals(1, s.hearts("Carl"));
        assertEquals(10, s.hearts("Bob"));
        // 18000 ticks is 900 seconds. Carl gets back only the 1 taken from him, and every count
        // returns to where it was before placing.
        s.run("tick 18000");
        s.said("[to Carl] \u00a7aA sacrificial beacon returned \u00a7c1", "[to Steve] \u00a77Your sacrificial beacon has expired.");
        assertEquals(10, s.hearts("Steve"));
        assertEquals(10, s.hearts("Alex"));
        assertEquals(2, s.hearts("Carl"));
    }

    @Test
    void aQuittingOwnersBeaconsEndBeforeTheSave() {
        s.run("join Alex", "mythiclifesteal beacon give berserker 1 Steve", "mythiclifesteal beacon give sacrificial 1 Steve",
            "place Steve 0 3 64 3", "place Steve 1 4 64 4");
        // 11 is 10 plus the 2 lent, less 1, the same amount the tier 1 sacrificial beacon drains
        // from Alex.
        assertEquals(11, s.hearts("Steve"));
        assertEquals(9, s.hearts("Alex"));
        s.run("quit Steve");
        assertEquals(10, s.hearts("Alex"));
        s.run("join Steve");
        // Rejoining shows 10, so what was stored on quit holds neither the lent hearts nor the
        // drain.
        assertEquals(10, s.hearts("Steve"));
    }
}
