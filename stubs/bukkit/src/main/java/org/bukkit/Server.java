package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit server, and the console host: java -jar bukkit.jar with the plug-in jars
 * loads them in that order through one class loader and enables each, runs every line of standard
 * input as a console command and disables the plug-ins at the end of input. Players are in the
 * world "world" and come to be when first named. The log, messages and broadcasts go to standard
 * output.
 */
public class Server {
	private final Logger logger = new Logger("Server", null) {
		@Override
		public void log(LogRecord record) {
			System.out.println("[" + record.getLevel() + "] " + record.getMessage());
		}
	};
	private final PluginManager pluginManager = new PluginManager(this);
	private final ServicesManager servicesManager = new ServicesManager();
	private final World world = new World("world");
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			System.out.println(message);
		}

		@Override
		public boolean hasPermission(String node) {
			return true;
		}
	};

	public static void main(String[] args) throws IOException, ReflectiveOperationException {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		Server server = new Server();
		URL[] urls = new URL[args.length];
		for (int i = 0; i < args.length; i++)
			urls[i] = new File(args[i]).toURI().toURL();
		ClassLoader classes = new URLClassLoader(urls, Server.class.getClassLoader());
		List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
		for (URL url : urls)
			plugins.add(JavaPlugin.load(server, url, classes));
		plugins.forEach(server.pluginManager::enablePlugin);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;)
			if (!line.isBlank()) server.dispatchCommand(server.console, line.trim());
		List<JavaPlugin> enabled = server.pluginManager.getPlugins();
		while (!enabled.isEmpty())
			server.pluginManager.disablePlugin(enabled.get(enabled.size() - 1));
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/** The player of that name, in any case; one named for the first time joins the world. */
	public Player getPlayer(String name) {
		return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name, world));
	}

	public void broadcastMessage(String message) {
		System.out.println("[Broadcast] " + message);
	}

	/** Hands the line to the enabled plug-in whose plugin.yml names its first word. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		String name = words[0].toLowerCase();
		for (JavaPlugin plugin : pluginManager.getPlugins())
			if (plugin.getDescription().getCommands().containsKey(name))
				return plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
		System.out.println("Unknown command: " + line);
		return false;
	}
}
