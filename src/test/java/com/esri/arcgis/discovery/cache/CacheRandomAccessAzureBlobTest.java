/*
 * Tests the AZURE_BLOB reader against an Azurite server. The first test uploads a blob with
 * content headers through the Azure SDK, then has StoredObjectChecks read it back through the
 * factory. The second test fills a container with three blobs and captures standard out while
 * printKeys runs, expecting every blob name in the printed text.
 */
package com.esri.arcgis.discovery.cache;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.azure.core.util.BinaryData;
import com.azure.storage.blob.BlobContainerClient;
import com.azure.storage.blob.models.BlobHttpHeaders;
import com.azure.storage.blob.options.BlobParallelUploadOptions;
import com.esri.arcgis.discovery.cache.CacheRandomAccessFile.CacheRandomAccessFileType;

/**
 * Runs against the Azurite server that scripts/test.sh starts.
 */
class CacheRandomAccessAzureBlobTest {

	/**
	 * The endpoint, account and key come from the environment; the fourth argument of
	 * AccessCredentials is left null.
	 */
	private final AccessCredentials credentials = new AccessCredentials(StoredObjectChecks.setting("TEST_AZURE_ENDPOINT"),
			StoredObjectChecks.setting("TEST_AZURE_ACCOUNT"), StoredObjectChecks.setting("TEST_AZURE_KEY"), null);
	private final CacheRandomAccessFileFactory factory = new CacheRandomAccessFileFactory(CacheRandomAccessFileType.AZURE_BLOB,
			credentials);

	@Test
	void readsABlobAndItsPropertiesThroughTheFactory() throws Exception {
		BlobContainerClient container = credentials.getBlobServiceClient().getBlobContainerClient("tiles");
		container.createIfNotExists();
		var blob = container.getBlobClient("L01/R0C0.png");
		// The headers set here are the ones StoredObjectChecks later expects the reader to return.
		// The two null arguments leave the timeout and the context unset.
		blob.uploadWithResponse(new BlobParallelUploadOptions(BinaryData.fromBytes(StoredObjectChecks.content()))
				.setHeaders(new BlobHttpHeaders().setContentType(StoredObjectChecks.CONTENT_TYPE)
						.setContentEncoding(StoredObjectChecks.CONTENT_ENCODING)
						.setContentDisposition(StoredObjectChecks.CONTENT_DISPOSITION)), null, null);

		// The container name leads the backslash key, so this key names blob L01/R0C0.png in
		// container tiles, as uploaded above. The expected time is the blob's own last-modified
		// time in epoch seconds.
		StoredObjectChecks.check(factory, "\\tiles\\L01\\R0C0.png", "\\tiles\\L01\\missing.png",
				blob.getProperties().getLastModified().toEpochSecond());
	}

	@Test
	void printKeysPrintsEveryBlobOfTheContainer() {
		BlobContainerClient container = credentials.getBlobServiceClient().getBlobContainerClient("listing");
		container.createIfNotExists();
		String[] names = { "a/one.png", "b/two.png", "c/three.png" };
		for (String name : names) {
			// The true argument allows overwriting, so a container left over from an earlier run
			// does not fail the upload.
			container.getBlobClient(name).upload(BinaryData.fromString(name), true);
		}
		// This key uses forward slashes and no leading separator. The cast holds only if the
		// factory returns the Azure reader for this type.
		CacheRandomAccessAzureBlob reader = (CacheRandomAccessAzureBlob) factory.connect("listing/a/one.png");

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			// System.out is swapped for a buffer so that the output of printKeys can be checked.
			// The finally block restores it even if printKeys throws.
			System.setOut(new PrintStream(printed, true));
			reader.printKeys("listing");
		} finally {
			System.setOut(out);
		}
		for (String name : names) {
			assertTrue(printed.toString().contains(name), printed.toString());
		}
	}
}
