package com.a.a.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for outside code: the runtime's feature spec parser. A spec is KEY=VALUE entries
 * joined by commas, e.g. "LOGO=logo/a.png;logo/b.png,DURATION=2;10"; a value holds no comma.
 */
public class ConfigParser {
	private final Map<String, String> values = new HashMap<>();

	public ConfigParser(String spec) {
		for (String entry : spec.split(",")) {
			int eq = entry.indexOf('=');
			if (eq > 0) {
				values.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
			}
		}
	}

	/** The value of key, null when the spec has none. */
	public String getValue(String key) {
		return values.get(key);
	}
}
