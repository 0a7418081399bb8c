/*
 * A short tour of the library, run by example/run.sh against the built classes. Each step prints
 * its result.
 */

import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.RequestTarget;
import com.esri.arcgis.discovery.SecurityCredential;
import com.esri.arcgis.discovery.cache.CacheRandomAccessFile;
import com.esri.arcgis.discovery.cache.CacheRandomAccessFileFactory;
import com.esri.arcgis.discovery.logging.LogUtil;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.routers.ArcGISServiceRouter;
import com.esri.arcgis.discovery.routers.EqualOpportunityRouter;
import com.esri.arcgis.discovery.routers.SmallestMailboxRouter;
import com.esri.arcgis.discovery.util.RequestUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class Example {

	/**
	 * A concrete subclass of Request that adds nothing, so the tour can build a request around a
	 * bare RequestTarget.
	 */
	static class TileRequest extends Request {
		private static final long serialVersionUID = 1L;

		TileRequest(RequestTarget target) {
			super(target);
		}
	}

	public static void main(String[] args) throws Exception {
		Path dir = Files.createTempDirectory("example");

		// A file of our own, read back through the factory with the FILE type
		Path file = dir.resolve("tiles.txt");
		// Twenty ASCII characters, so each byte offset equals a character position in the output.
		Files.writeString(file, "0123456789abcdefghij");
		CacheRandomAccessFile reader = new CacheRandomAccessFileFactory(
				CacheRandomAccessFile.CacheRandomAccessFileType.FILE, null).connect(file.toString());
		System.out.println("whole file: " + new String(reader.read(), StandardCharsets.UTF_8));
		// The end is exclusive, so offsets 10 to 15 give the five bytes at 10 through 14, the text
		// abcde.
		System.out.println("bytes 10 to 15: " + new String(reader.read(10, 15), StandardCharsets.UTF_8));
		try (InputStream in = reader.getAsInputStream()) {
			// The try block reads the stream to its end and closes it; the modification time
			// prints in epoch seconds.
			System.out.println("as a stream: " + in.readAllBytes().length + " bytes, length "
					+ reader.getContentLength() + ", last modified " + reader.lastModified() + " s");
		}

		// A request with a credential and env properties
		Request request = new TileRequest(new RequestTarget());
		SecurityCredential credential = new SecurityCredential();
		credential.setUsername("alice");
		credential.setRoles("viewers");
		request.setSecurityCredential(credential);
		request.setEnvProperty("locale", "en");
		request.setEnvProperty("", "dropped");
		System.out.println("request " + request.getRequestID() + " for "
				+ request.getSecurityCredential().toUserInfoString() + ", env " + request.getAllEnvProperties());

		// Two origins
		String[] allowed = { "https://maps.example.com" };
		// The first origin differs from the listed one only in the case of its host; the second
		// has a different host.
		System.out.println("https://MAPS.example.com allowed: " + RequestUtil.isOriginAllowed(allowed, "https://MAPS.example.com"));
		System.out.println("https://other.example.net allowed: " + RequestUtil.isOriginAllowed(allowed, "https://other.example.net"));

		// A few tasks through each router
		ArcGISServiceRouter[] routers = {
				new EqualOpportunityRouter(2, 4, 10, TimeUnit.SECONDS, Executors.defaultThreadFactory(), true),
				new SmallestMailboxRouter(2, 4, 10, TimeUnit.SECONDS, Executors.defaultThreadFactory(), true) };
		// Both routers get the same arguments, so the output differs only in the thread names that
		// the tasks report.
		for (ArcGISServiceRouter router : routers) {
			List<Future<String>> results = new ArrayList<>();
			for (int i = 1; i <= 4; i++) {
				// A fresh copy for each pass, since the lambda may capture only an effectively
				// final local.
				int task = i;
				results.add(router.submit(() -> "task " + task + " on " + Thread.currentThread().getName()));
			}
			// get blocks until each task ends, so lines print in submission order whatever order
			// the tasks finish in.
			for (Future<String> result : results) {
				System.out.println(router.getClass().getSimpleName() + ": " + result.get());
			}
			// Shut down after its results are read. The default thread factory makes non-daemon
			// threads, which would otherwise keep the program running.
			router.shutdown();
		}

		// A debug line and a throwable through the log
		Path logHome = dir.resolve("logs");
		// Creates the logs folder if it is missing; the etc and stats paths are passed, but
		// nothing is made there.
		Logger logger = LoggerFactory.getPortalLogger(logHome.toString(), dir.resolve("etc").toString(),
				dir.resolve("stats").toString());
		LogUtil.logDebug(logger, "example debug line");
		LogUtil.logThrowable(logger, new IllegalStateException("example throwable"));
		// The path is rebuilt here from the same constant the factory uses for the log file name.
		System.out.println("log written to " + logHome.resolve(LoggerFactory.PORTAL_LOG_FILE));
	}
}
