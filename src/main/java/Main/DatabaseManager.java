package Main;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stores hearts in an SQLite file in the data folder, one row per player. Every query runs on a
 * single worker thread in the order it was asked for, so a read after a write sees that write.
 */
public class DatabaseManager {
    private final Main plugin;
    private final ExecutorService executor;
    private Connection connection;

    public DatabaseManager(Main plugin) {
        this.plugin = plugin;
        this.executor = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "MythicLifesteal-Database");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Opens the file and creates the table. False when either fails.
     */
    public boolean initialize() {
        try {
            plugin.getDataFolder().mkdirs();
            File file = new File(plugin.getDataFolder(), "database.db");
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS players ("
                    + "uuid TEXT PRIMARY KEY, name TEXT NOT NULL, hearts INTEGER NOT NULL)");
            }
            return true;
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not open the database: " + e.getMessage());
            return false;
        }
    }

    /**
     * A player without a row has the configured default. A failed read completes the future
     * exceptionally, so nothing is cached or saved over the stored value.
     */
    public CompletableFuture<Integer> getPlayerHearts(UUID uuid) {
        int defaultHearts = plugin.getConfigManager().getConfig().getInt("hearts.default", 10);
        return CompletableFuture.supplyAsync(() -> {
            try (PreparedStatement statement = connection.prepareStatement("SELECT hearts FROM players WHERE uuid = ?")) {
                statement.setString(1, uuid.toString());
                try (ResultSet result = statement.executeQuery()) {
                    return result.next() ? result.getInt("hearts") : defaultHearts;
                }
            } catch (SQLException e) {
                plugin.getLogger().warning("Could not read hearts of " + uuid + ": " + e.getMessage());
                throw new CompletionException(e);
            }
        }, executor);
    }

    public CompletableFuture<Integer> getTotalRegisteredPlayers() {
        return CompletableFuture.supplyAsync(() -> {
            try (Statement statement = connection.createStatement();
                 ResultSet result = statement.executeQuery("SELECT COUNT(*) FROM players")) {
                return result.next() ? result.getInt(1) : 0;
            } catch (SQLException e) {
                throw new CompletionException(e);
            }
        }, executor);
    }

    public void setPlayerHearts(UUID uuid, String name, int hearts) {
        executor.execute(() -> {
            try (PreparedStatement statement = connection.prepareStatement(
                    "INSERT OR REPLACE INTO players (uuid, name, hearts) VALUES (?, ?, ?)")) {
                statement.setString(1, uuid.toString());
                statement.setString(2, name);
                statement.setInt(3, hearts);
                statement.executeUpdate();
            } catch (SQLException e) {
                plugin.getLogger().warning("Could not save hearts of " + name + ": " + e.getMessage());
            }
        });
    }

    /**
     * Writes already queued still finish before the connection closes.
     */
    public void close() {
        executor.shutdown();
        try {
            if (!executor.awaitTermination(10, TimeUnit.SECONDS)) {
                plugin.getLogger().warning("Database writes did not finish in time");
            }
            if (connection != null) {
                connection.close();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not close the database: " + e.getMessage());
        }
    }
}
