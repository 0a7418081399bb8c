/*
 * Maps a storage type to its CacheRandomAccessFile implementation and opens each key with shared
 * credentials, so callers get a reader that is ready to use.
 */
package com.esri.arcgis.discovery.cache;

public class CacheRandomAccessFileFactory {

	private CacheRandomAccessFile.CacheRandomAccessFileType fileType = null;
	private AccessCredentials credentials = null;

	public CacheRandomAccessFileFactory(CacheRandomAccessFile.CacheRandomAccessFileType fileType, AccessCredentials credentials) {
		this.fileType = fileType;
		this.credentials = credentials;
	}

	public CacheRandomAccessFile connect(String key) {

		CacheRandomAccessFile crf = null;
		switch (fileType) {
		case ALIBABA_OSS:
			crf = new CacheRandomAccessOSSFile();
			break;
		// HUAWEI_S3, GOOGLE and ARCGISDATASTORE share the S3 reader, which receives fileType
		// through open.
		case HUAWEI_S3:
		case AMAZON_S3:
		case GOOGLE:
		case ARCGISDATASTORE:
			crf = new CacheRandomAccessS3File();
			break;
		case AZURE_BLOB:
			crf = new CacheRandomAccessAzureBlob();
			break;
		case FILE:
			crf = new CacheRandomAccessDiskFile();
			break;
		// Any type not listed also falls back to local disk.
		default:
			crf = new CacheRandomAccessDiskFile();
			break;
		}

		// open runs before the reader is returned, so connect fails if the key cannot be resolved.
		crf.open(key, credentials, fileType);
		return crf;
	}

	public static void clearAllCache() {

		// Clears the static cache of every implementation, not just the one for this factory's
		// type.
		CacheRandomAccessAzureBlob.clearAllCache();
		CacheRandomAccessOSSFile.clearAllCache();
		CacheRandomAccessS3File.clearAllCache();
		CacheRandomAccessDiskFile.clearAllCache();
	}
}
