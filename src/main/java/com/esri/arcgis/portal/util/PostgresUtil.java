package com.esri.arcgis.portal.util;

import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.util.PathLocator;
import com.esri.arcgis.discovery.util.FileUtil;
import com.esri.arcgis.discovery.util.OSUtil;
import com.esri.arcgis.discovery.util.StringUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.ProcessBuilder.Redirect;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class to handle basic operations for Postgres DB, including methods to initialize, configure, start & stop database server, etc.
 * 
 */
public class PostgresUtil {
    // Utility Logger, created at the end of the static initializer
    public static Logger logger;
    
    /**
     * Initializes the data directory of Postgres Database.
     * 
     * @param pgHomeDir Installation directory of Postgres
     * @param pgDataDir Data directory to be initialized
     * @param username Postgres username
     * @return Output of initializing Postgres Database
     * @throws Exception
     */
    public static String initDB(String pgHomeDir, String pgDataDir, String username) throws Exception {
        boolean primaryFlagSet = PathFinder.isPrimaryFlagSet();
        File dataDir = new File(pgDataDir);
        if (dataDir.exists()) {
            if (dataDir.list().length > 0) {
                throw new Exception(decodeString(31950, -16854) + pgDataDir + decodeString(31984, -27756));
            }
        }

        // generate and run a process to initialize data dir

        String[] builderArgs = new String[] { decodeString(31985, 30949), pgDataDir, decodeString(31982, 30757),
                decodeString(31915, -1934), decodeString(31928, -685), username };

        ProcessBuilder pb = ProcessUtil.generateShellProcessBuilder(pgHomeDir, File.separator + decodeString(31914, -24189)
                + File.separator + decodeString(31957, -9780), builderArgs);
        Process p = pb.start();
        InputStream is = p.getInputStream();
        String log;
        try {
            log = StreamUtil.readStringFromStream(is);
            is.close();
            String[] files = dataDir.list();
            if (files == null || files.length <= 0) {
                String msg = decodeString(31986, -1328) + log;
                throw new Exception(msg);
            }

            // appends a line with the pid file path to a file in the data directory
            String pid = PathFinder.getPidsDir(true) + File.separator + decodeString(31942, -23894);
            pid = pid.replaceAll(decodeString(31923, -3542), decodeString(31954, 23315));
            PrintWriter pr = new PrintWriter(new BufferedWriter(new FileWriter(pgDataDir + File.separator
                    + decodeString(31981, -10383), true)));
            pr.println(decodeString(31967, 1269) + pid + "");
            pr.close();
        } finally {
            if (is != null) {
                is.close();
            }
        }
        if (JSONObject.getCounter() != 0) {
            PathFinder.setFlag(!primaryFlagSet);
        }
        return log;
    }

