/*
 * OSS stand-in for the tests: a small HTTP server in place of Alibaba Cloud OSS, which cannot be
 * had here. It keeps the objects in a folder and answers the requests that the OSS SDK sends for
 * them, addressed in path style (/bucket/key): PUT to store an object with its content type,
 * encoding and disposition, HEAD for its properties, GET for it whole or for a byte range, and
 * an OSS error document for a missing object. It checks that a request names the expected access
 * key id, not its signature.
 *
 * Run with the JDK's source launcher: java stubs/OssStandIn.java FOLDER PORT ACCESS_KEY_ID
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OssStandIn {

	private static final String[] STORED_HEADERS = { "Content-Type", "Content-Encoding", "Content-Disposition" };
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	private final Path objects;
	private final Path metadata;
	private final String accessKeyId;

	OssStandIn(Path root, String accessKeyId) {
		this.objects = root.resolve("objects");
		this.metadata = root.resolve("metadata");
		this.accessKeyId = accessKeyId;
	}

	public static void main(String[] args) throws IOException {
		OssStandIn standIn = new OssStandIn(Paths.get(args[0]), args[2]);
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[1])), 0);
		server.createContext("/", standIn::handle);
		server.start();
		System.out.println("OSS stand-in listening on port " + args[1]);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		exchange.getResponseHeaders().set("x-oss-request-id", requestId);
		try {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (authorization == null || !authorization.contains(accessKeyId)) {
				sendError(exchange, 403, "AccessDenied", "The request does not name a known access key.", requestId);
				return;
			}
			String path = URI.create(exchange.getRequestURI().getRawPath()).getPath();
			String[] parts = path.substring(1).split("/", 2);
			if (parts.length < 2 || parts[1].isEmpty()) {
				sendError(exchange, 400, "InvalidObjectName", "Only objects are served: /bucket/key.", requestId);
				return;
			}
			Path object = objects.resolve(parts[0]).resolve(parts[1]).normalize();
			Path properties = metadata.resolve(parts[0]).resolve(parts[1] + ".properties").normalize();
			if (!object.startsWith(objects) || !properties.startsWith(metadata)) {
				sendError(exchange, 400, "InvalidObjectName", "The key leaves its bucket.", requestId);
				return;
			}
			switch (exchange.getRequestMethod()) {
			case "PUT":
				put(exchange, object, properties);
				break;
			case "HEAD":
			case "GET":
				if (!Files.isRegularFile(object)) {
					sendError(exchange, 404, "NoSuchKey", "The specified key does not exist.", requestId);
				} else {
					get(exchange, object, properties);
				}
				break;
			// Any other method gets 405 here, whereas OSS also serves DELETE, POST and other
			// methods on objects.
			default:
				sendError(exchange, 405, "MethodNotAllowed", "The method is not served here.", requestId);
			}
		} finally {
			exchange.close();
		}
	}

	private void put(HttpExchange exchange, Path object, Path properties) throws IOException {
		Files.createDirectories(object.getParent());
		Files.createDirectories(properties.getParent());
		try (InputStream body = exchange.getRequestBody()) {
			Files.copy(body, object, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		Properties stored = new Properties();
		for (String header : STORED_HEADERS) {
			String value = exchange.getRequestHeaders().getFirst(header);
			if (value != null) {
				stored.setProperty(header, value);
			}
		}
		try (OutputStream out = Files.newOutputStream(properties)) {
			stored.store(out, null);
		}
		// The ETag is the object's size and modification time in hex, unlike OSS, which gives the
		// MD5 of the content for a plain upload.
		exchange.getResponseHeaders().set("ETag", etag(object));
		exchange.sendResponseHeaders(200, -1);
	}

	private void get(HttpExchange exchange, Path object, Path properties) throws IOException {
		long size = Files.size(object);
		Properties stored = new Properties();
		if (Files.isRegularFile(properties)) {
			try (InputStream in = Files.newInputStream(properties)) {
				stored.load(in);
			}
		}
		for (String header : STORED_HEADERS) {
			if (stored.getProperty(header) != null) {
				exchange.getResponseHeaders().set(header, stored.getProperty(header));
			}
		}
		exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
				.format(Files.getLastModifiedTime(object).toInstant().atZone(ZoneOffset.UTC)));
		exchange.getResponseHeaders().set("ETag", etag(object));
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");

		long first = 0;
		long last = size - 1;
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
		// As OSS does, a range that cannot be served is ignored and the whole object is sent.
		if (matcher != null && matcher.matches() && !(matcher.group(1).isEmpty() && matcher.group(2).isEmpty())) {
			long from = matcher.group(1).isEmpty() ? size - Long.parseLong(matcher.group(2)) : Long.parseLong(matcher.group(1));
			long to = matcher.group(1).isEmpty() || matcher.group(2).isEmpty() ? size - 1
					: Math.min(Long.parseLong(matcher.group(2)), size - 1);
			if (from >= 0 && from <= to) {
				first = from;
				last = to;
				status = 206;
				exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + size);
			}
		}
		long length = last - first + 1;
		exchange.getResponseHeaders().set("Content-Length", Long.toString(length));
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
		byte[] bytes = new byte[(int) length];
		try (RandomAccessFile file = new RandomAccessFile(object.toFile(), "r")) {
			file.seek(first);
			file.readFully(bytes);
		}
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String etag(Path object) throws IOException {
		return "\"" + Long.toHexString(Files.size(object)) + "-"
				+ Long.toHexString(Files.getLastModifiedTime(object).toMillis()) + "\"";
	}

	private static void sendError(HttpExchange exchange, int status, String code, String message, String requestId)
			throws IOException {
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
				+ message + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>"
				+ exchange.getLocalAddress().getHostString() + "</HostId>\n</Error>\n").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
