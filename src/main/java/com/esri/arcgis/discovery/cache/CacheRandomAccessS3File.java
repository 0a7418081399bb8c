package com.esri.arcgis.discovery.cache;

import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.HeadObjectResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads one object through the S3 SDK, from Amazon S3 or a store that speaks its protocol. One
 * client is shared by all readers with the same credentials.
 */
public class CacheRandomAccessS3File extends AbstractCacheRandomAccessFile {

	private static final Map<String, S3Client> clients = new ConcurrentHashMap<String, S3Client>();

	private S3Client s3Client = null;
	private String bucketName = null;
	private String key = null;

	@Override
	public void open(String url, AccessCredentials ac, CacheRandomAccessFileType fileType) {
		String[] parts = splitKey(url);
		bucketName = parts[0];
		key = parts[1];
		s3Client = clients.computeIfAbsent(ac.cacheKey(), k -> ac.buildS3Client());
	}

	@Override
	protected void fetchProperties() {
		HeadObjectResponse head = s3Client.headObject(b -> b.bucket(bucketName).key(key));
		lastModifiedTime = head.lastModified() != null ? head.lastModified().getEpochSecond() : -1;
		contentLength = head.contentLength();
		contentType = head.contentType();
		contentEncoding = head.contentEncoding();
		contentDisposition = head.contentDisposition();
		propertiesLoaded = true;
	}

	@Override
	public byte[] read(long offset, long end) throws IOException {
		// An HTTP range is inclusive, so end - 1 is its last byte.
		return fetchAndRun(() -> s3Client
				.getObjectAsBytes(b -> b.bucket(bucketName).key(key).range("bytes=" + offset + "-" + (end - 1)))
				.asByteArray());
	}

	@Override
	public byte[] read() throws IOException {
		return fetchAndRun(() -> s3Client.getObjectAsBytes(b -> b.bucket(bucketName).key(key)).asByteArray());
	}

	@Override
	public InputStream getAsInputStream() throws IOException {
		return fetchAndRun(() -> s3Client.getObject(b -> b.bucket(bucketName).key(key)));
	}

	/**
	 * Drops the shared clients; readers opened after this build new ones.
	 */
	public static void clearAllCache() {
		clients.clear();
	}
}
