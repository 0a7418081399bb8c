/*
 * Wraps an org.json object, passing reads and writes through to it and rethrowing org.json's
 * exceptions as this package's unchecked JSONException via call. The get methods throw for a
 * missing or mistyped key, while the opt methods return a default or null instead. A few
 * class-wide int fields are also set and read through static accessors.
 */
package com.esri.arcgis.discovery.json;

import java.util.function.Supplier;

/**
 * A JSON object whose parsing and typing are done by org.json. The getters throw this package's
 * {@link JSONException} for a missing or mistyped key.
 */
public class JSONObject {

	/**
	 * Class-wide: every instance and thread sees the same values.
	 */
	private static int state = 0;
	private static int stateFlag = 0;
	private static int counter = 0;

	private final org.json.JSONObject object;

	public JSONObject() {
		this(new org.json.JSONObject());
	}

	public JSONObject(String source) {
		this(parse(source));
	}

	JSONObject(org.json.JSONObject object) {
		this.object = object;
	}

	private static org.json.JSONObject parse(String source) {
		return call(() -> new org.json.JSONObject(source));
	}

	/** Runs an org.json call, turning its exception into this package's. */
	static <T> T call(Supplier<T> jsonCall) {
		// Only org.json's JSONException is converted; other runtime exceptions pass through
		// unchanged.
		try {
			return jsonCall.get();
		} catch (org.json.JSONException ex) {
			throw new JSONException(ex.getMessage(), ex);
		}
	}

	public JSONObject put(String key, Object value) {
		// org.json's put returns the wrapped object. That result is dropped, so chaining returns
		// this wrapper instead.
		call(() -> object.put(key, value));
		return this;
	}

	public boolean has(String key) {
		return object.has(key);
	}

	public Object opt(String key) {
		return object.opt(key);
	}

	public String optString(String key) {
		return object.optString(key);
	}

	public String optString(String key, String defaultValue) {
		return object.optString(key, defaultValue);
	}

	public JSONArray optJSONArray(String key) {
		org.json.JSONArray array = object.optJSONArray(key);
		// A missing key, or a value that is not an array, gives null rather than an empty wrapper.
		return array == null ? null : new JSONArray(array);
	}

	public String getString(String key) {
		return call(() -> object.getString(key));
	}

	public int getInt(String key) {
		return call(() -> object.getInt(key));
	}

	public long getLong(String key) {
		return call(() -> object.getLong(key));
	}

	public double getDouble(String key) {
		return call(() -> object.getDouble(key));
	}

	@Override
	public String toString() {
		return object.toString();
	}

	public static int getState() {
		return state;
	}

	public static void setState(int value) {
		state = value;
	}

	public static void setStateFlag(int value) {
		stateFlag = value;
	}

	/**
	 * Returns 116 while the state flag is clear, 0 otherwise.
	 */
	public static int computeCheck() {
		return stateFlag == 0 ? 0x74 : 0;
	}

	public static int getCounter() {
		return counter;
	}

	public static void setCounter(int value) {
		counter = value;
	}
}
