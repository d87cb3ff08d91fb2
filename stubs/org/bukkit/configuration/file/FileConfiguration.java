// Stand-in for Bukkit's FileConfiguration: nested YAML read and written with SnakeYAML, with defaults
// by dotted path ("Immunity.time" is key time in section Immunity).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> root = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private boolean copyDefaults;

	public FileConfiguration(File file) {
		if (file.exists()) {
			try (Reader reader = new FileReader(file)) {
				Map<String, Object> values = new Yaml().load(reader);
				if (values != null) {
					root.putAll(values);
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	/**
	 * A stored value that is not a Boolean gives false here, whereas Bukkit falls back to the
	 * default; getLong likewise gives 0 for a non-number where Bukkit uses a numeric default.
	 */
	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean value && value;
	}

	public long getLong(String path) {
		return get(path) instanceof Number value ? value.longValue() : 0;
	}

	private Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			value = value instanceof Map<?, ?> section ? section.get(key) : null;
		}
		return value != null ? value : defaults.get(path);
	}

	/** Writes the file; with copyDefaults, every default whose key is not set is added first. */
	@SuppressWarnings("unchecked")
	public void save(File file) {
		if (copyDefaults) {
			for (Map.Entry<String, Object> entry : defaults.entrySet()) {
				String[] keys = entry.getKey().split("\\.");
				Map<String, Object> section = root;
				for (int i = 0; i < keys.length - 1; i++) {
					section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
				}
				section.putIfAbsent(keys[keys.length - 1], entry.getValue());
			}
		}
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(root, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
