package com.esri.arcgis.discovery.cache;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The checks that every cloud reader passes on an object that its test put in the store, and the
 * settings that scripts/test.sh hands on for the stores it starts.
 */
final class StoredObjectChecks {

	static final String CONTENT_TYPE = "image/png";
	static final String CONTENT_ENCODING = "identity";
	static final String CONTENT_DISPOSITION = "attachment; filename=\"R0C0.png\"";

	private StoredObjectChecks() {
	}

	static String setting(String name) {
		String value = System.getenv(name);
		assertNotNull(value, name + " is not set: run the tests through scripts/test.sh");
		return value;
	}

	static byte[] content() {
		byte[] content = new byte[300];
		for (int i = 0; i < content.length; i++) {
			content[i] = (byte) (i * 7);
		}
		return content;
	}

	/**
	 * @param key The stored object's key, written with a leading backslash and backslashes
	 * @param missingKey A key under which nothing is stored
	 * @param lastModifiedSeconds When the store says the object was last changed
	 */
	static void check(CacheRandomAccessFileFactory factory, String key, String missingKey, long lastModifiedSeconds)
			throws IOException {
		byte[] content = content();
		CacheRandomAccessFile reader = factory.connect(key);
		assertTrue(reader.exists());
		assertArrayEquals(Arrays.copyOfRange(content, 100, 164), reader.read(100, 164));
		assertArrayEquals(content, reader.read());
		try (InputStream in = reader.getAsInputStream()) {
			assertArrayEquals(content, in.readAllBytes());
		}
		assertEquals(content.length, reader.getContentLength());
		assertEquals(CONTENT_TYPE, reader.getContentType());
		assertEquals(CONTENT_ENCODING, reader.getContentEncoding());
		assertEquals(CONTENT_DISPOSITION, reader.getContentDisposition());
		assertEquals(lastModifiedSeconds, reader.lastModified());

		// A fresh reader answers from the store, not from a fetch that a read made.
		CacheRandomAccessFile fresh = factory.connect(key);
		assertEquals(CONTENT_TYPE, fresh.getContentType());
		assertEquals(lastModifiedSeconds, fresh.lastModified());

		CacheRandomAccessFile missing = factory.connect(missingKey);
		assertFalse(missing.exists());
		assertThrows(IOException.class, missing::read);
		assertThrows(IOException.class, () -> missing.read(0, 10));
	}
}
