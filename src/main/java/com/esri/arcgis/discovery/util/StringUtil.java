package com.esri.arcgis.discovery.util;

import java.util.Locale;

public class StringUtil {

	public static final int UPPER = 1;
	public static final int LOWER = 2;

	/**
	 * Changes the case of a string the same way whatever the default locale is.
	 *
	 * @param value The string, or null
	 * @param mode {@link #UPPER} or {@link #LOWER}
	 * @return The string in that case, or null for null
	 */
	public static String normalize(String value, int mode) {
		if (value == null) {
			return null;
		}
		return mode == UPPER ? value.toUpperCase(Locale.ROOT) : value.toLowerCase(Locale.ROOT);
	}
}
