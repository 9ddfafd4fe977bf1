/*
 * Sink contract: it receives the value, its level and the caller tag built by Logger.
 */
package com.prirara.debug.loggers;

public interface ILogger {
	void log(Object val,int level,String callFunction);
}
