/*
 * Reports a Windows host by the prefix of os.name, lowercased with the root locale.
 */
package com.esri.arcgis.discovery.util;

public class OSUtil {

	public static boolean isWindows() {
		return StringUtil.normalize(System.getProperty("os.name", ""), StringUtil.LOWER).startsWith("windows");
	}
}
