// Part of the stand-in server (not the real game server): the loaded plug-ins and event dispatch.
package standin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/** Plug-ins in load order and their event handlers in registration order. */
public final class StandInPluginManager implements PluginManager {
    private final StandInServer server;
    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private record Handler(Plugin plugin, Listener listener, Method method, Class<?> type, boolean ignoreCancelled) {}

    StandInPluginManager(StandInServer server) {
        this.server = server;
    }

    void add(int index, JavaPlugin plugin) { plugins.add(index, plugin); }

    int size() { return plugins.size(); }

    @Override
    public Plugin getPlugin(String name) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    @Override
    public Plugin[] getPlugins() { return plugins.toArray(new Plugin[0]); }

    /**
     * Unlike Bukkit, which throws when a listener is registered for a plug-in that is not enabled,
     * this stub registers it anyway.
     */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned and EventPriority is never read, so handlers run in
        // registration order. Bukkit also picks up the listener class's own non-public handlers
        // and runs all handlers sorted by priority.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.isBridge() || method.isSynthetic() || Modifier.isStatic(method.getModifiers())
                || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            method.setAccessible(true);
            handlers.add(new Handler(plugin, listener, method, method.getParameterTypes()[0], annotation.ignoreCancelled()));
        }
    }

    @Override
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (!handler.type.isAssignableFrom(event.getClass()) || !handler.plugin.isEnabled()
                || handler.ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (Throwable e) {
                server.print("[Server] Could not pass event " + event.getEventName() + " to "
                    + handler.plugin.getName() + ": " + StandInServer.message(e));
            }
        }
    }

    /** Prints "Enabling", runs onEnable; a plug-in whose onEnable throws is disabled again. */
    @Override
    public void enablePlugin(Plugin plugin) {
        if (!(plugin instanceof JavaPlugin javaPlugin) || plugin.isEnabled()) {
            return;
        }
        server.print("[" + plugin.getName() + "] Enabling " + plugin.getDescription().getFullName());
        try {
            javaPlugin.setEnabled(true);
        } catch (Throwable e) {
            server.print("[Server] Error enabling " + plugin.getName() + ": " + StandInServer.message(e));
            disablePlugin(plugin);
        }
    }

    /** Prints "Disabling", runs onDisable, then drops the plug-in's tasks and listeners. */
    @Override
    public void disablePlugin(Plugin plugin) {
        if (!(plugin instanceof JavaPlugin javaPlugin) || !plugin.isEnabled()) {
            return;
        }
        server.print("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
        try {
            javaPlugin.setEnabled(false);
        } catch (Throwable e) {
            server.print("[Server] Error disabling " + plugin.getName() + ": " + StandInServer.message(e));
        } finally {
            server.getScheduler().cancelTasks(plugin);
            handlers.removeIf(handler -> handler.plugin == plugin);
        }
    }
}
