package com.esri.arcgis.discovery.cache;

import java.io.IOException;

/**
 * What the disk, S3 and OSS readers share: the properties that the last full fetch saw, where -1
 * or null means not fetched yet, and the getters that answer from them.
 */
abstract class AbstractCacheRandomAccessFile implements CacheRandomAccessFile {

	protected long lastModifiedTime = -1;
	protected long contentLength = -1;
	protected String contentType = null;
	protected String contentEncoding = null;
	protected String contentDisposition = null;

	protected boolean propertiesLoaded = false;

	/**
	 * Fetches all properties of the file into the fields and sets propertiesLoaded; fails when the
	 * file cannot be read.
	 */
	protected abstract void fetchProperties() throws IOException;

	/**
	 * A call that may fail in any way.
	 */
	protected interface StoreCall<T> {
		T call() throws Exception;
	}

	/**
	 * Fetches the properties, then runs the call; any failure, including a missing file, is
	 * rethrown as an IOException.
	 */
	protected <T> T fetchAndRun(StoreCall<T> call) throws IOException {
		try {
			fetchProperties();
			return call.call();
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IOException(ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Splits "container/key" as the Azure reader does: backslashes become slashes and one leading
	 * slash is dropped.
	 */
	static String[] splitKey(String url) {
		String key = url.replace("\\", "/");
		if (key.startsWith("/")) {
			key = key.substring(1);
		}
		int pos = key.indexOf("/");
		return new String[] { key.substring(0, pos), key.substring(pos + 1) };
	}

	@Override
	public void close() throws IOException {
	}

	@Override
	public void clearCache() {
		propertiesLoaded = false;
		lastModifiedTime = -1;
		contentLength = -1;
		contentType = null;
		contentEncoding = null;
		contentDisposition = null;
	}

	@Override
	public boolean exists() throws IOException {
		// A completed property fetch proves the file existed at that time; otherwise one is made,
		// and any failure means it does not exist.
		try {
			if (!propertiesLoaded) {
				fetchProperties();
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	public long lastModified() throws IOException {
		return exists() ? lastModifiedTime : -1;
	}

	@Override
	public long getContentLength() throws IOException {
		return exists() ? contentLength : -1;
	}

	@Override
	public String getContentType() throws IOException {
		return exists() ? contentType : null;
	}

	@Override
	public String getContentDisposition() throws IOException {
		return exists() ? contentDisposition : null;
	}

	@Override
	public String getContentEncoding() throws IOException {
		return exists() ? contentEncoding : null;
	}
}
