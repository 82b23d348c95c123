package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's FileConfiguration: a YAML file read and written with SnakeYAML, on dotted
 * paths. A path the file lacks is read from the defaults.
 */
public class FileConfiguration {
	private final File file;
	private final Map<String, Object> values;
	private final Map<String, Object> defaults;
	private final String header;
	private final Options options = new Options();

	/** Reads file when it exists; defaults may be null. */
	public FileConfiguration(File file, InputStream defaults) throws IOException {
		String text = defaults == null ? "" : new String(defaults.readAllBytes(), StandardCharsets.UTF_8);
		this.file = file;
		this.values = parse(file.exists() ? Files.readString(file.toPath()) : "");
		this.defaults = parse(text);
		this.header = text.replaceAll("(?s)^((?:#[^\n]*\n)*).*", "$1");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> parse(String text) {
		Object root = new Yaml().load(text);
		return root instanceof Map ? (Map<String, Object>) root : new LinkedHashMap<String, Object>();
	}

	private static Object find(Object node, String path) {
		for (String key : path.split("\\."))
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		return node;
	}

	private Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/** The number at path, or 0. */
	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	/** The maps in the list at path; empty when there is none. */
	public List<Map<?, ?>> getMapList(String path) {
		List<Map<?, ?>> maps = new ArrayList<Map<?, ?>>();
		if (get(path) instanceof List<?> list)
			for (Object item : list)
				if (item instanceof Map<?, ?> map) maps.add(map);
		return maps;
	}

	/** Sets the value, making the sections on the way in place of whatever stands there. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = values;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) section.put(keys[i], new LinkedHashMap<String, Object>());
			section = (Map<String, Object>) section.get(keys[i]);
		}
		section.put(keys[keys.length - 1], value);
	}

	public Options options() {
		return options;
	}

	/** Writes the file, with the defaults it lacks and their header when the options say so. */
	public void save() throws IOException {
		if (options.copyDefaults) copy(defaults, values);
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), (options.copyHeader ? header : "") + new Yaml(dumper).dump(values));
	}

	@SuppressWarnings("unchecked")
	private static void copy(Map<String, Object> from, Map<String, Object> into) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			Object there = into.putIfAbsent(entry.getKey(), entry.getValue());
			if (there instanceof Map && entry.getValue() instanceof Map)
				copy((Map<String, Object>) entry.getValue(), (Map<String, Object>) there);
		}
	}

	/** What a save writes beside the values. */
	public class Options {
		private boolean copyDefaults;
		private boolean copyHeader;

		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}

		public Options copyHeader(boolean value) {
			copyHeader = value;
			return this;
		}
	}
}
