// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Calls the registered @EventHandler methods for the events the server fires. */
public final class PluginManager {

    private record Handler(Listener listener, Method method, EventPriority priority) { }

    private final List<Handler> handlers = new ArrayList<>();

    /**
     * The plugin argument is ignored; Bukkit refuses a disabled plug-in.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method, annotation.priority()));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    /** Passes the event to each handler whose parameter type takes it, in priority order. */
    public <T> T callEvent(T event) {
        for (Handler handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (ReflectiveOperationException e) {
                    // Bukkit logs a failed handler and goes on; this throws.
                    throw new IllegalStateException("Event handler failed: " + handler.method, e);
                }
            }
        }
        return event;
    }
}
