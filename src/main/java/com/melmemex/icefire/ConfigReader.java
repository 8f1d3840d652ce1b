/*
 * Parses a UTF-8 ini file fully in the constructor into a map from section name to key to a list
 * of values, then answers lookups from memory. Lines are trimmed. Lines before the first section
 * header and lines that fit neither form are ignored. Repeated section headers merge into one
 * section.
 */
package com.melmemex.icefire;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an ini file: [section] lines, key=value lines, and comment lines that start with ; or #.
 * A key may appear more than once in a section; get returns its values in file order.
 */
public class ConfigReader {
	private final Map<String, Map<String, List<String>>> mSections = new HashMap<String, Map<String, List<String>>>();

	/**
	 * A file that can't be read throws a RuntimeException.
	 */
	public ConfigReader(String path) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			try {
				Map<String, List<String>> section = null;
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.startsWith("[") && line.endsWith("]")) {
						// The name is trimmed too, so "[ net ]" names the section "net".
						String name = line.substring(1, line.length() - 1).trim();
						section = mSections.get(name);
						if (section == null) {
							section = new HashMap<String, List<String>>();
							mSections.put(name, section);
						}
					} else if (section != null && line.indexOf('=') > 0 && !line.startsWith(";") && !line.startsWith("#")) {
						// The indexOf > 0 test above rejects a line that starts with '=', since it
						// has no key. Splitting at the first '=' keeps later ones in the value:
						// "url=a=b" gives key "url" and value "a=b".
						int eq = line.indexOf('=');
						String key = line.substring(0, eq).trim();
						List<String> values = section.get(key);
						if (values == null) {
							values = new ArrayList<String>();
							section.put(key, values);
						}
						values.add(line.substring(eq + 1).trim());
					}
				}
			} finally {
				// finally closes the file even when a read fails partway.
				reader.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("can't read " + path, e);
		}
	}

	/**
	 * The values of key in section; an empty list when either is missing.
	 */
	public List<String> get(String section, String key) {
		Map<String, List<String>> keys = mSections.get(section);
		List<String> values = keys == null ? null : keys.get(key);
		// A found key returns the stored list itself, so a caller's change to it shows in later
		// lookups; a miss returns a new empty list each time.
		return values == null ? new ArrayList<String>() : values;
	}
}
