/*
 * Checks which request origins RequestUtil.isOriginAllowed accepts: a null origin is refused even
 * with a list, a null list accepts any origin, a "*" entry accepts unlisted origins, and matching
 * ignores case.
 */
package com.esri.arcgis.discovery.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RequestUtilTest {

	@Test
	void originChecks() {
		String[] allowed = { "https://maps.example.com", "https://apps.example.org" };
		assertFalse(RequestUtil.isOriginAllowed(allowed, null));
		assertTrue(RequestUtil.isOriginAllowed(null, "https://anywhere.example.net"));
		assertTrue(RequestUtil.isOriginAllowed(new String[] { "*", "https://apps.example.org" }, "https://other.example.net"));
		assertTrue(RequestUtil.isOriginAllowed(allowed, "HTTPS://Apps.Example.ORG"));
		assertFalse(RequestUtil.isOriginAllowed(allowed, "https://evil.example.net"));
	}
}
