package com.esri.arcgis.discovery.util;

public class Args {

	/**
	 * @throws IllegalArgumentException if the argument is null
	 */
	public static void checkForNull(Object argument) {
		if (argument == null) {
			throw new IllegalArgumentException("Argument must not be null");
		}
	}
}
