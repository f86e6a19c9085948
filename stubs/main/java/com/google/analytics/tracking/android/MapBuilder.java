// Stand-in for the Google Analytics v3 MapBuilder: builds the field map of an event hit.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds hit fields: "&t" (hit type), "&ec", "&ea", "&el", "&ev". Null values are left out.
 */
public class MapBuilder {
	private final Map<String, String> _fields = new LinkedHashMap<String, String>();

	/**
	 * Only event hits can be made here, while the library's MapBuilder also offers set() and
	 * builders for other hit types.
	 */
	private MapBuilder() {
	}

	/** An event hit with the given category, action, label and value. */
	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.put("&t", "event");
		builder.put("&ec", category);
		builder.put("&ea", action);
		builder.put("&el", label);
		builder.put("&ev", value == null ? null : value.toString());
		return builder;
	}

	/** A new map of the fields. */
	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(_fields);
	}

	private void put(String key, String value) {
		if (value != null) {
			_fields.put(key, value);
		}
	}
}
