/*
 * Checks that kills still move hearts when WorldGuard and PlaceholderAPI are not loaded, or when
 * the plug-in cannot register its WorldGuard flags.
 */
package Main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.BooleanFlag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OptionalPluginsTest {
    @TempDir
    File root;

    @Test
    void withoutWorldGuardAndPlaceholderApiLifestealWorksEverywhere() {
        // The extra names are plugins the server leaves out, so the plug-in logs that each is
        // missing.
        TestServer s = new TestServer(root, "WorldGuard", "PlaceholderAPI");
        s.said("WorldGuard not found. Region-based restrictions will not be available.",
            "PlaceholderAPI not found! Placeholders will not work.", "MythicLifesteal has been enabled!");
        s.run("join Steve", "join Alex", "kill Steve Alex");
        assertEquals(9, s.hearts("Steve"));
        assertEquals(11, s.hearts("Alex"));
    }

    @Test
    void aTakenFlagNameLeavesRegionsWithoutEffect() {
        // Taking one of the plug-in's flag names before the server starts makes its registration
        // fail. The arena region then does not stop the kill, and hearts move 10 to 9 and 10 to
        // 11.
        WorldGuard.getInstance().getFlagRegistry().register(new BooleanFlag("lifesteal-heart-gain"));
        TestServer s = new TestServer(root);
        s.said("Failed to register WorldGuard flags!", "WorldGuard flags were not registered.");
        s.run("join Steve", "join Alex", "region arena -20 0 -20 20 100 20 lifesteal-enabled false", "kill Steve Alex");
        assertEquals(9, s.hearts("Steve"));
        assertEquals(11, s.hearts("Alex"));
    }
}
