package com.prirara.tools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Checks whether the device grants root through su.
 */
public class ExecuteAsRootBase {
	private static final String TAG = "ExecuteAsRootBase";

	/**
	 * Starts su, runs id then exit in it and reads the answer; true only when id reports uid 0.
	 * Any failure, su missing or refused included, gives false.
	 * @param log whether to write each step to Logcat
	 */
	public static boolean canRunRootCommands(boolean log) {
		boolean root = false;
		Process suProcess = null;
		try {
			// stderr is merged so su's messages cannot fill a pipe nobody reads.
			suProcess = new ProcessBuilder("su").redirectErrorStream(true).start();
			Writer os = new OutputStreamWriter(suProcess.getOutputStream());
			BufferedReader in = new BufferedReader(new InputStreamReader(suProcess.getInputStream()));
			os.write("id\n");
			os.write("exit\n");
			os.flush();
			String line;
			while ((line = in.readLine()) != null) {
				if (log) NotificationTools.log(TAG, "su: " + line);
				if (line.contains("uid=0")) root = true;
			}
			suProcess.waitFor();
			if (log) NotificationTools.log(TAG, root ? "root access granted" : "root access refused");
		} catch (Exception e) {
			if (log) NotificationTools.log(TAG, "root access failed: " + e);
			root = false;
		} finally {
			if (suProcess != null) suProcess.destroy();
		}
		return root;
	}
}
