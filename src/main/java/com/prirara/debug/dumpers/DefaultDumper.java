/*
 * Turns any value into a text dump. Primitives, as ReflectUtils judges them, go through toString;
 * arrays, collections and maps are dumped element by element, and any other object field by field
 * through reflection. dump picks the form by type, and each helper calls back into dump, so the
 * depth handed down limits how much is written. Padding, depth and the private-field switch are
 * static and shared by every instance; only the line separator belongs to one instance.
 */
package com.prirara.debug.dumpers;

import android.util.Log;

import com.prirara.tools.ReflectUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class DefaultDumper implements IDumper {
    /**
     * Depth counts how many elements are emitted, not nesting levels. With the default of 5,
     * elements 0 through 5 are written, six in total. An element is dumped with the depth left at
     * it, a field with one less, and below 0 an object shows no fields.
     */
    private static int _depth = 5;

	private static String _padding = "  ";
    private static boolean _showPrivates = false;
    /**
     * Defaults to the platform separator; set_padding, by contrast, changes the padding for every
     * dumper.
     */
    private String lineSep = System.getProperty("line.separator");
    

    
	public void set_padding(String _padding) {
		DefaultDumper._padding = _padding;
	}

    public void setLineSep(String lineSep) {
		this.lineSep = lineSep;
	}

	/**
	 * When true, non-public fields are read as well, by making them accessible for the read.
	 */
	public static void setShowPrivates(boolean b) {
        _showPrivates = b;
    }

    public static boolean isShowPrivates() {
        return _showPrivates;
    }

    @Override
    public Object dump(Object val) {return dump(val, getDepth());}

    @Override
    public Object dump(Object val, int depth) {
        // A null val is not handled here; getString writes "null" for null fields itself instead
        // of calling dump.
        return ReflectUtils.isPrimitive(val) ? val.toString() :
            val.getClass().isArray()   ? dumpArray(val, depth)        :
            val instanceof Collection  ? dumpCollection((Collection) val, depth) :
            val instanceof Map         ? dumpMap((Map)val, depth)            :
						getString(val, depth);
	}

	private String getString(Object val, int depth)
	{
		StringBuilder result = new StringBuilder();
		String value="";
		Class cls;
								
		cls=val.getClass();									
		// Output shape: a class header, then for each field its name, type, modifiers and, when
		// readable, its value, each field closed by a padded bracket.
		result.append("[["+cls.getSimpleName()+"["+lineSep);
		    											
		//get field list in class
		Field[] fieldlist = cls.getDeclaredFields();
		for (int i = 0; i < fieldlist.length; i++){
			// A negative depth ends the loop at once, leaving only the header and the closing
			// bracket.
			if (depth < 0) break;
			Field fld = fieldlist[i];
			result.append(_padding+fld.getName()+"[" + lineSep);
			result.append(_padding+_padding+"type = " + fld.getType().getSimpleName() + lineSep );
			int mod=fld.getModifiers();
			result.append(_padding+_padding+"modifiers = " + Modifier.toString(mod) + lineSep);
			// Only a modifier string of exactly "public" passes by default, so public static or
			// public final fields are treated like private ones.
			if (Modifier.toString(mod).equals("public") ||  _showPrivates ){
			    try {	
			   	 	fld.setAccessible(true);
			   	 	if(fld.get(val)!=null)
			   	 		value=(String) dump(fld.get(val), depth - 1);
			   	 	else
			   	 		value="null";		 
			   	 	// Accessibility is reset after each read.
			   	 	fld.setAccessible(false);
			    } 
			    catch (IllegalArgumentException e) {
			    	e.printStackTrace();
			   	}
			   	catch (IllegalAccessException e) {
			   		e.printStackTrace();
			   	} 
			   	catch (RuntimeException e) {
			   		e.printStackTrace();
			   	} 								   	 
				 result.append(_padding+_padding+"value = " + value +  lineSep);
			}
			
			result.append(_padding+"]" + lineSep);
		}
	    
		
		result.append("]" + lineSep);
			    	
		return result.toString();
	}

    public static int getDepth() {
        return _depth;
    }

    public static void setDepth(int depth) {
        _depth = depth;
    }


    @Override
    public Object dumpCollection(Collection val, int depth) {
        StringBuilder builder = new StringBuilder("[");
        // Depth falls by one per element, so with depth 2 the elements 0, 1 and 2 are dumped at
        // depths 2, 1 and 0, and no separator is written between them.
        for (Iterator iterator = val.iterator(); iterator.hasNext(); depth--) {
            if (depth < 0) break;
            Object object = iterator.next();
            // The nested dump uses the decremented depth, not the full default depth.
            builder.append(dump(object, depth));
        }
        return builder.toString();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object dumpMap(Map val, int depth) {
        StringBuilder builder = new StringBuilder("[");

        Iterator it = val.entrySet().iterator();

        // Key and value are dumped at the same depth, and each entry is followed by two line
        // separators.
        while (it.hasNext() && depth >= 0) {
            Map.Entry pairs = (Map.Entry)it.next();
            builder.append(dump(pairs.getKey(), depth) + " = " + dump(pairs.getValue(), depth) + lineSep + lineSep);
            depth--;
        }
        return builder.toString();
    }

    @Override
    public Object dumpArray(Object val, int depth) {
        StringBuilder builder = new StringBuilder("[");

        int len = Array.getLength(val);
        // Same per-element depth rule as collections; elements are separated by commas and closed
        // with a bracket.
        for (int i = 0; i < len; i++, depth--) {
            if (depth < 0) break;
            Object array_element = Array.get(val,i);
            // Each element is dumped once, for this Logcat line and for builder.
            Object dumped = dump(array_element, depth);
            // Writes each element to Logcat at debug level under the tag "test", as well as into
            // the result.
            Log.d("test", "i:"+i+" val:"+dumped);
            builder.append(dumped);
            if (i < len - 1) {
                builder.append(",");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public Object dumpCollection(Collection val) {
        // The one-argument forms use the static default depth shared by all instances.
        return dumpCollection(val, _depth);
    }

    @Override
    public Object dumpMap(Map val) {
        return dumpMap(val, _depth);
    }

    @Override
    public Object dumpArray(Object val) {
        return dumpArray(val, _depth);
    }

}
