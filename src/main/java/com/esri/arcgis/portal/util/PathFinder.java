package com.esri.arcgis.portal.util;

import com.esri.arcgis.discovery.util.PathLocator;

/**
 * Folders of the installation and a flag that the database utilities keep between calls; the
 * secondary flag is the primary one's opposite.
 */
public class PathFinder {

	private static volatile boolean flag = false;

	public static boolean isPrimaryFlagSet() {
		return flag;
	}

	public static boolean isSecondaryFlagSet() {
		return !flag;
	}

	public static void setFlag(boolean value) {
		flag = value;
	}

	/**
	 * @param create Whether to create the folder when it is missing
	 */
	public static String getPidsDir(boolean create) {
		return PathLocator.locate("pids", create);
	}
}
