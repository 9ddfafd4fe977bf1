/*
 * Static logging hub that passes a value to every registered ILogger, tagged with the caller
 * object's class simple name and the calling method's name. log drops levels outside the min to
 * max range, builds the tag from a stack trace, then calls each logger in registration order. The
 * logger list and the level settings are static and shared across the process. _levels is only
 * stored and returned; it plays no part in filtering.
 */
package com.prirara.debug;

import android.content.Context;

import com.prirara.debug.loggers.ILogger;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Logger {
    /*
     * Log Levels:
     * 1 = Verbose
     * 2 = Debug
     * 3 = Info
     * 4 = Warning
     * 5 = Error
     */

    private static int _minLogLevel = LogLevel.VERBOSE;
    private static int _maxLogLevel = LogLevel.ERROR;

    private static int _levels;
    
    private static ArrayList<ILogger> _loggers = new ArrayList<ILogger>();


    public static Boolean addLogger(ILogger log) {
    	// A logger already in the list, by equals, is not added twice; true is returned in both
    	// cases.
    	return _loggers.contains(log) ? true : _loggers.add(log); 
    }
    
    public static Boolean isContain(ILogger log) {
    	return _loggers.contains(log);
    }
    
    public static void setLevels(int levels) {
    	_levels = levels;
    }

    public static void log(Object caller, Object val, int logLevel) {
        // The range is inclusive at both ends, and out-of-range calls return before any stack
        // trace is taken.
        if (logLevel > _maxLogLevel || logLevel < _minLogLevel) return;
        String callFunction = getCallFunction(caller);
        for (ILogger logger: _loggers) {
            logger.log(val, logLevel, callFunction);
        }
    }

    // Builds "ClassName.method()" using the first stack frame whose method is not a Logger method
    private static String getCallFunction(Object caller) {
        // The class part comes from the caller argument, not from the stack, so passing an
        // Activity from its onCreate gives "MainActivity.onCreate()" when the activity class is
        // MainActivity.
        StringBuilder result = new StringBuilder(caller.getClass().getSimpleName()+".");
        try {
            // The exception is thrown and caught only to capture the current call stack.
            throw new Exception();
        } catch (Exception e) {
        	Method[] methods=Logger.class.getMethods();
        	StackTraceElement[] stacks=e.getStackTrace();
        	// Frame 0 is getCallFunction itself. Any frame whose name matches a public Logger
        	// method, including inherited Object methods, is skipped, so a caller method named log
        	// is passed over too. If no frame qualifies, the tag ends at the dot.
        	for(int i=1,len=stacks.length;i<len;i++){
        		StackTraceElement elmt=stacks[i];
        		Boolean contain=false;
        		for(int j=0;j<methods.length;j++){
        			Method m=methods[j];
        			if(elmt.getMethodName().equals(m.getName())){
        				contain=true;
        				break;
        			}
        		}
        		if(!contain){
        			result.append(elmt.getMethodName()+"()");
        			break;
        		}
        	}
        }
        
        
        return result.toString();
    }


    /**
     * These wrappers pass the Context as the caller, so its class name starts the tag.
     */
    public static void log(Context context, Object val) {
        log(context, val, LogLevel.VERBOSE);
    }

    public static void logd(Context context, Object val) {
        log(context, val, LogLevel.DEBUG);
    }

    public static void logi(Context context, Object val) {
        log(context, val, LogLevel.INFO);
    }

    public static void logw(Context context, Object val) {
        log(context, val, LogLevel.WARN);
    }

    public static void loge(Context context, Object val) {
        log(context, val, LogLevel.ERROR);
    }

    /**
	 * @return the _levels
	 */
	public static int getLevels() {
		return _levels;
	}
}
