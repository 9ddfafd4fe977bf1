package com.prirara.tools;

/**
 * Reflection helpers.
 */
public class ReflectUtils {

	/**
	 * True for values printed as they are: boxed primitives (Number, Boolean, Character) and text
	 * (CharSequence, String included). A dumper walks the fields of anything else.
	 */
	public static boolean isPrimitive(Object val) {
		return val instanceof Number || val instanceof Boolean || val instanceof Character
				|| val instanceof CharSequence;
	}
}
