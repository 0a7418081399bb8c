/*
 * Checks where LogUtil sends debug lines and throwables. With a portal logger built under a
 * temporary folder, both land in files below the log home and not on the console. With a null
 * logger, the message goes to standard out and the stack trace to standard error. Both tests
 * capture the console through captureConsole, and the first reads the log files back through
 * logsUnder.
 */
package com.esri.arcgis.discovery.logging;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogUtilTest {

	/**
	 * Joins the text of every regular file anywhere below dir, so the test does not depend on log
	 * file names. A read failure is rethrown as a RuntimeException, since the lambda cannot throw
	 * IOException.
	 */
	private static String logsUnder(Path dir) throws IOException {
		try (Stream<Path> files = Files.walk(dir)) {
			return files.filter(Files::isRegularFile).map(file -> {
				try {
					return Files.readString(file);
				} catch (IOException ex) {
					throw new RuntimeException(ex);
				}
			}).collect(Collectors.joining("\n"));
		}
	}

	/**
	 * Swaps System.out and System.err for buffers while the action runs and restores both in
	 * finally. It returns the captured text as {out, err}.
	 */
	private static String[] captureConsole(Runnable action) {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
		ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(outBytes, true));
			System.setErr(new PrintStream(errBytes, true));
			action.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return new String[] { outBytes.toString(), errBytes.toString() };
	}

	@Test
	void debugLinesAndThrowablesReachTheLogUnderTheLogHome(@TempDir Path dir) throws IOException {
		Path logHome = dir.resolve("logs");
		Logger logger = LoggerFactory.getPortalLogger(logHome.toString(), dir.resolve("etc").toString(),
				dir.resolve("stats").toString());
		String[] console = captureConsole(() -> {
			LogUtil.logDebug(logger, "first debug line");
			LogUtil.logThrowable(logger, new IllegalStateException("broken on purpose"));
		});

		String log = logsUnder(logHome);
		assertTrue(log.contains("first debug line"), log);
		assertTrue(log.contains("IllegalStateException") && log.contains("broken on purpose"), log);
		// With a logger present, neither line may reach the console.
		assertFalse(console[0].contains("first debug line"), console[0]);
		assertFalse(console[1].contains("broken on purpose"), console[1]);
	}

	@Test
	void withoutALoggerTheMessageGoesToStandardOutAndTheTraceToStandardError() {
		String[] console = captureConsole(() -> {
			LogUtil.logDebug(null, "console debug line");
			LogUtil.logThrowable(null, new IllegalStateException("console trace"));
		});
		assertTrue(console[0].contains("console debug line"), console[0]);
		assertTrue(console[1].contains("IllegalStateException: console trace"), console[1]);
		// A tab followed by "at " marks a stack frame line, which shows that the whole trace was
		// printed and not just the message.
		assertTrue(console[1].contains("\tat "), console[1]);
	}
}
