package com.esri.arcgis.discovery;

import java.text.MessageFormat;

/**
 * Log codes shared by the components, each with a message pattern whose parameters are filled in
 * by {@link #params(Object...)}.
 */
public enum CommonLogCode {

	RANGE_INVAILD("The code range ''{0}'' is invalid: its maximum is below its minimum.");

	private final String pattern;

	CommonLogCode(String pattern) {
		this.pattern = pattern;
	}

	/**
	 * Fills the code's message pattern with the given parameters.
	 */
	public Formatted params(Object... parameters) {
		return new Formatted(this, MessageFormat.format(pattern, parameters));
	}

	/**
	 * The names of all codes.
	 */
	public static String[] getFlags() {
		CommonLogCode[] codes = values();
		String[] names = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			names[i] = codes[i].name();
		}
		return names;
	}

	/**
	 * A code together with its filled-in message.
	 */
	public record Formatted(CommonLogCode code, String message) {
	}
}