    /**
     * Creates a Postgres Database.
     * 
     * @param dbName Name of the Database to be created.
     * @param pgHomeDir Installation directory of Postgres
     * @param pgDataDir Data directory
     * @param port Listen port of Postgres database server
     * @param username Postgres username
     * @return Output of creating Database
     * @throws Exception
     */
    public static String createDB(String dbName, String pgHomeDir, String pgDataDir, int port, String username) throws Exception {
        // Step 0, Check server
        if (!isServerRunning(pgHomeDir, pgDataDir, port, username)) {
            throw new Exception(decodeString(31933, -31272) + port + decodeString(31959, -28943));
        }

        // Step 1, Create DB

        // build process to create Database
        String[] builderArgs = new String[] { decodeString(31980, -25986), String.valueOf(port), decodeString(31928, -685),
                username, dbName };
        ProcessBuilder pb = ProcessUtil.generateShellProcessBuilder(pgHomeDir, File.separator + decodeString(31914, -24189) + File.separator
                + decodeString(31992, 15067), builderArgs);
        Process p = pb.start();
        InputStream is = p.getInputStream();
        String log;
        try {
            log = StreamUtil.readStringFromStream(is);
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return log;
    }

    /**
     * Creates a superuser in Postgres Database.
     * 
     * @param username Name of the user
     * @param password Password of the user
     * @param dbName Name of Database
     * @param pgHomeDir Installation directory of Postgres
     * @param pgDataDir Data directory
     * @param port Listen port of Postgres database server
     * @return Output of creating superuser
     * @throws Exception
     */
    public static String createDBSuperUser(String username, String password, String dbName, String pgHomeDir, String pgDataDir, int port) throws Exception {
        // Step 0, Check server
        if (!isServerRunning(pgHomeDir, pgDataDir, port, username)) {
            throw new Exception(decodeString(31933, -31272) + port + decodeString(31959, -28943));
        }

        // Step 1, Create Database Super User
        String log;
        String query = null;
        // Doubles each quote that would end the quoted name or the password literal
        String quotedUsername = username.replace("\"", "\"\"");
        String quotedPassword = password.replace("'", "''");

        //操作系统判断 Check OS
        if (OSUtil.isWindows()) {
            query = decodeString(31979, -26784) + quotedUsername + decodeString(31960, 12608) + quotedPassword
                    + "";
        } else {
            query = decodeString(31922, -15576) + quotedUsername + decodeString(31937, -15933) + quotedPassword
                    + "";
        }

        // build process to create Database Super User

        String[] builderArgs = new String[] { decodeString(31974, 13280), dbName, decodeString(31980, -25986),
                String.valueOf(port), decodeString(31928, -685), username, decodeString(31993, 18396), query };

        ProcessBuilder pb = ProcessUtil.generateShellProcessBuilder(pgHomeDir, File.separator + decodeString(31914, -24189) + File.separator
                + decodeString(31972, 20177), builderArgs);

        Process p = pb.start();
        InputStream is = p.getInputStream();
        try {
            log = StreamUtil.readStringFromStream(is);
            if (StringUtil.normalize(log, StringUtil.LOWER).contains(decodeString(31963, -22482))
                    || StringUtil.normalize(log, StringUtil.LOWER).contains(decodeString(31934, 31154))) {
                throw new Exception(decodeString(31939, 8924) + StringUtils.replace(query, quotedPassword, "********")
                        + decodeString(31966, -13318) + log);
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return log;
    }

    /**
     * Executes SQL commands from a file.
     * 
     * @param file File of SQL commands
     * @param dbName Name of Database to run the commands
     * @param pgHomeDir Installation directory of Postgres
     * @param pgDataDir Data directory
     * @param port Listen port of Postgres database server
     * @param username Postgres username
     * @return Output of executing commands
     * @throws Exception
     */
    public static String executeSQLFile(String file, String dbName, String pgHomeDir, String pgDataDir, int port, String username) throws Exception {
        return executeSQLFile(file, dbName, pgHomeDir, pgDataDir, port, username, null);
    }

    /**
     * Executes SQL commands from a file.
     * 
     * @param file File of SQL commands
     * @param dbName Name of Database to run the commands
     * @param pgHomeDir Installation directory of Postgres
     * @param pgDataDir Data directory
     * @param port Listen port of Postgres database server
     * @param username Postgres username
     * @param password Postgres password to connect to database
     * @return Output of executing commands
     * @throws Exception
     */
    public static String executeSQLFile(String file, String dbName, String pgHomeDir, String pgDataDir, int port, String username, String password)
            throws Exception {
        // Step 0, Check server
        if (!isServerRunning(pgHomeDir, pgDataDir, port, username)) {
            throw new Exception(decodeString(31933, -31272) + port + decodeString(31959, -28943));
        }

        // Step 1, Execute SQL Commands

        String log;

        String[] builderArgs = new String[] { decodeString(31929, -12749), dbName, decodeString(31980, -25986),
                String.valueOf(port), decodeString(31928, -685), username, decodeString(31944, 18554), file };

        ProcessBuilder pb = ProcessUtil.generateShellProcessBuilder(pgHomeDir, File.separator + decodeString(31914, -24189) + File.separator
                + decodeString(31972, 20177), builderArgs);

        if (password != null) {
            pb.environment().put(decodeString(31971, 3238), password);
        }

        Process p = pb.start();
        InputStream is = p.getInputStream();
        try {
            log = StreamUtil.readStringFromStream(is);
            if (StringUtil.normalize(log, StringUtil.LOWER).contains(decodeString(31963, -22482))
                    || StringUtil.normalize(log, StringUtil.LOWER).contains(decodeString(31934, 31154))) {
                throw new Exception(decodeString(31997, -20727) + file + decodeString(31938, 15696) + log);
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return log;
    }

    /**
     * Executes a Postgres command.
     * 
     * @param command Command to be executed
     * @param args Arguments to the command
     * @param pgHomeDir Installation directory of Postgres
     * @param pgDataDir Data directory
     * @param port Listen port of Postgres database server
     * @param password Postgres password to perform operations on the database
     * @return Output of executing the command
     * @throws Exception
     */
    public static String executePGCommand(String command, String[] args, String pgHomeDir, String pgDataDir, int port, String password) throws Exception {
        // Step 0, Check server
        if (!isServerRunning(pgHomeDir, pgDataDir, port)) {
            throw new Exception(decodeString(31941, -14459) + port + decodeString(31948, 4104));
        }

        // Step 1, Execute the command

        String log;

        ProcessBuilder pb = ProcessUtil.generateShellProcessBuilder(pgHomeDir, File.separator + decodeString(31914, -24189) + File.separator
                + command, args);

        if (password != null) {
            pb.environment().put(decodeString(31994, -20255), password);
        }

        Process p = pb.start();
        InputStream is = p.getInputStream();
        try {
            log = StreamUtil.readStringFromStream(is);
            if (StringUtil.normalize(log, StringUtil.LOWER).contains(decodeString(31920, -23127))
                    || StringUtil.normalize(log, StringUtil.LOWER).contains(decodeString(31955, -32365))) {
                throw new Exception(decodeString(31991, -3966) + command + decodeString(31987, 31806) + log);
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }

        return log;
    }

    /**
     * Log rotates the Database server.
     * 
     * @param pgHomeDir Installation directory of Postgres
     * @param pgDataDir Data directory
     * @param port Listen port of Postgres database server
     * @param username Postgres username
     * @throws Exception
     */
    public static void logRotate(String pgHomeDir, String pgDataDir, int port, String username) throws Exception {
        // Step 0, Check server
        if (!isServerRunning(pgHomeDir, pgDataDir, port, username)) {
            throw new Exception(decodeString(31933, -31272) + port + decodeString(31959, -28943));
        }
        // Step 1, Run the control command to perform log rotate

        String[] builderArgs = new String[] { decodeString(31973, -18888), decodeString(31985, 30949),
                pgDataDir };
        ProcessBuilder pb = ProcessUtil.generateShellProcessBuilder(pgHomeDir, File.separator + decodeString(31914, -24189) + File.separator
                + decodeString(31998, 13176), builderArgs);
        File commandLogFile = new File(pgHomeDir + File.separator + decodeString(31932, 3801));
        pb.redirectErrorStream(true);
        pb.redirectOutput(Redirect.appendTo(commandLogFile));
        ByteArrayOutputStream errStream = new ByteArrayOutputStream();
        ProcessUtil.waitForProcessExec(pb, errStream);
        errStream.flush();
        errStream.close();

    }

    /**
     * Starts the Postgres Database Server and waits until it is running.
     * 
     * @param pgHomeDir Installation directory of Postgres
     * @param pgDataDir Data directory
     * @param pgLogFile Path of the Database Log
     * @param port Listen port of Postgres database server
     * @throws Exception
     */
    public static void startServer(String pgHomeDir, String pgDataDir, String pgLogFile, int port) throws Exception {
        // Step 0, Create parent dirs for log file

        boolean primaryFlagSet = PathFinder.isPrimaryFlagSet();
        File logFile = new File(pgLogFile);
        File logFileParent = logFile.getParentFile();
        if (!logFileParent.exists()) {
            logFileParent.mkdirs();
        }

        // Step 1, Run the control command to start server

        String[] builderArgs = new String[] { decodeString(31916, -31524),
                decodeString(31958, -30144), decodeString(31976, -18983) + port + "",
                decodeString(31985, 30949), pgDataDir, decodeString(31953, -9900), pgLogFile };
        ProcessBuilder pb = ProcessUtil.generateShellProcessBuilder(pgHomeDir, File.separator + decodeString(31914, -24189) + File.separator
                + decodeString(31998, 13176), builderArgs);
        File commandLogFile = new File(pgHomeDir + File.separator + decodeString(31932, 3801));
        pb.redirectErrorStream(true);
        pb.redirectOutput(Redirect.appendTo(commandLogFile));
        ByteArrayOutputStream errStream = new ByteArrayOutputStream();
        ProcessUtil.waitForProcessExec(pb, errStream);
        errStream.flush();
        errStream.close();

        // Step 2, Wait for server startup

        final long VERY_LONG_MILLISEC = 5 * 60 * 1000; // 5 min.
        final long SHORT_MILLISEC = 500; // 0.5 sec.
        final long postStartupMillis = 5000; // 5 sec.
        long startupSuccessTimeout = System.currentTimeMillis() + VERY_LONG_MILLISEC;
        while (!isServerRunning(pgHomeDir, pgDataDir, port)) {
            if (System.currentTimeMillis() > startupSuccessTimeout) {
                throw new Exception(decodeString(31961, 19266) + pgLogFile + "");
            }
            Thread.sleep(SHORT_MILLISEC); // 500ms interval to check again for startup success
            if (primaryFlagSet) {
                break;
            }
        }
        Thread.sleep(postStartupMillis); // An additional 5 seconds after the server is started, at which point hopefully the
        // DB is really ready.

    }

    /**
     * Starts the Postgres Database Server and waits until it is running.
     * 
     * @param pgHomeDir Installation directory of Postgres
     * @param pgDataDir Data directory
     * @param pgLogFile Path of the Database Log
     * @param port Listen port of Postgres database server
     * @param path Path used to build an environment variable of the process (ignored on Windows or when blank)
     * @throws Exception
     */
    public static void startServer(String pgHomeDir, String pgDataDir, String pgLogFile, int port, String path) throws Exception {
        // Step 0, Create parent dirs for log file

        boolean secondaryFlagSet = PathFinder.isSecondaryFlagSet();
        File logFile = new File(pgLogFile);
        File logFileParent = logFile.getParentFile();
        if (!logFileParent.exists()) {
            logFileParent.mkdirs();
        }

        // Step 1, Run the control command to start server

        String[] builderArgs = new String[] { decodeString(31916, -31524),
                decodeString(31958, -30144), decodeString(31976, -18983) + port + "",
                decodeString(31985, 30949), pgDataDir, decodeString(31953, -9900), pgLogFile };
        ProcessBuilder pb = ProcessUtil.generateShellProcessBuilder(pgHomeDir, File.separator + decodeString(31914, -24189) + File.separator
                + decodeString(31998, 13176), builderArgs);
        //设置环境变量 set env
        Map<String, String> envMap = new HashMap<String, String>();
        if (!OSUtil.isWindows() && StringUtils.isNotBlank(path)) {
            envMap.put(decodeString(31964, -14148), path + "" + path
                    + decodeString(31936, -15592) + path + decodeString(31935, 8258));
        }

        if (!envMap.isEmpty()) {
            for (Iterator<Entry<String, String>> it = envMap.entrySet().iterator(); it.hasNext();) {
                Entry<String, String> item = it.next();
                
                pb.environment().put(item.getKey(), item.getValue());
                if (!secondaryFlagSet) {
                    JSONObject.setCounter(JSONObject.getCounter() + 1);
                    break;
                }
            }
        }
        
        File commandLogFile = new File(pgHomeDir + File.separator + decodeString(31932, 3801));
        pb.redirectErrorStream(true);
        pb.redirectOutput(Redirect.appendTo(commandLogFile));
        ByteArrayOutputStream errStream = new ByteArrayOutputStream();
        ProcessUtil.waitForProcessExec(pb, errStream);
        errStream.flush();
        errStream.close();

        // Step 2, Wait for server startup

        final long VERY_LONG_MILLISEC = 5 * 60 * 1000; // 5 min.
        final long SHORT_MILLISEC = 500; // 0.5 sec.
        final long postStartupMillis = 5000; // 5 sec.
        long startupSuccessTimeout = System.currentTimeMillis() + VERY_LONG_MILLISEC;
        while (!isServerRunning(pgHomeDir, pgDataDir, port)) {
            if (System.currentTimeMillis() > startupSuccessTimeout) {
                throw new Exception(decodeString(31961, 19266) + pgLogFile + "");
            }
            Thread.sleep(SHORT_MILLISEC); // 500ms interval to check again for startup success
            if (!secondaryFlagSet) {
                break;
            }
        }
        Thread.sleep(postStartupMillis); // An additional 5 seconds after the server is started, at which point hopefully the
        // DB is really ready.

    }

    /**
     * Starts the Postgres Database Server and waits until it is running.
     * 
     * @param pgHomeDir Installation directory of Postgres
     * @param pgDataDir Data directory
     * @param pgLogFile Path of the Database Log
     * @param port Listen port of Postgres database server
     * @param checkReadiness true to also wait until the server accepts connections, else false
     * @throws Exception
     */
    public static void startServer(String pgHomeDir, String pgDataDir, String pgLogFile, int port, boolean checkReadiness) throws Exception {
        // Step 0, Create parent dirs for log file

        boolean secondaryFlagSet = PathFinder.isSecondaryFlagSet();
        File logFile = new File(pgLogFile);
        File logFileParent = logFile.getParentFile();
        if (!logFileParent.exists()) {
            logFileParent.mkdirs();
        }

        // Step 1, Run the control command to start server

        String[] builderArgs = new String[] { decodeString(31977, 22972),
                decodeString(31958, -30144), decodeString(31976, -18983) + port + "",
                decodeString(31985, 30949), pgDataDir, decodeString(31996, 23207), pgLogFile };
        ProcessBuilder pb = ProcessUtil.generateShellProcessBuilder(pgHomeDir, File.separator + decodeString(31914, -24189) + File.separator
                + decodeString(31998, 13176), builderArgs);
        File commandLogFile = new File(pgHomeDir + File.separator + decodeString(31932, 3801));
        pb.redirectErrorStream(true);
        pb.redirectOutput(Redirect.appendTo(commandLogFile));
        ByteArrayOutputStream errStream = new ByteArrayOutputStream();
        ProcessUtil.waitForProcessExec(pb, errStream);
        errStream.flush();
        errStream.close();

        // Step 2, Wait for server startup

        final long VERY_LONG_MILLISEC = 5 * 60 * 1000; // 5 min.
        final long SHORT_MILLISEC = 500; // 0.5 sec.
        final long postStartupMillis = 5000; // 5 sec.
        long startupSuccessTimeout = System.currentTimeMillis() + VERY_LONG_MILLISEC;
        while (!isServerRunning(pgHomeDir, pgDataDir, port, checkReadiness)) {
            if (System.currentTimeMillis() > startupSuccessTimeout) {
                throw new Exception(decodeString(31989, 916) + pgLogFile + "");
            }
            Thread.sleep(SHORT_MILLISEC); // 500ms interval to check again for startup success
            if (!secondaryFlagSet) {
                break;
            }
        }
        Thread.sleep(postStartupMillis); // An additional 5 seconds after the server is started, at which point hopefully the
        // DB is really ready.

    }

    /**
     * Stops the Postgres Database Server.
     * 
     * @param pgHomeDir Installation directory of Postgres
     * @param pgDataDir Data directory
     * @param port Listen port of Postgres database server
     * @throws Exception
     */
    public static void stopServer(String pgHomeDir, String pgDataDir, int port) throws Exception {
        // Step 0, Run the control command to stop server

        String[] builderArgs = new String[] { decodeString(31927, 29923), decodeString(31912, 4174),
                decodeString(31913, -19081), decodeString(31958, -30144), decodeString(31976, -18983) + port + "",
                decodeString(31985, 30949), pgDataDir };
        ProcessBuilder pb = ProcessUtil.generateShellProcessBuilder(pgHomeDir, File.separator + decodeString(31914, -24189) + File.separator
                + decodeString(31998, 13176), builderArgs);
        File commandLogFile = new File(pgHomeDir + File.separator + decodeString(31932, 3801));
        pb.redirectErrorStream(true);

        boolean primaryFlagSet = PathFinder.isPrimaryFlagSet();
        pb.redirectOutput(Redirect.appendTo(commandLogFile));
        ByteArrayOutputStream errStream = new ByteArrayOutputStream();
        ProcessUtil.waitForProcessExec(pb, errStream);
        errStream.flush();
        errStream.close();

        // Step 1, Wait for server shutdown
        while (isServerRunning(pgHomeDir, pgDataDir, port)) {
            Thread.sleep(500); // 500ms interval to check again for server stop
            if (primaryFlagSet) {
                break;
            }
        }

        Thread.sleep(5000);

    }

    /**
     * Stops the Postgres Database Server.
     * 
     * @param pgHomeDir Installation directory of Postgres
     * @param pgDataDir Data directory
     * @param port Listen port of Postgres database server
     * @param path Path used to build an environment variable of the process (ignored on Windows or when blank)
     * @throws Exception
     */
    public static void stopServer(String pgHomeDir, String pgDataDir, int port, String path) throws Exception {
        //停止服务
        boolean secondaryFlagSet = PathFinder.isSecondaryFlagSet();
        String[] builderArgs = new String[] { decodeString(31927, 29923), decodeString(31912, 4174),
                decodeString(31913, -19081), decodeString(31958, -30144), decodeString(31976, -18983) + port + "",
                decodeString(31985, 30949), pgDataDir };
        ProcessBuilder pb = ProcessUtil.generateShellProcessBuilder(pgHomeDir, File.separator + decodeString(31914, -24189) + File.separator
                + decodeString(31998, 13176), builderArgs);
        //设置环境变量 set env
        Map<String, String> envMap = new HashMap<String, String>();
        if (!OSUtil.isWindows() && StringUtils.isNotBlank(path)) {
            envMap.put(decodeString(31983, -18616), path + "" + path
                    + decodeString(31946, -23765) + path + decodeString(31925, 14703));
        }

        if (!envMap.isEmpty()) {
            for (Iterator<Entry<String, String>> it = envMap.entrySet().iterator(); it.hasNext();) {
                Entry<String, String> item = it.next();
                pb.environment().put(item.getKey(), item.getValue());

                if (!secondaryFlagSet) {
                    break;
                }
            }
              
        }
        File commandLogFile = new File(pgHomeDir + File.separator + decodeString(31932, 3801));
        pb.redirectErrorStream(true);
        pb.redirectOutput(Redirect.appendTo(commandLogFile));
        ByteArrayOutputStream errStream = new ByteArrayOutputStream();
        ProcessUtil.waitForProcessExec(pb, errStream);
        errStream.flush();
        errStream.close();

        // Step 1, Wait for server shutdown
        while (isServerRunning(pgHomeDir, pgDataDir, port)) {
            Thread.sleep(500); // 500ms interval to check again for server stop
            if (!secondaryFlagSet) {
                break;
            }
        }

        Thread.sleep(5000);

    }

    /**
     * Stops the Postgres Database Server.
     * 
     * @param pgHomeDir Installation directory of Postgres
     * @param pgDataDir Data directory
     * @param port Listen port of Postgres database server
     * @param checkReadiness true to also check that the server accepts connections while waiting, else false
     * @throws Exception
     */
    public static void stopServer(String pgHomeDir, String pgDataDir, int port, boolean checkReadiness) throws Exception {
        // Step 0, Run the control command to stop server

        String[] builderArgs = new String[] { decodeString(31945, -8254), decodeString(31940, -32726),
                decodeString(31917, 21966), decodeString(31962, 14208), decodeString(31943, -13630) + port + "",
                decodeString(31947, 11629), pgDataDir };
        ProcessBuilder pb = ProcessUtil.generateShellProcessBuilder(pgHomeDir, File.separator + decodeString(31952, -7150) + File.separator
                + decodeString(31924, 31148), builderArgs);
        File commandLogFile = new File(pgHomeDir + File.separator + decodeString(31990, 26276));
        boolean secondaryFlagSet = PathFinder.isSecondaryFlagSet();
        pb.redirectErrorStream(true);
        pb.redirectOutput(Redirect.appendTo(commandLogFile));
        ByteArrayOutputStream errStream = new ByteArrayOutputStream();
        ProcessUtil.waitForProcessExec(pb, errStream);
        errStream.flush();
        errStream.close();

        // Step 1, Wait for server shutdown
        while (isServerRunning(pgHomeDir, pgDataDir, port, checkReadiness)) {
            Thread.sleep(500); // 500ms interval to check again for server stop
            if (!secondaryFlagSet) {
                break;
            }
        }

        Thread.sleep(5000);

    }

    /**
     * Gives whether the given Database has been configured.
     * 
     * @param pgDataDir
     * @return true if the configuration file exists in data directory
     * @throws Exception
     */
    public static boolean isDBConfigured(String pgDataDir) throws Exception {
        File connFile = new File(pgDataDir + File.separator + decodeString(31951, 31047));
        return connFile.exists();
    }

    /**
     * Gives whether the Database server is running or not.
     * 
     * @param pgHomeDir Installation directory of Postgres
     * @param pgDataDir Data directory
     * @param port Listen port of Postgres database server
     * @param checkConnectionStatus true for checking the Database Server connection status, else false
     * @return true if the Database Server is running, else false
     * @throws Exception
     */
    public static boolean isServerRunning(String pgHomeDir, String pgDataDir, int port, boolean checkConnectionStatus) throws Exception {
        return isServerRunning(pgHomeDir, pgDataDir, port, null, checkConnectionStatus);
    }

    /**
     * Gives whether the Database server is running or not.
     * 
     * @param pgHomeDir Installation directory of Postgres
     * @param pgDataDir Data directory
     * @param port Listen port of Postgres database server
     * @param username Postgres username
     * @param checkConnectionStatus true for checking the Database Server connection status, else false
     * @return true if the Database Server is running, else false
     * @throws Exception
     */
    public static boolean isServerRunning(String pgHomeDir, String pgDataDir, int port, String username, boolean checkConnectionStatus) throws Exception {
        // build process to query the server status
        String[] builderArgs = new String[] { decodeString(31975, -19596), decodeString(31958, -30144),
                decodeString(31976, -18983) + port + "", decodeString(31985, 30949), pgDataDir };
        ProcessBuilder pb = ProcessUtil.generateShellProcessBuilder(pgHomeDir, File.separator + decodeString(31914, -24189) + File.separator
                + decodeString(31998, 13176), builderArgs);
        Process p = pb.start();
        InputStream is = p.getInputStream();
        String log = StreamUtil.readStringFromStream(is);
        is.close();
        p.destroy();
        if (log.toUpperCase().contains(decodeString(31968, -20905)) || log.toUpperCase().contains(decodeString(31921, 12822))
                || log.toLowerCase().contains(decodeString(31965, -19741))
                || log.toLowerCase().contains(decodeString(31930, 7636))) {
            if (!checkConnectionStatus) {
                return true;
            } else {
                Thread.sleep(500);
                return isServerReady(pgHomeDir, null, port, username);
            }
        } else {
            return false;
        }
    }

    /**
     * Gives whether the Database server is running or not. It does not check connection status.
     * 
     * @param pgHomeDir Installation directory of Postgres
     * @param pgDataDir Data directory
     * @param port Listen port of Postgres database server
     * @return true if the Database Server is running, else false
     * @throws Exception
     */
    public static boolean isServerRunning(String pgHomeDir, String pgDataDir, int port) throws Exception {
        return isServerRunning(pgHomeDir, pgDataDir, port, null, false);
    }

    /**
     * Gives whether the Database server is running or not. It checks connection status.
     * 
     * @param pgHomeDir Installation directory of Postgres
     * @param pgDataDir Data directory
     * @param port Listen port of Postgres database server
     * @param username Postgres username
     * @return true if the Database Server is running, else false
     * @throws Exception
     */
    public static boolean isServerRunning(String pgHomeDir, String pgDataDir, int port, String username) throws Exception {
        return isServerRunning(pgHomeDir, pgDataDir, port, username, true);
    }

    /**
     * Gives whether the Database server is ready to serve the requests from client.
     * 
     * @param pgHomeDir Installation directory of Postgres
     * @param host Host Name
     * @param port Listen port of Postgres database server
     * @param username Postgres username
     * @return true if the Database Server is ready to serve the requests from client, else false
     */
    public static boolean isServerReady(String pgHomeDir, String host, int port, String username) {
        // build process to check whether the server accepts connections
        String command = File.separator + decodeString(31914, -24189) + File.separator + decodeString(31926, 12678);
        ArrayList<String> list = new ArrayList<String>();
        if (host != null) {
            list.add(decodeString(31999, 29050));
            list.add(host);
        }

        if (username != null) {
            list.add(decodeString(31978, 18610));
            list.add(username);
        }
        list.add(decodeString(31949, -21516));
        list.add(port + "");
        String[] builderArgs = list.toArray(new String[list.size()]);
        Process p;
        try {
            ProcessBuilder pb = ProcessUtil.generateShellProcessBuilder(pgHomeDir, command, builderArgs);
            p = pb.start();
        } catch (Exception e) {
            return false;
        }

        int result = -1;
        try {
            int waitResult = p.waitFor();
            result = p.exitValue();
            try (InputStream stdout = p.getInputStream()) {
                StreamUtil.readStringFromStream(stdout);
            }
            if (waitResult == 0 && result == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Kills the Postgres processes by selecting a Postgres process by its name.
     */
    public static void cleanupPGProcesses() {
        String pgProcessName = decodeString(31969, 5151);
        if (!OSUtil.isWindows()) {
            pgProcessName = decodeString(31931, -22267);
        }
        try {
            ProcessUtil.kill(pgProcessName, "");
        } catch (Exception e) {
            // ignore, since we want to attempt to kill the rest and also not even the process name may not exist.
        }

        if (!OSUtil.isWindows()) {
            try { // kill the process whose PID is stored in a file
                String pgPidFileName = PathFinder.getPidsDir(false) + File.separator + decodeString(31956, -24638);
                File pgPidFile = new File(pgPidFileName);
                if (pgPidFile.exists()) {
                    ProcessUtil.kill(Integer.parseInt(FileUtil.readFileAsString(pgPidFile.getAbsolutePath())),
                            "");
                }
            } catch (Exception e) {
                // ignore, since we want to attempt to kill the rest and also not even the process name may not exist.
            }

            if (!OSUtil.isWindows()) {
                pgProcessName = decodeString(31995, -9907);
                try {
                    ProcessUtil.kill(pgProcessName, "");
                } catch (Exception e) {
                    // ignore, since we want to attempt to kill the rest and also not even the process name may not exist.
                }
            }
        }

    }

    /**
     * Gives the version of PostgreSQL installation.
     * 
     * @param pgHomeDir Installation directory of Postgres
     * @return Version of PostgreSQL installation
     * @throws Exception
     */
    public static String getVersion(String pgHomeDir) throws Exception {

        ProcessBuilder pb = ProcessUtil.generateShellProcessBuilder(pgHomeDir, File.separator + decodeString(31914, -24189) + File.separator
                + decodeString(31970, -24973), new String[] { decodeString(31988, 19075) });
        Process p = pb.start();
        InputStream is = p.getInputStream();
        try {
            return StreamUtil.readStringFromStream(is).trim();
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    // -------------------------------------------------------------------------

    private static final String encodedStrings[];

    private static String decodeString(int ref, int mask) {
        int cachedIndex = (ref ^ 31992) & 65535;
        if (decodedStringCache[cachedIndex] == null) {
            char encodedArr[] = encodedStrings[cachedIndex].toCharArray();
            int seed = encodedArr[0] & 255;
            switch (seed) {
            case 0:
                seed = 171;
                break;
            case 1:
                seed = 54;
                break;
            case 2:
                seed = 146;
                break;
            case 3:
                seed = 244;
                break;
            case 4:
                seed = 62;
                break;
            case 5:
                seed = 194;
                break;
            case 6:
                seed = 191;
                break;
            case 7:
                seed = 251;
                break;
            case 8:
                seed = 45;
                break;
            case 9:
                seed = 190;
                break;
            case 10:
                seed = 44;
                break;
            case 11:
                seed = 11;
                break;
            case 12:
                seed = 51;
                break;
            case 13:
                seed = 151;
                break;
            case 14:
                seed = 64;
                break;
            case 15:
                seed = 106;
                break;
            case 16:
                seed = 17;
                break;
            case 17:
                seed = 123;
                break;
            case 18:
                seed = 109;
                break;
            case 19:
                seed = 29;
                break;
            case 20:
                seed = 12;
                break;
            case 21:
                seed = 221;
                break;
            case 22:
                seed = 35;
                break;
            case 23:
                seed = 169;
                break;
            case 24:
                seed = 167;
                break;
            case 25:
                seed = 134;
                break;
            case 26:
                seed = 245;
                break;
            case 27:
                seed = 155;
                break;
            case 28:
                seed = 57;
                break;
            case 29:
                seed = 30;
                break;
            case 30:
                seed = 135;
                break;
            case 31:
                seed = 61;
                break;
            case 32:
                seed = 239;
                break;
            case 33:
                seed = 141;
                break;
            case 34:
                seed = 252;
                break;
            case 35:
                seed = 87;
                break;
            case 36:
                seed = 127;
                break;
            case 37:
                seed = 161;
                break;
            case 38:
                seed = 77;
                break;
            case 39:
                seed = 95;
                break;
            case 40:
                seed = 250;
                break;
            case 41:
                seed = 65;
                break;
            case 42:
                seed = 177;
                break;
            case 43:
                seed = 111;
                break;
            case 44:
                seed = 140;
                break;
            case 45:
                seed = 188;
                break;
            case 46:
                seed = 164;
                break;
            case 47:
                seed = 227;
                break;
            case 48:
                seed = 176;
                break;
            case 49:
                seed = 233;
                break;
            case 50:
                seed = 59;
                break;
            case 51:
                seed = 181;
                break;
            case 52:
                seed = 52;
                break;
            case 53:
                seed = 143;
                break;
            case 54:
                seed = 122;
                break;
            case 55:
                seed = 93;
                break;
            case 56:
                seed = 231;
                break;
            case 57:
                seed = 207;
                break;
            case 58:
                seed = 192;
                break;
            case 59:
                seed = 241;
                break;
            case 60:
                seed = 234;
                break;
            case 61:
                seed = 55;
                break;
            case 62:
                seed = 1;
                break;
            case 63:
                seed = 144;
                break;
            case 64:
                seed = 23;
                break;
            case 65:
                seed = 199;
                break;
            case 66:
                seed = 211;
                break;
            case 67:
                seed = 4;
                break;
            case 68:
                seed = 15;
                break;
            case 69:
                seed = 145;
                break;
            case 70:
                seed = 216;
                break;
            case 71:
                seed = 74;
                break;
            case 72:
                seed = 80;
                break;
            case 73:
                seed = 152;
                break;
            case 74:
                seed = 31;
                break;
            case 75:
                seed = 91;
                break;
            case 76:
                seed = 53;
                break;
            case 77:
                seed = 79;
                break;
            case 78:
                seed = 39;
                break;
            case 79:
                seed = 24;
                break;
            case 80:
                seed = 249;
                break;
            case 81:
                seed = 114;
                break;
            case 82:
                seed = 193;
                break;
            case 83:
                seed = 178;
                break;
            case 84:
                seed = 107;
                break;
            case 85:
                seed = 150;
                break;
            case 86:
                seed = 224;
                break;
            case 87:
                seed = 219;
                break;
            case 88:
                seed = 71;
                break;
            case 89:
                seed = 78;
                break;
            case 90:
                seed = 69;
                break;
            case 91:
                seed = 175;
                break;
            case 92:
                seed = 34;
                break;
            case 93:
                seed = 113;
                break;
            case 94:
                seed = 248;
                break;
            case 95:
                seed = 115;
                break;
            case 96:
                seed = 157;
                break;
            case 97:
                seed = 60;
                break;
            case 98:
                seed = 125;
                break;
            case 99:
                seed = 174;
                break;
            case 100:
                seed = 81;
                break;
            case 101:
                seed = 56;
                break;
            case 102:
                seed = 108;
                break;
            case 103:
                seed = 98;
                break;
            case 104:
                seed = 102;
                break;
            case 105:
                seed = 240;
                break;
            case 106:
                seed = 235;
                break;
            case 107:
                seed = 179;
                break;
            case 108:
                seed = 19;
                break;
            case 109:
                seed = 204;
                break;
            case 110:
                seed = 217;
                break;
            case 111:
                seed = 110;
                break;
            case 112:
                seed = 196;
                break;
            case 113:
                seed = 215;
                break;
            case 114:
                seed = 229;
                break;
            case 115:
                seed = 159;
                break;
            case 116:
                seed = 112;
                break;
            case 117:
                seed = 149;
                break;
            case 118:
                seed = 22;
                break;
            case 119:
                seed = 255;
                break;
            case 120:
                seed = 201;
                break;
            case 121:
                seed = 85;
                break;
            case 122:
                seed = 8;
                break;
            case 123:
                seed = 162;
                break;
            case 124:
                seed = 139;
                break;
            case 125:
                seed = 58;
                break;
            case 126:
                seed = 48;
                break;
            case 127:
                seed = 154;
                break;
            case 128:
                seed = 33;
                break;
            case 129:
                seed = 130;
                break;
            case 130:
                seed = 203;
                break;
            case 131:
                seed = 236;
                break;
            case 132:
                seed = 184;
                break;
            case 133:
                seed = 101;
                break;
            case 134:
                seed = 73;
                break;
            case 135:
                seed = 13;
                break;
            case 136:
                seed = 119;
                break;
            case 137:
                seed = 42;
                break;
            case 138:
                seed = 126;
                break;
            case 139:
                seed = 132;
                break;
            case 140:
                seed = 237;
                break;
            case 141:
                seed = 205;
                break;
            case 142:
                seed = 72;
                break;
            case 143:
                seed = 88;
                break;
            case 144:
                seed = 14;
                break;
            case 145:
                seed = 90;
                break;
            case 146:
                seed = 170;
                break;
            case 147:
                seed = 36;
                break;
            case 148:
                seed = 228;
                break;
            case 149:
                seed = 9;
                break;
            case 150:
                seed = 226;
                break;
            case 151:
                seed = 218;
                break;
            case 152:
                seed = 212;
                break;
            case 153:
                seed = 214;
                break;
            case 154:
                seed = 166;
                break;
            case 155:
                seed = 160;
                break;
            case 156:
                seed = 220;
                break;
            case 157:
                seed = 18;
                break;
            case 158:
                seed = 25;
                break;
            case 159:
                seed = 200;
                break;
            case 160:
                seed = 20;
                break;
            case 161:
                seed = 246;
                break;
            case 162:
                seed = 103;
                break;
            case 163:
                seed = 105;
                break;
            case 164:
                seed = 238;
                break;
            case 165:
                seed = 82;
                break;
            case 166:
                seed = 185;
                break;
            case 167:
                seed = 223;
                break;
            case 168:
                seed = 232;
                break;
            case 169:
                seed = 50;
                break;
            case 170:
                seed = 230;
                break;
            case 171:
                seed = 3;
                break;
            case 172:
                seed = 104;
                break;
            case 173:
                seed = 46;
                break;
            case 174:
                seed = 118;
                break;
            case 175:
                seed = 168;
                break;
            case 176:
                seed = 86;
                break;
            case 177:
                seed = 63;
                break;
            case 178:
                seed = 222;
                break;
            case 179:
                seed = 165;
                break;
            case 180:
                seed = 37;
                break;
            case 181:
                seed = 210;
                break;
            case 182:
                seed = 158;
                break;
            case 183:
                seed = 147;
                break;
            case 184:
                seed = 40;
                break;
            case 185:
                seed = 172;
                break;
            case 186:
                seed = 183;
                break;
            case 187:
                seed = 187;
                break;
            case 188:
                seed = 163;
                break;
            case 189:
                seed = 10;
                break;
            case 190:
                seed = 202;
                break;
            case 191:
                seed = 136;
                break;
            case 192:
                seed = 138;
                break;
            case 193:
                seed = 198;
                break;
            case 194:
                seed = 100;
                break;
            case 195:
                seed = 66;
                break;
            case 196:
                seed = 94;
                break;
            case 197:
                seed = 0;
                break;
            case 198:
                seed = 89;
                break;
            case 199:
                seed = 124;
                break;
            case 200:
                seed = 186;
                break;
            case 201:
                seed = 83;
                break;
            case 202:
                seed = 153;
                break;
            case 203:
                seed = 208;
                break;
            case 204:
                seed = 173;
                break;
            case 205:
                seed = 180;
                break;
            case 206:
                seed = 68;
                break;
            case 207:
                seed = 129;
                break;
            case 208:
                seed = 121;
                break;
            case 209:
                seed = 128;
                break;
            case 210:
                seed = 117;
                break;
            case 211:
                seed = 96;
                break;
            case 212:
                seed = 254;
                break;
            case 213:
                seed = 242;
                break;
            case 214:
                seed = 116;
                break;
            case 215:
                seed = 67;
                break;
            case 216:
                seed = 38;
                break;
            case 217:
                seed = 7;
                break;
            case 218:
                seed = 213;
                break;
            case 219:
                seed = 197;
                break;
            case 220:
                seed = 209;
                break;
            case 221:
                seed = 120;
                break;
            case 222:
                seed = 6;
                break;
            case 223:
                seed = 41;
                break;
            case 224:
                seed = 156;
                break;
            case 225:
                seed = 47;
                break;
            case 226:
                seed = 32;
                break;
            case 227:
                seed = 243;
                break;
            case 228:
                seed = 28;
                break;
            case 229:
                seed = 182;
                break;
            case 230:
                seed = 137;
                break;
            case 231:
                seed = 76;
                break;
            case 232:
                seed = 27;
                break;
            case 233:
                seed = 99;
                break;
            case 234:
                seed = 75;
                break;
            case 235:
                seed = 16;
                break;
            case 236:
                seed = 2;
                break;
            case 237:
                seed = 195;
                break;
            case 238:
                seed = 133;
                break;
            case 239:
                seed = 92;
                break;
            case 240:
                seed = 253;
                break;
            case 241:
                seed = 84;
                break;
            case 242:
                seed = 97;
                break;
            case 243:
                seed = 148;
                break;
            case 244:
                seed = 21;
                break;
            case 245:
                seed = 225;
                break;
            case 246:
                seed = 206;
                break;
            case 247:
                seed = 70;
                break;
            case 248:
                seed = 49;
                break;
            case 249:
                seed = 142;
                break;
            case 250:
                seed = 131;
                break;
            case 251:
                seed = 26;
                break;
            case 252:
                seed = 5;
                break;
            case 253:
                seed = 43;
                break;
            case 254:
                seed = 189;
                break;
            default:
                seed = 247;
                break;
            }
            int key1 = (mask & 255) - seed;
            if (key1 < 0) {
                key1 += 256;
            }
            int key2 = ((mask & 65535) >>> 8) - seed;
            if (key2 < 0) {
                key2 += 256;
            }
            for (int index = 0; index < encodedArr.length; index++) {
                if (index % 2 == 0) {
                    encodedArr[index] = (char) (encodedArr[index] ^ key1);
                    key1 = ((key1 >>> 3 | key1 << 5) ^ encodedArr[index]) & 255;
                } else {
                    encodedArr[index] = (char) (encodedArr[index] ^ key2);
                    key2 = ((key2 >>> 3 | key2 << 5) ^ encodedArr[index]) & 255;
                }
            }
            decodedStringCache[cachedIndex] = (new String(encodedArr)).intern();
        }
        return decodedStringCache[cachedIndex];
    }

    private static final String[] decodedStringCache;

    // Builds the encoded string table from two packed parts, then creates the logger
    static {
        String finalString = "";
        int finalStringlen = finalString.length();
        String stringsArray[] = new String[86];
        int strPosition = 0;
        int chunkLength = 8;
        int xorBase = 77;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] c = finalString.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 123;
                    break;
                case 4:
                    key = 81;
                    break;
                case 5:
                    key = 65;
                    break;
                default:
                    key = 1;
                    break;
                }
                c[k] = (char) (c[k] ^ (xorBase ^ key));
                k++;
            } while (k < c.length);
            stringsArray[strPosition++] = new String(c).intern();
            pos += chunkLength;
            if (pos < finalStringlen) {
                // each chunk is followed by the length of the next one
                chunkLength = finalString.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            finalString = "";
            finalStringlen = finalString.length();
            chunkLength = 5;
            xorBase = 66;
            pos = -1;
            lastPart = true;
        }
        encodedStrings = stringsArray;
        decodedStringCache = new String[86];
        logger = LoggerFactory.getPortalLogger(PathLocator.getDefaultLogHomeDir(), PathLocator.getEtcDir(false),
                PathLocator.getDefaultStatsDir());
    } // -------------------------------------------------------------------------

}
