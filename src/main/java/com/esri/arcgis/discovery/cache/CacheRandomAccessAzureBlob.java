/*
 * Reads one Azure Storage blob, addressed as "container/path", through the CacheRandomAccessFile
 * interface, as whole bytes, a byte range or a stream. open turns the path into a BlobClient and
 * must run before any other call. Each read first fetches the blob's properties and stores them in
 * fields, so later metadata getters and exists answer without another service call. Before any
 * read, those getters query the service on every call. Read methods turn service errors into
 * IOException, while the getters return -1, null or false instead.
 */
package com.esri.arcgis.discovery.cache;

import com.azure.core.http.rest.PagedIterable;
import com.azure.storage.blob.BlobClient;
import com.azure.storage.blob.BlobContainerClient;
import com.azure.storage.blob.BlobServiceClient;
import com.azure.storage.blob.models.BlobItem;
import com.azure.storage.blob.models.BlobProperties;
import com.azure.storage.blob.models.BlobRange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CacheRandomAccessAzureBlob implements CacheRandomAccessFile {

	/**
	 * Holds -1 until a read loads properties; lastModified treats -1 as "not cached".
	 */
	private long lastModifiedTime = -1;
	private long contentLength = -1;
	private String contentType = null;
	private String contentEncoding = null;
	private String contentDisposition = null;

	/**
	 * Set only after a successful properties fetch, which shows the blob existed at that moment.
	 */
	private boolean propertiesLoaded = false;

	private BlobServiceClient serviceClient = null;
	private BlobClient blobClient = null;

	@Override
	public void open(String url, AccessCredentials ac, CacheRandomAccessFileType fileType) {

		// Backslashes become slashes and one leading slash is dropped, so "\\tiles\\L0\\a.bundle"
		// gives container "tiles" and blob name "L0/a.bundle". The path must contain a slash after
		// the container name.
		String key = url.replace("\\", "/");
		if (key.startsWith("/")) {
			key = key.substring(1);
		}
		int pos = key.indexOf("/");
		String containerName = key.substring(0, pos);
		key = key.substring(pos + 1);

		serviceClient = ac.getBlobServiceClient();
		blobClient = serviceClient.getBlobContainerClient(containerName).getBlobClient(key);
	}

	@Override
	public byte[] read(long offset, long end) throws IOException {

		try {
			BlobProperties props = blobClient.getProperties();

			lastModifiedTime = props.getLastModified() != null ? props.getLastModified().toEpochSecond() : -1;

			contentLength = props.getBlobSize();
			contentType = props.getContentType();
			contentEncoding = props.getContentEncoding();
			contentDisposition = props.getContentDisposition();

			propertiesLoaded = true;

			try (ByteArrayOutputStream bas = new ByteArrayOutputStream()) {
				// BlobRange takes a start and a count, so end is exclusive: offset 100 and end 150
				// download the 50 bytes 100..149.
				BlobRange range = new BlobRange(offset, end - offset);
				blobClient.downloadWithResponse(bas, range, null, null, false, null, null);
				return bas.toByteArray();
			}

		} catch (Exception ex) {
			// Only the message of the Azure exception is kept, not its type or cause.
			throw new IOException(ex.getLocalizedMessage());
		}
	}

	@Override
	public byte[] read() throws IOException {

		try {

			BlobProperties props = blobClient.getProperties();

			lastModifiedTime = props.getLastModified() != null ? props.getLastModified().toEpochSecond() : -1;

			contentLength = props.getBlobSize();
			contentType = props.getContentType();
			contentEncoding = props.getContentEncoding();
			contentDisposition = props.getContentDisposition();

			propertiesLoaded = true;

			return blobClient.downloadContent().toBytes();

		} catch (Exception ex) {
			throw new IOException(ex.getLocalizedMessage());
		}
	}

	@Override
	public void close() throws IOException {
	}

	public static void clearAllCache() {
	}

	@Override
	public void clearCache() {
		clearAllCache();
	}

	@Override
	public long lastModified() throws IOException {
		long lastModifiedSeconds = -1;

		try {
			// Returns the value cached by a read. A value fetched here is not stored, so each call
			// before a read goes to the service.
			if (lastModifiedTime != -1) {
				return lastModifiedTime;
			}

			BlobProperties props = blobClient.getProperties();
			lastModifiedSeconds = props.getLastModified() != null ? props.getLastModified().toEpochSecond() : -1;

		} catch (Exception ex) {
			// Any service failure, including a missing blob, is reported as -1 rather than thrown.
			return -1;
		}

		return lastModifiedSeconds;
	}

	@Override
	public boolean exists() throws IOException {

		try {
			// After a read, this returns true without checking again, even if the blob has since
			// been deleted.
			if (propertiesLoaded) {
				return true;
			}

			return blobClient.exists();

		} catch (Exception ex) {
			// Any error counts as "does not exist".
			return false;
		}
	}

	public void printKeys(String containerName) {
		String marker = TileReader.getMarker();
		BlobContainerClient containerClient = serviceClient.getBlobContainerClient(containerName);

		PagedIterable<BlobItem> listBlobs = containerClient.listBlobs();
		for (BlobItem blobItem : listBlobs) {
			System.out.println(blobItem.getName());
			// without a marker only the first entry is printed
			if (marker == null) {
				break;
			}
		}

	}

	@Override
	public InputStream getAsInputStream() throws IOException {

		try {
			BlobProperties props = blobClient.getProperties();

			lastModifiedTime = props.getLastModified() != null ? props.getLastModified().toEpochSecond() : -1;

			contentLength = props.getBlobSize();
			contentType = props.getContentType();
			contentEncoding = props.getContentEncoding();
			contentDisposition = props.getContentDisposition();

			propertiesLoaded = true;

			// downloadContent loads the whole blob into memory before the stream is returned, so
			// the stream does not read from the service lazily.
			return blobClient.downloadContent().toStream();

		} catch (Exception ex) {
			throw new IOException(ex.getLocalizedMessage());
		}
	}

	@Override
	public long getContentLength() throws IOException {

		try {
			// A cached length of 0 is returned as is; only -1 means the properties have not been
			// loaded.
			if (contentLength != -1) {
				return contentLength;
			}

			return blobClient.getProperties().getBlobSize();

		} catch (Exception ex) {
			return -1;
		}
	}

	@Override
	public String getContentType() throws IOException {
		try {
			// A blob whose stored content type is null is fetched again on every call. The same
			// null check applies to disposition and encoding below.
			if (contentType != null) {
				return contentType;
			}

			BlobProperties props = blobClient.getProperties();
			return props.getContentType();

		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	public String getContentDisposition() throws IOException {

		try {
			if (contentDisposition != null) {
				return contentDisposition;
			}

			BlobProperties props = blobClient.getProperties();
			return props.getContentDisposition();

		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	public String getContentEncoding() throws IOException {

		try {
			if (contentEncoding != null) {
				return contentEncoding;
			}

			BlobProperties props = blobClient.getProperties();
			return props.getContentEncoding();

		} catch (Exception ex) {
			return null;
		}
	}
 
}
