package com.esri.arcgis.discovery.cache;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.azure.storage.blob.BlobServiceClient;
import com.azure.storage.blob.BlobServiceClientBuilder;
import com.azure.storage.common.StorageSharedKeyCredential;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.S3ClientBuilder;

import java.net.URI;

/**
 * The endpoint and keys of an object store, from which each store's SDK client is built. For Azure
 * Blob the access key id is the account name and the secret is the account key.
 */
public class AccessCredentials {

	private static final String DEFAULT_REGION = "us-east-1";

	private final String endpoint;
	private final String accessKeyId;
	private final String secretAccessKey;
	private final String region;

	/**
	 * @param endpoint The store's endpoint URL; for S3, null uses the SDK's own endpoint
	 * @param accessKeyId The access key id, or the Azure account name
	 * @param secretAccessKey The secret key, or the Azure account key
	 * @param region The S3 region, or null for us-east-1; the other stores take it from the endpoint
	 */
	public AccessCredentials(String endpoint, String accessKeyId, String secretAccessKey, String region) {
		this.endpoint = endpoint;
		this.accessKeyId = accessKeyId;
		this.secretAccessKey = secretAccessKey;
		this.region = region != null ? region : DEFAULT_REGION;
	}

	public BlobServiceClient getBlobServiceClient() {
		return new BlobServiceClientBuilder().endpoint(endpoint)
				.credential(new StorageSharedKeyCredential(accessKeyId, secretAccessKey)).buildClient();
	}

	/**
	 * Builds an S3 client; an endpoint of its own is addressed in path style, as S3-like stores
	 * expect.
	 */
	public S3Client buildS3Client() {
		S3ClientBuilder builder = S3Client.builder().region(Region.of(region)).credentialsProvider(
				StaticCredentialsProvider.create(AwsBasicCredentials.create(accessKeyId, secretAccessKey)));
		if (endpoint != null) {
			builder.endpointOverride(URI.create(endpoint)).forcePathStyle(true);
		}
		return builder.build();
	}

	public OSS buildOSSClient() {
		return new OSSClientBuilder().build(endpoint, accessKeyId, secretAccessKey);
	}

	/**
	 * Identifies the store and keys, so that readers can share one client per credentials.
	 */
	String cacheKey() {
		return String.join("\n", String.valueOf(endpoint), accessKeyId, secretAccessKey, region);
	}
}
