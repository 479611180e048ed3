/*
 * Collects key/value pairs in insertion order and turns them into a JSONObject or a JSON string.
 * Null keys and non-finite numbers are dropped, and a null value removes its key. Static helpers
 * parse text into an object or an array, returning null instead of throwing, and read one key out
 * of a JSONObject, a Map or JSON text.
 */
package com.galnovex.mipm.sdk.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class JsonBuilder {

	/**
	 * Insertion order is kept, so toString emits keys in the order they were first put.
	 */
	private final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

	public JsonBuilder() {
	}

	/**
	 * A null key throws NullPointerException; each value passes through JSONObject.wrap, which
	 * turns maps, collections and arrays into JSON types.
	 */
	public JsonBuilder(final Map source) {
		for (final Object o : source.entrySet()) {
			final Map.Entry<String, Object> entry = (Map.Entry<String, Object>) o;
			final String key = entry.getKey();
			if (key == null) {
				throw new NullPointerException("key == null");
			}
			Object value = entry.getValue();
			value = JSONObject.wrap(value);
			map.put(key, value);
		}
	}

	/**
	 * Returns null for unparsable text and for valid JSON that is not an object, such as [1].
	 */
	public static JSONObject parseObjectValue(String jsonText) {
		JSONObject value = null;
		try {
			final Object temp = new JSONTokener(jsonText).nextValue();
			if (temp instanceof JSONObject) {
				value = (JSONObject) temp;
			}
		} catch (Exception e) {
			// ignore it.
		}

		return value;
	}

	public static JSONObject fromMap(final Map o) {
		return new JSONObject(o);
	}

	private boolean isFiniteNumber(double value) {
		return !(Double.isInfinite(value) || Double.isNaN(value));
	}

	/**
	 * A String is parsed as a JSON object and then key is looked up, so getValue("a", "{\"a\":1}")
	 * gives 1. If parsing fails, the string itself is returned, and other types come back
	 * unchanged. The cast is unchecked, so a wrong T fails only where the caller uses the result.
	 */
	public static <T> T getValue(String key, Object value) {
		if (value == null) {
			return null;
		} else if (value instanceof JSONObject) {
			return (T) ((JSONObject) value).opt(key);
		} else if (value instanceof Map) {
			return (T) ((Map) value).get(key);
		} else if (value instanceof String) {
			try {
				final JSONObject o = new JSONObject(value.toString());
				return (T) o.opt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return (T) value;
	}

	public static final JSONObject parseJsonObject(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static final JSONArray parseJsonArray(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONArray(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public JsonBuilder put(String key, double value) {
		if (key == null) {
			return this;
		}
		if (!isFiniteNumber(value)) {
			return this; // JSON does not allow NaNs or infinities.
		}
		map.put(key, value);
		return this;
	}

	public JsonBuilder put(String key, int value) {
		if (key == null) {
			return this;
		}
		map.put(key, value);
		return this;
	}

	public JsonBuilder put(String key, long value) {
		if (key == null) {
			return this;
		}
		map.put(key, value);
		return this;
	}

	/**
	 * A null value removes the key rather than storing JSON null.
	 */
	public JsonBuilder put(String key, Object value) {
		if (value == null) {
			map.remove(key);
			return this;
		}
		if (value instanceof Number && !isFiniteNumber(((Number) value).doubleValue())) {
			return this; // JSON does not allow NaNs or infinities.
		}
		map.put(key, value);
		return this;
	}

	public JSONObject build() {
		return fromMap(map);
	}

	@Override
	public String toString() {
		// Any JSONException from the stringer yields null, never a partial string.
		try {
			final JSONStringer stringer = new JSONStringer();
			stringer.object();
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				stringer.key(entry.getKey()).value(entry.getValue());
			}
			stringer.endObject();
			return stringer.toString();
		} catch (final JSONException e) {
			return null;
		}
	}
}
