package com.esri.arcgis.discovery.logging;

import java.io.File;

public class LoggerFactory {

	public static final String PORTAL_LOG_FILE = "portal.log";

	/**
	 * A logger that writes to {@link #PORTAL_LOG_FILE} in the log home dir, which it creates when
	 * missing. The etc and statistics dirs hold nothing that this logger reads or writes.
	 */
	public static Logger getPortalLogger(String logHomeDir, String etcDir, String statsDir) {
		File home = new File(logHomeDir);
		home.mkdirs();
		return new Logger(new File(home, PORTAL_LOG_FILE));
	}
}
