package com.esri.arcgis.discovery.cache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one cached file from the store that its type names. Offsets are in bytes; lastModified is
 * in epoch seconds.
 */
public interface CacheRandomAccessFile {

	/**
	 * The stores that a cached file can be read from.
	 */
	enum CacheRandomAccessFileType {
		FILE, AZURE_BLOB, AMAZON_S3, HUAWEI_S3, GOOGLE, ARCGISDATASTORE, ALIBABA_OSS
	}

	/**
	 * Opens the file under the key; for a cloud store the key is "container/path".
	 */
	void open(String url, AccessCredentials ac, CacheRandomAccessFileType fileType);

	/**
	 * Reads the bytes from offset up to end, end exclusive.
	 */
	byte[] read(long offset, long end) throws IOException;

	/**
	 * Reads the whole file.
	 */
	byte[] read() throws IOException;

	void close() throws IOException;

	void clearCache();

	/**
	 * @return The time of the last change in epoch seconds, -1 when unknown
	 */
	long lastModified() throws IOException;

	boolean exists() throws IOException;

	InputStream getAsInputStream() throws IOException;

	long getContentLength() throws IOException;

	String getContentType() throws IOException;

	String getContentDisposition() throws IOException;

	String getContentEncoding() throws IOException;
}
