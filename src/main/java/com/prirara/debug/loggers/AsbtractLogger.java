/*
 * Empty base for loggers that adds nothing beyond ILogger.
 */
package com.prirara.debug.loggers;

public abstract class AsbtractLogger implements ILogger {
}
