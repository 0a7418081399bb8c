/*
 * Checks the FILE reader on a real temporary file of 300 bytes that count up from zero. The file
 * is read as a range, whole and as a stream, and its length and time are compared with what was
 * written. A second test checks a path with no file behind it. The factory needs no credentials
 * for disk files.
 */
package com.esri.arcgis.discovery.cache;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.esri.arcgis.discovery.cache.CacheRandomAccessFile.CacheRandomAccessFileType;

class CacheRandomAccessDiskFileTest {

	private final CacheRandomAccessFileFactory factory = new CacheRandomAccessFileFactory(CacheRandomAccessFileType.FILE, null);

	@Test
	void readsRangesAndTheWholeFileWithItsProperties(@TempDir Path dir) throws IOException {
		// Byte i holds i cast to a byte, so a read at the wrong offset gives different bytes.
		byte[] content = new byte[300];
		for (int i = 0; i < content.length; i++) {
			content[i] = (byte) i;
		}
		Path file = dir.resolve("R0C0.bundle");
		Files.write(file, content);
		Files.setLastModifiedTime(file, FileTime.fromMillis(1_700_000_123_456L));

		CacheRandomAccessFile reader = factory.connect(file.toString());
		assertTrue(reader instanceof CacheRandomAccessDiskFile);
		assertTrue(reader.exists());
		// read(100, 164) must give bytes 100 through 163, which is 64 bytes, so the second
		// argument is an end that is not included.
		assertArrayEquals(Arrays.copyOfRange(content, 100, 164), reader.read(100, 164));
		assertArrayEquals(content, reader.read());
		try (InputStream in = reader.getAsInputStream()) {
			assertArrayEquals(content, in.readAllBytes());
		}
		assertEquals(300, reader.getContentLength());
		// lastModified is in whole seconds: 1_700_000_123_456 ms becomes 1_700_000_123 s, with the
		// milliseconds dropped.
		assertEquals(1_700_000_123L, reader.lastModified());
	}

	@Test
	void aMissingFileDoesNotExistAndCannotBeRead(@TempDir Path dir) throws IOException {
		CacheRandomAccessFile reader = factory.connect(dir.resolve("missing.bundle").toString());
		assertFalse(reader.exists());
		// A missing file reports -1 as its time, and reading it throws IOException.
		assertEquals(-1, reader.lastModified());
		assertThrows(IOException.class, reader::read);
	}
}
