package Main;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import standin.StandInServer;

/**
 * The stand-in server with this plug-in loaded from the test classpath's plugin.yml, driven by
 * console lines.
 */
class TestServer {
    final List<String> out = Collections.synchronizedList(new ArrayList<>());
    private final File root;
    StandInServer server;

    TestServer(File root, String... without) {
        this.root = root;
        start(without);
    }

    /** Starts a server on the same folder; recipes are registered one tick after enabling. */
    void start(String... without) {
        server = new StandInServer(root, out::add, Set.of(without));
        server.loadPlugin(TestServer.class.getClassLoader());
        server.start();
        server.tick(1);
    }

    /** Runs console lines, each followed by the database's queued work and one tick. */
    void run(String... lines) {
        for (String line : lines) {
            server.runLine(line);
            settle();
        }
    }

    void settle() {
        try {
            if (Main.getInstance().isEnabled()) {
                // The database runs its work in order, so this waits for everything asked before.
                Main.getInstance().getDatabaseManager().getTotalRegisteredPlayers().get();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        server.tick(1);
    }

    /** The output since the last call. */
    List<String> take() {
        synchronized (out) {
            List<String> lines = new ArrayList<>(out);
            out.clear();
            return lines;
        }
    }

    /** Asserts that some line of the output since the last take() holds each text in turn. */
    void said(String... texts) {
        List<String> lines = take();
        for (String text : texts) {
            assertTrue(lines.stream().anyMatch(line -> line.contains(text)), "no line with <" + text + "> in " + lines);
        }
    }

    Player player(String name) {
        return Bukkit.getPlayer(name);
    }

    int hearts(String name) {
        return Main.getInstance().getHeartManager().getPlayerHearts(player(name));
    }

    double maxHealth(String name) {
        return player(name).getAttribute(Attribute.MAX_HEALTH).getBaseValue();
    }

    /** Changes config.yml in the data folder and reloads it through the command. */
    void config(String path, Object value) throws Exception {
        File file = new File(root, "plugins/MythicLifesteal/config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set(path, value);
        config.save(file);
        run("mythiclifesteal reload");
        take();
    }
}
