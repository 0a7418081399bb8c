package com.esri.arcgis.discovery.util;

import java.io.File;

/**
 * The default folders of an installation, below the working directory.
 */
public class PathLocator {

	public static String getDefaultLogHomeDir() {
		return locate("logs", false);
	}

	/**
	 * @param create Whether to create the folder when it is missing
	 */
	public static String getEtcDir(boolean create) {
		return locate("etc", create);
	}

	public static String getDefaultStatsDir() {
		return locate("logs" + File.separator + "statistics", false);
	}

	public static String locate(String relativePath, boolean create) {
		File dir = new File(System.getProperty("user.dir"), relativePath);
		if (create) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
