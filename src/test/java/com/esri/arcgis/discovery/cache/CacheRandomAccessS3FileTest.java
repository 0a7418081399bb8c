/*
 * Runs the shared stored-object checks once for each of the two S3 reader types, against an s3rver
 * server. The test builds its own path-style S3 client and makes a bucket named after the type. It
 * uploads the object with its content headers and reads the server's last-modified time. Only then
 * does it hand the same endpoint and keys to the factory.
 */
package com.esri.arcgis.discovery.cache;

import java.net.URI;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import com.esri.arcgis.discovery.cache.CacheRandomAccessFile.CacheRandomAccessFileType;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.core.checksums.RequestChecksumCalculation;
import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.S3Configuration;
import software.amazon.awssdk.services.s3.model.BucketAlreadyOwnedByYouException;

/**
 * Runs against the s3rver server that scripts/test.sh starts.
 */
class CacheRandomAccessS3FileTest {

	private final String endpoint = StoredObjectChecks.setting("TEST_S3_ENDPOINT");
	private final String accessKey = StoredObjectChecks.setting("TEST_S3_ACCESS_KEY");
	private final String secretKey = StoredObjectChecks.setting("TEST_S3_SECRET_KEY");

	@ParameterizedTest
	@EnumSource(value = CacheRandomAccessFileType.class, names = { "AMAZON_S3", "HUAWEI_S3" })
	void readsAnObjectAndItsPropertiesThroughTheFactory(CacheRandomAccessFileType type) throws Exception {
		// The bucket name comes from the enum: AMAZON_S3 becomes amazon-s3, because bucket names
		// take lower case and hyphens but not underscores.
		String bucket = type.name().toLowerCase().replace('_', '-');
		// Path style puts the bucket in the URL path instead of the host name. The region must be
		// given to the builder, but the endpoint override decides where requests go.
		try (S3Client s3 = S3Client.builder().endpointOverride(URI.create(endpoint)).forcePathStyle(true)
				.region(Region.US_EAST_1)
				.credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create(accessKey, secretKey)))
				// s3rver takes neither checksums nor signed chunks in an upload
				.requestChecksumCalculation(RequestChecksumCalculation.WHEN_REQUIRED)
				.serviceConfiguration(S3Configuration.builder().chunkedEncodingEnabled(false).build()).build()) {
			try {
				s3.createBucket(b -> b.bucket(bucket));
			} catch (BucketAlreadyOwnedByYouException ex) {
				// left by an earlier run
			}
			s3.putObject(b -> b.bucket(bucket).key("L01/R0C0.png").contentType(StoredObjectChecks.CONTENT_TYPE)
					.contentEncoding(StoredObjectChecks.CONTENT_ENCODING)
					.contentDisposition(StoredObjectChecks.CONTENT_DISPOSITION),
					RequestBody.fromBytes(StoredObjectChecks.content()));
			// HEAD gives the time that the server stored, in epoch seconds, which is the unit
			// lastModified returns.
			long lastModified = s3.headObject(b -> b.bucket(bucket).key("L01/R0C0.png")).lastModified().getEpochSecond();

			// The factory gets the same endpoint and keys as the test client, with null as the
			// fourth argument.
			CacheRandomAccessFileFactory factory = new CacheRandomAccessFileFactory(type,
					new AccessCredentials(endpoint, accessKey, secretKey, null));
			// The bucket leads the backslash key, so for AMAZON_S3 this names the object just
			// uploaded to amazon-s3.
			StoredObjectChecks.check(factory, "\\" + bucket + "\\L01\\R0C0.png", "\\" + bucket + "\\L01\\missing.png",
					lastModified);
		}
	}
}
