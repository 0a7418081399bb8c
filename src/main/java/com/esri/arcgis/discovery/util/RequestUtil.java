package com.esri.arcgis.discovery.util;

public class RequestUtil {

	/**
	 * Verify that the origin of an incoming request is allowed.
	 * @param allowedOrigins The array of allowed origins.
	 * @param origin The origin to verify.
	 * @return <code>true</code> if it's an allowed origin. <code>false</code> otherwise.
	 */
	public static boolean isOriginAllowed(String[] allowedOrigins, String origin) {
		if(origin == null) {
			return false;
		}
		if(allowedOrigins == null) {
			return true;
		}
		if(allowedOrigins.length > 0 && allowedOrigins[0].equals("*")) {
			return true;
		}
		boolean response = false;
		for(String allowedOrigin: allowedOrigins) {
			if(allowedOrigin != null && origin.equalsIgnoreCase(allowedOrigin)) {
				response = true;
				break;
			}
		}
		return response;
	}

}
