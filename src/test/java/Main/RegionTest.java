/*
 * Tests the WorldGuard flags. Each test draws box regions with console region lines, giving an id,
 * two corners, a flag and a value. It then checks that kills, heart items and beacon placement
 * obey the flags where the players stand.
 */
package Main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Players start at 0.5 64 0.5, inside the regions that these tests draw around the origin.
 */
class RegionTest {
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
    void aKillWhereLifestealIsOffMovesNoHearts() {
        // Inside the arena the kill leaves both at 10. After teleporting outside it, the same kill
        // gives 9 and 11.
        s.run("region arena -20 0 -20 20 100 20 lifesteal-enabled false", "kill Steve Alex");
        assertEquals(10, s.hearts("Steve"));
        assertEquals(10, s.hearts("Alex"));
        s.run("tp Steve 50 64 50", "tp Alex 50 64 50", "kill Steve Alex");
        assertEquals(9, s.hearts("Steve"));
        assertEquals(11, s.hearts("Alex"));
    }

    @Test
    void heartLossAndGainFlagsProtectEachSide() {
        // Heart loss is off at spawn, so Steve's plain death costs nothing.
        s.run("region safe -20 0 -20 20 100 20 lifesteal-heart-loss false", "kill Steve");
        assertEquals(10, s.hearts("Steve"));
        // Alex stands inside the no-gain box and Steve stands outside every box. Steve drops to 9,
        // but Alex stays at 10.
        s.run("region nogain 40 0 40 60 100 60 lifesteal-heart-gain false", "tp Alex 50 64 50", "tp Steve 100 64 100",
            "kill Steve Alex");
        assertEquals(9, s.hearts("Steve"));
        assertEquals(10, s.hearts("Alex"));
    }

    @Test
    void heartItemsAndBeaconsAreRefusedInTheirRegions() {
        s.run("region spawn -20 0 -20 20 100 20 lifesteal-heart-items false",
            "region spawn -20 0 -20 20 100 20 lifesteal-beacon-placement false",
            "as Steve mythiclifesteal withdraw 1", "use Steve 0");
        s.said("[to Steve] \u00a7cHeart items cannot be used in this region.");
        assertEquals(9, s.hearts("Steve"));
        assertEquals(1, s.player("Steve").getInventory().getItem(0).getAmount());
        // The refused placement keeps the beacon in slot 1. Placing it outside the region takes
        // Steve from 9 to 11 hearts.
        s.run("mythiclifesteal beacon give berserker 1 Steve", "place Steve 1 5 64 5");
        s.said("[to Steve] \u00a7cBeacons cannot be placed in this region.");
        assertEquals(1, s.player("Steve").getInventory().getItem(1).getAmount());
        s.run("place Steve 1 50 64 50");
        assertEquals(11, s.hearts("Steve"));
    }
}
