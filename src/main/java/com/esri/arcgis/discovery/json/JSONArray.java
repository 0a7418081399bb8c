package com.esri.arcgis.discovery.json;

/**
 * An ordered list of JSON values; the parsing and typing are done by org.json.
 */
public class JSONArray {

	private final org.json.JSONArray array;

	JSONArray(org.json.JSONArray array) {
		this.array = array;
	}

	public int length() {
		return array.length();
	}

	public JSONObject getJSONObject(int index) {
		return new JSONObject(JSONObject.call(() -> array.getJSONObject(index)));
	}

	public int optInt(int index, int defaultValue) {
		return array.optInt(index, defaultValue);
	}

	public String optString(int index) {
		return array.optString(index);
	}

	@Override
	public String toString() {
		return array.toString();
	}
}
