/*
 * Tests the plug-in's placeholders with Steve at 14 hearts and Alex at 6. The papi console line
 * fills placeholders for the named player and prints one [papi] line.
 */
package Main;

import java.io.File;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PlaceholderTest {
    /**
     * A heart symbol in red, for filled hearts; GRAY is the same symbol in gray, for empty ones.
     */
    private static final String RED = "\u00a7c\u2764";
    private static final String GRAY = "\u00a77\u2764";

    @TempDir
    File root;
    TestServer s;

    @BeforeEach
    void startWithTwoPlayers() {
        s = new TestServer(root);
        s.run("join Steve", "join Alex", "mythiclifesteal set Steve 14", "mythiclifesteal set Alex 6");
        s.take();
    }

    @Test
    void fixedParamsAnswerUntilThePluginIsDisabled() {
        String text = "%mythiclifesteal_hearts% %mythiclifesteal_hearts_bar% %mythiclifesteal_hearts_percentage% "
            + "%mythiclifesteal_is_at_max% %mythiclifesteal_can_withdraw% %mythiclifesteal_server_total_hearts% "
            + "%mythiclifesteal_server_average_hearts% %mythiclifesteal_leaderboard_position% %mythiclifesteal_max_health%";
        s.run("papi Steve " + text);
        // For Steve's 14 hearts out of 20 the line reads as follows. The bar shows 7 red and 3
        // gray, the percentage is 70, the server total is 14 + 6 = 20, the average is 10, Steve
        // ranks first, and max health is 28.
        assertEquals(String.join("\n", "[papi] 14 " + RED.repeat(7) + GRAY.repeat(3) + " 70 false true 20 10 1 28"),
            String.join("\n", s.take()));
        s.server.stop();
        // Once the plug-in is disabled, its placeholders come back unreplaced.
        assertEquals(text, PlaceholderAPI.setPlaceholders(Bukkit.getOfflinePlayer("Steve"), text));
    }

    @Test
    void dynamicParamsAndUnknownOnes() {
        // From Alex's side, leaderboard entry 1 is Steve and entry 2 has 6 hearts. Steve has 14,
        // so the compare value is 6 − 14 = −8. The bar with parameter 12 shows 5 red and 5 gray.
        // Unknown params and other prefixes stay as written.
        s.run("papi Alex %mythiclifesteal_leaderboard_player_1% %mythiclifesteal_leaderboard_hearts_2% "
            + "%mythiclifesteal_player_Steve% %mythiclifesteal_compare_Steve% %mythiclifesteal_hearts_bar_12% "
            + "%mythiclifesteal_nonsense% %other_hearts%");
        assertEquals("[papi] Steve 6 14 -8 " + RED.repeat(5) + GRAY.repeat(5) + " %mythiclifesteal_nonsense% %other_hearts%",
            String.join("\n", s.take()));
    }
}
