package com.esri.arcgis.discovery.util;

import java.io.File;

public class PathUtil {

	/**
	 * Writes a path with this system's separator in place of forward and back slashes.
	 */
	public static String toNativePath(String path) {
		return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}
}
