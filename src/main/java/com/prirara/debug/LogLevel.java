package com.prirara.debug;

/**
 * Log levels used by Logger, from 1 (verbose) to 5 (error).
 */
public class LogLevel {
	public static final int VERBOSE = 1;
	public static final int DEBUG = 2;
	public static final int INFO = 3;
	public static final int WARN = 4;
	public static final int ERROR = 5;
}
