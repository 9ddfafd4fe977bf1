/*
 * Sends each value's dump to Logcat at the priority matching its level, using the caller tag as
 * the Logcat tag. A level that matches none of the five cases writes nothing. The dumper is static
 * and shared by every instance.
 */
package com.prirara.debug.loggers;

import android.util.Log;

import com.prirara.debug.LogLevel;
import com.prirara.debug.dumpers.DefaultDumper;

public class LogcatLogger extends AsbtractLogger {

    private static DefaultDumper dumper = new DefaultDumper();

    @Override
    public void log(Object val, int level, String callFunction) {
        switch (level) {
            case LogLevel.VERBOSE:
                // Concatenating with an empty string turns the dump result into the String that
                // Log needs.
                Log.v(callFunction, ""+dumper.dump(val));
                break;

            case LogLevel.DEBUG:
                Log.d(callFunction, ""+dumper.dump(val));
                break;
            case LogLevel.INFO:
                Log.i(callFunction, ""+dumper.dump(val));
                break;

            case LogLevel.WARN:
                Log.w(callFunction, ""+dumper.dump(val));
                break;
            case LogLevel.ERROR:
                Log.e(callFunction, ""+dumper.dump(val));
                break;
            default:
        }
    }
}
