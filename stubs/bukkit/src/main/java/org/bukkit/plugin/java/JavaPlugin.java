package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's JavaPlugin: a plug-in's server, description, data folder (plugins/name)
 * and config.yml, whose defaults are the config.yml inside the plug-in's own jar.
 */
public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private ClassLoader resources;
	private FileConfiguration config;

	/** Reads plugin.yml from the jar or folder at source and makes its main class through classes. */
	public static JavaPlugin load(Server server, URL source, ClassLoader classes) throws IOException, ReflectiveOperationException {
		ClassLoader resources = new URLClassLoader(new URL[] { source }, null);
		try (InputStream in = resources.getResourceAsStream("plugin.yml")) {
			if (in == null) throw new FileNotFoundException("no plugin.yml");
			PluginDescriptionFile description = new PluginDescriptionFile(new Yaml().<Map<?, ?>>load(in));
			JavaPlugin plugin = (JavaPlugin) classes.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
			plugin.server = server;
			plugin.description = description;
			plugin.resources = resources;
			return plugin;
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return new File("plugins", description.getName());
	}

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	/** Reads config.yml from the data folder again, over the jar's defaults. */
	public void reloadConfig() {
		try (InputStream defaults = resources.getResourceAsStream("config.yml")) {
			config = new FileConfiguration(new File(getDataFolder(), "config.yml"), defaults);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save();
		} catch (IOException e) {
			server.getLogger().severe("Could not save config.yml of " + description.getName() + ": " + e);
		}
	}
}
