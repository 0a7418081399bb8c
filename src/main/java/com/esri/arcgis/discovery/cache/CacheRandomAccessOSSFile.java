/*
 * Reads one OSS object by the bucket and key split from the url at open, through a client shared
 * per credentials. Each read first fetches the object metadata into the inherited fields, so a
 * missing object fails as an IOException before any content is requested.
 */
package com.esri.arcgis.discovery.cache;

import com.aliyun.oss.OSS;
import com.aliyun.oss.model.GetObjectRequest;
import com.aliyun.oss.model.OSSObject;
import com.aliyun.oss.model.ObjectMetadata;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads one object through the Alibaba Cloud OSS SDK. One client is shared by all readers with the
 * same credentials.
 */
public class CacheRandomAccessOSSFile extends AbstractCacheRandomAccessFile {

	/**
	 * Keyed by AccessCredentials.cacheKey. computeIfAbsent builds at most one client per key, even
	 * when readers open at the same time.
	 */
	private static final Map<String, OSS> clients = new ConcurrentHashMap<String, OSS>();

	private OSS ossClient = null;
	private String bucketName = null;
	private String key = null;

	@Override
	public void open(String url, AccessCredentials ac, CacheRandomAccessFileType fileType) {
		// For \tiles\L00\R00.bundle this gives bucket tiles and key L00/R00.bundle; a url with no
		// slash after the leading one makes splitKey throw.
		String[] parts = splitKey(url);
		bucketName = parts[0];
		key = parts[1];
		ossClient = clients.computeIfAbsent(ac.cacheKey(), k -> ac.buildOSSClient());
	}

	@Override
	protected void fetchProperties() {
		ObjectMetadata metadata = ossClient.getObjectMetadata(bucketName, key);
		// Milliseconds become whole seconds, truncated: 12,345 ms gives 12.
		lastModifiedTime = metadata.getLastModified() != null ? metadata.getLastModified().getTime() / 1000 : -1;
		contentLength = metadata.getContentLength();
		contentType = metadata.getContentType();
		contentEncoding = metadata.getContentEncoding();
		contentDisposition = metadata.getContentDisposition();
		propertiesLoaded = true;
	}

	private static byte[] readContent(OSSObject object) throws IOException {
		try (InputStream content = object.getObjectContent()) {
			return content.readAllBytes();
		}
	}

	@Override
	public byte[] read(long offset, long end) throws IOException {
		// The SDK's range is inclusive, so end - 1 is its last byte.
		GetObjectRequest request = new GetObjectRequest(bucketName, key);
		// An offset of 10 and an end of 15 ask for bytes 10 to 14.
		request.setRange(offset, end - 1);
		return fetchAndRun(() -> readContent(ossClient.getObject(request)));
	}

	@Override
	public byte[] read() throws IOException {
		return fetchAndRun(() -> readContent(ossClient.getObject(bucketName, key)));
	}

	@Override
	public InputStream getAsInputStream() throws IOException {
		// The caller owns the returned stream and must close it.
		return fetchAndRun(() -> ossClient.getObject(bucketName, key).getObjectContent());
	}

	/**
	 * Drops the shared clients; readers opened after this build new ones.
	 */
	public static void clearAllCache() {
		clients.clear();
	}
}
