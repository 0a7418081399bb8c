package com.esri.arcgis.discovery.logging;

import com.esri.arcgis.discovery.util.StringUtil;

/**
 * Log levels, most severe first.
 */
public enum Level {
	SEVERE, WARNING, INFO, FINE, VERBOSE, DEBUG;

	/**
	 * Reads a level name in any case.
	 *
	 * @throws IllegalArgumentException for a name that is no level
	 */
	public static Level parse(String name) {
		return valueOf(StringUtil.normalize(name.trim(), StringUtil.UPPER));
	}
}
