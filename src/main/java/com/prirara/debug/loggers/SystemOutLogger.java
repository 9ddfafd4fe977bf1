/*
 * Prints each value's dump to standard output as the caller tag, a colon and the dump, whatever
 * the level.
 */
package com.prirara.debug.loggers;

import com.prirara.debug.dumpers.DefaultDumper;

public class SystemOutLogger extends AsbtractLogger {

    private static DefaultDumper dumper = new DefaultDumper();

    @Override
    public void log(Object val, int level, String callFunction) {
        System.out.println(callFunction +":"+ dumper.dump(val));
    }
}
