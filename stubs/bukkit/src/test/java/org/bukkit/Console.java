package org.bukkit;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.yaml.snakeyaml.Yaml;

/**
 * Starts the console host in a JVM of its own, in a server folder, as a server owner does.
 */
public final class Console {
	private Console() {
	}

	/**
	 * Loads the plug-ins that hold these classes, in order, and types the input: a String is a
	 * console line, a Runnable runs once every line before it is handled. Returns the output.
	 */
	public static String run(Path folder, List<Class<?>> plugins, Object... input) throws Exception {
		List<String> command = new ArrayList<String>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", where(Server.class) + File.pathSeparator + where(Yaml.class), Server.class.getName()));
		for (Class<?> plugin : plugins)
			command.add(where(plugin));
		Process process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		StringBuilder seen = new StringBuilder();
		try (PrintStream in = new PrintStream(process.getOutputStream(), true, StandardCharsets.UTF_8)) {
			for (Object step : input) {
				if (step instanceof Runnable runnable) {
					in.println("wait");
					for (String line; !(line = out.readLine()).equals("Unknown command: wait");)
						seen.append(line).append('\n');
					runnable.run();
				} else {
					in.println(step);
				}
			}
		}
		for (String line; (line = out.readLine()) != null;)
			seen.append(line).append('\n');
		process.waitFor();
		return seen.toString();
	}

	/** What the code prints to standard output. */
	public static String capture(Runnable code) {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			code.run();
		} finally {
			System.setOut(old);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	private static String where(Class<?> type) throws Exception {
		return Path.of(type.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
	}
}
