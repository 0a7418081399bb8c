package com.esri.arcgis.discovery.json;

/**
 * Thrown by the JSON classes of this package for a missing or mistyped value, or for text that is
 * not JSON.
 */
public class JSONException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public JSONException(String message, Throwable cause) {
		super(message, cause);
	}
}
