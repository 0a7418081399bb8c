package com.esri.arcgis.discovery.cache;

/**
 * Shared settings of the cache readers.
 */
public class TileReader {

	private static final String marker = "/";

	/**
	 * The delimiter that marks a folder in a cache key.
	 */
	public static String getMarker() {
		return marker;
	}
}
