/*
 * Puts an object with its content headers into the local OSS server, using the client that
 * AccessCredentials builds. It then reads back the object's last-modified time in seconds and runs
 * the shared StoredObjectChecks through an ALIBABA_OSS factory.
 */
package com.esri.arcgis.discovery.cache;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

import com.aliyun.oss.OSS;
import com.aliyun.oss.model.ObjectMetadata;
import com.esri.arcgis.discovery.cache.CacheRandomAccessFile.CacheRandomAccessFileType;

/**
 * Runs against the OSS stand-in (stubs/OssStandIn.java) that scripts/test.sh starts.
 */
class CacheRandomAccessOSSFileTest {

	@Test
	void readsAnObjectAndItsPropertiesThroughTheFactory() throws Exception {
		AccessCredentials credentials = new AccessCredentials(StoredObjectChecks.setting("TEST_OSS_ENDPOINT"),
				StoredObjectChecks.setting("TEST_OSS_ACCESS_KEY"), StoredObjectChecks.setting("TEST_OSS_SECRET_KEY"), null);
		OSS oss = credentials.buildOSSClient();
		try {
			ObjectMetadata metadata = new ObjectMetadata();
			metadata.setContentType(StoredObjectChecks.CONTENT_TYPE);
			metadata.setContentEncoding(StoredObjectChecks.CONTENT_ENCODING);
			metadata.setContentDisposition(StoredObjectChecks.CONTENT_DISPOSITION);
			oss.putObject("tiles", "L01/R0C0.png", new ByteArrayInputStream(StoredObjectChecks.content()), metadata);
			// getTime gives milliseconds, and dividing by 1000 gives the whole seconds that
			// lastModified is compared against.
			long lastModified = oss.getObjectMetadata("tiles", "L01/R0C0.png").getLastModified().getTime() / 1000;

			StoredObjectChecks.check(new CacheRandomAccessFileFactory(CacheRandomAccessFileType.ALIBABA_OSS, credentials),
					"\\tiles\\L01\\R0C0.png", "\\tiles\\L01\\missing.png", lastModified);
		} finally {
			// Calling shutdown in finally releases the client even when a check fails.
			oss.shutdown();
		}
	}
}
