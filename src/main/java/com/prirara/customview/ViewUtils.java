/*
 * Converts dp sizes to pixels using the display density of the given context.
 */
package com.prirara.customview;

import android.content.Context;

public class ViewUtils {

	public static float getScreenDensity(Context c){
		return c.getResources().getDisplayMetrics().density;
	}
	
	public static int scalePX(Context c,int dp_size){
		// Adding 0.5 before the cast rounds to nearest, so 3 dp at density 1.5 gives 4.5 + 0.5 = 5
		// px.
		return (int) (dp_size * ViewUtils.getScreenDensity(c) + 0.5f);
	}
}
