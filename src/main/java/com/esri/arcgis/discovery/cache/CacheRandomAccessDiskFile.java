package com.esri.arcgis.discovery.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Reads one file on disk; the key is its path. A file on disk has no content encoding or
 * disposition, and its content type is the one that the system guesses from its name.
 */
public class CacheRandomAccessDiskFile extends AbstractCacheRandomAccessFile {

	private Path path = null;

	@Override
	public void open(String url, AccessCredentials ac, CacheRandomAccessFileType fileType) {
		path = Paths.get(url);
	}

	@Override
	protected void fetchProperties() throws IOException {
		BasicFileAttributes attributes = Files.readAttributes(path, BasicFileAttributes.class);
		if (!attributes.isRegularFile()) {
			throw new NoSuchFileException(path.toString(), null, "not a file");
		}
		lastModifiedTime = attributes.lastModifiedTime().toMillis() / 1000;
		contentLength = attributes.size();
		contentType = Files.probeContentType(path);
		propertiesLoaded = true;
	}

	@Override
	public byte[] read(long offset, long end) throws IOException {
		return fetchAndRun(() -> {
			// end is exclusive; a range past the end of the file is cut at the end.
			byte[] bytes = new byte[(int) Math.max(0, Math.min(end, contentLength) - offset)];
			try (RandomAccessFile file = new RandomAccessFile(path.toFile(), "r")) {
				file.seek(offset);
				file.readFully(bytes);
			}
			return bytes;
		});
	}

	@Override
	public byte[] read() throws IOException {
		return fetchAndRun(() -> Files.readAllBytes(path));
	}

	@Override
	public InputStream getAsInputStream() throws IOException {
		return fetchAndRun(() -> Files.newInputStream(path));
	}

	/**
	 * The disk reader keeps nothing shared between instances.
	 */
	public static void clearAllCache() {
	}
}
