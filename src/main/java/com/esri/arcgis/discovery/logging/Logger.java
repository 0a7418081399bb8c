/*
 * Formats each entry as a timestamp, the level name and the text, and appends it as one line to a
 * single file, opening and closing the file for each entry.
 */
package com.esri.arcgis.discovery.logging;

import com.esri.arcgis.discovery.util.ConcurrentDateFormat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Appends log entries, one line each, to a file.
 */
public class Logger {

	/**
	 * Built once, in Level's declaration order, most severe first.
	 */
	private static final String[] levelNames = levelNames();
	private static final ConcurrentDateFormat dateFormat = new ConcurrentDateFormat();

	private final File logFile;

	Logger(File logFile) {
		this.logFile = logFile;
	}

	public void debug(String message) {
		write(Level.DEBUG, message);
	}

	public void debug(Throwable throwable) {
		StringWriter trace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(trace));
		write(Level.DEBUG, trace.toString());
	}

	/**
	 * The names of the levels that a logger writes.
	 */
	public static String[] c() {
		return levelNames;
	}

	private static String[] levelNames() {
		Level[] levels = Level.values();
		String[] names = new String[levels.length];
		for (int i = 0; i < levels.length; i++) {
			names[i] = levels[i].name();
		}
		return names;
	}

	/**
	 * Synchronized so that entries written through one logger do not interleave. If the file
	 * cannot be opened, the entry goes to standard error without its timestamp.
	 */
	private synchronized void write(Level level, String text) {
		try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true))) {
			out.println(dateFormat.format(new Date()) + " " + level + " " + text);
		} catch (IOException ex) {
			System.err.println(level + " " + text);
		}
	}
}
