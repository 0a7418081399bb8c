package com.esri.arcgis.portal.util;

import com.esri.arcgis.discovery.util.OSUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class ProcessUtil {

	/**
	 * Builds a ProcessBuilder for a program below a home dir, run in that dir.
	 *
	 * @param homeDir The home dir of the program
	 * @param command The program's path below homeDir, such as separator + bin + separator + name
	 * @param args The program's arguments, or null for none
	 */
	public static ProcessBuilder generateShellProcessBuilder(String homeDir, String command, String[] args) {
		List<String> commandLine = new ArrayList<String>();
		commandLine.add(new File(homeDir + command).getAbsolutePath());
		if (args != null) {
			Collections.addAll(commandLine, args);
		}
		return new ProcessBuilder(commandLine).directory(new File(homeDir));
	}

	/**
	 * Runs the process and waits for it to end, copying its error output into the stream.
	 *
	 * @return The exit value of the process
	 */
	public static int waitForProcessExec(ProcessBuilder pb, OutputStream errStream) throws IOException, InterruptedException {
		Process process = pb.start();
		try (InputStream err = process.getErrorStream()) {
			err.transferTo(errStream);
		}
		return process.waitFor();
	}

	/**
	 * Ends every process whose program has this file name.
	 *
	 * @param owner Only processes of this user are ended; null or empty for any user
	 */
	public static void kill(String processName, String owner) {
		ProcessHandle.allProcesses()
				.filter(p -> p.info().command().map(c -> new File(c).getName()).filter(n -> n.equals(processName)
						|| (OSUtil.isWindows() && n.equalsIgnoreCase(processName + ".exe"))).isPresent())
				.filter(p -> isOwnedBy(p, owner))
				.forEach(ProcessHandle::destroy);
	}

	/**
	 * Ends the process with this id.
	 *
	 * @param owner Only a process of this user is ended; null or empty for any user
	 */
	public static void kill(int pid, String owner) {
		Optional<ProcessHandle> process = ProcessHandle.of(pid);
		process.filter(p -> isOwnedBy(p, owner)).ifPresent(ProcessHandle::destroy);
	}

	private static boolean isOwnedBy(ProcessHandle process, String owner) {
		return owner == null || owner.isEmpty() || owner.equals(process.info().user().orElse(null));
	}
}
