package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's PluginManager: enables and disables plug-ins and hands each event to the
 * listeners of the enabled ones.
 */
public class PluginManager {
	private final Server server;
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<Listener, JavaPlugin>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/** The enabled plug-ins, in the order they were enabled. */
	public List<JavaPlugin> getPlugins() {
		return plugins;
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugins.add(plugin);
		try {
			plugin.onEnable();
		} catch (RuntimeException | LinkageError e) {
			server.getLogger().severe("Error while enabling " + plugin.getDescription().getName() + ": " + e);
			disablePlugin(plugin);
		}
	}

	/** Calls onDisable once; the plug-in's listeners and commands stop. */
	public void disablePlugin(JavaPlugin plugin) {
		if (plugins.remove(plugin)) {
			plugin.onDisable();
			listeners.values().removeIf(plugin::equals);
		}
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.put(listener, plugin);
	}

	/** Calls each @EventHandler method that takes this event, of every registered listener. */
	public void callEvent(Event event) {
		for (Map.Entry<Listener, JavaPlugin> entry : new ArrayList<Map.Entry<Listener, JavaPlugin>>(listeners.entrySet()))
			for (Method method : entry.getKey().getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(entry.getKey(), event);
					} catch (ReflectiveOperationException e) {
						server.getLogger().severe("Could not pass " + event.getClass().getSimpleName() + " to "
								+ entry.getValue().getDescription().getName() + ": " + e.getCause());
					}
				}
	}
}
