package com.esri.arcgis.discovery.util;

public class ServiceNameBuilder {

	/**
	 * Splits "folder/service" into {folder, service}; the folder is null for a name without one.
	 */
	public static String[] splitClassicFQServiceName(String fqServiceName) {
		int pos = fqServiceName.lastIndexOf('/');
		if (pos < 0) {
			return new String[] { null, fqServiceName };
		}
		return new String[] { fqServiceName.substring(0, pos), fqServiceName.substring(pos + 1) };
	}
}
