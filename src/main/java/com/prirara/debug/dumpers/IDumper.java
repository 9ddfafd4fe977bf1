/*
 * Contract for turning values into dumps. Each operation comes in two forms: one takes an explicit
 * depth, the other uses the implementer's default.
 */
package com.prirara.debug.dumpers;

import java.util.Collection;
import java.util.Map;

public interface IDumper {

    Object dump(Object val);

    Object dump(Object val, int depth);

    Object dumpCollection(Collection val, int depth);

    Object dumpCollection(Collection val);

    Object dumpMap(Map val, int depth);

    Object dumpMap(Map val);

    Object dumpArray(Object val, int depth);

    Object dumpArray(Object val);
}
