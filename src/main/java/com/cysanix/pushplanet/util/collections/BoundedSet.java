package com.cysanix.pushplanet.util.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keys with a list of values each, holding at most a given number of keys: adding a new key
 * beyond that drops the oldest. A key goes once its last value is removed.
 */
public class BoundedSet {

	private final int maxKeys;
	private final LinkedHashMap<String, List<String>> entries = new LinkedHashMap<String, List<String>>();

	private BoundedSet(int maxKeys) {
		this.maxKeys = maxKeys;
	}

	public static BoundedSet create(int maxKeys) {
		return new BoundedSet(maxKeys);
	}

	public synchronized void add(String key, String value) {
		List<String> values = entries.get(key);
		if (values == null) {
			if (entries.size() >= maxKeys) {
				entries.remove(entries.keySet().iterator().next());
			}
			values = new ArrayList<String>();
			entries.put(key, values);
		}
		values.add(value);
	}

	public synchronized boolean containsKey(String key) {
		return entries.containsKey(key);
	}

	public synchronized void removeKey(String key) {
		entries.remove(key);
	}

	/**
	 * Removes the value under every key.
	 */
	public synchronized void removeValue(String value) {
		for (Iterator<Map.Entry<String, List<String>>> i = entries.entrySet().iterator(); i.hasNext(); ) {
			List<String> values = i.next().getValue();
			while (values.remove(value)) {
			}
			if (values.isEmpty()) {
				i.remove();
			}
		}
	}

	public synchronized void replace(String key, String oldValue, String newValue) {
		List<String> values = entries.get(key);
		if (values != null) {
			int index = values.indexOf(oldValue);
			if (index >= 0) {
				values.set(index, newValue);
			}
		}
	}

	/**
	 * True when the value was there.
	 */
	public synchronized boolean removeEntry(String key, String value) {
		List<String> values = entries.get(key);
		if (values == null || !values.remove(value)) {
			return false;
		}
		if (values.isEmpty()) {
			entries.remove(key);
		}
		return true;
	}
}
