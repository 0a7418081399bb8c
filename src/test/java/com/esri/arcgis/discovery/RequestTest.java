/*
 * Checks Request through TestRequest, a minimal subclass that only forwards its target. Request
 * must keep the target as given, give different ids to different requests, drop bad environment
 * entries and refuse a null target. The file also checks that SecurityCredential's user info
 * string is null while the credential is empty.
 */
package com.esri.arcgis.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class RequestTest {

	/**
	 * TestRequest exists only to reach the Request constructor with a chosen target.
	 */
	static class TestRequest extends Request {
		private static final long serialVersionUID = 1L;

		TestRequest(RequestTarget target) {
			super(target);
		}
	}

	@Test
	void requestKeepsItsTargetAndGetsANewIdEachTime() {
		RequestTarget target = new RequestTarget();
		Request first = new TestRequest(target);
		Request second = new TestRequest(target);
		assertSame(target, first.getRequestTarget());
		assertNotEquals(first.getRequestID(), second.getRequestID());
	}

	@Test
	void envPropertiesIgnoreAnEmptyKeyAndANullValue() {
		Request request = new TestRequest(new RequestTarget());
		request.setEnvProperty("region", "north");
		request.setEnvProperty("", "ignored");
		request.setEnvProperty(null, "ignored");
		request.setEnvProperty("other", null);
		// Of the four calls, only the one with a non-empty key and a non-null value survives, so
		// the map holds just region.
		assertEquals(Map.of("region", "north"), request.getAllEnvProperties());
	}

	@Test
	void aNullTargetIsRefused() {
		assertThrows(IllegalArgumentException.class, () -> new TestRequest(null));
	}

	@Test
	void userInfoStringHoldsUserNameAndRoles() {
		SecurityCredential credential = new SecurityCredential();
		// A credential with no name and no roles gives null, not an empty string.
		assertNull(credential.toUserInfoString());
		credential.setUsername("alice");
		credential.setRoles("editors");
		String info = credential.toUserInfoString();
		assertTrue(info.contains("alice") && info.contains("editors"), info);
	}
}
