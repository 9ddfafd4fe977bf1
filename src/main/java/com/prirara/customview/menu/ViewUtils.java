/*
 * Turns a dp size into pixels by scaling with the context's display density.
 */
package com.prirara.customview.menu;

import android.content.Context;

public class ViewUtils {

	public static float getScreenDensity(Context c){
		return c.getResources().getDisplayMetrics().density;
	}
	
	public static int scalePX(Context c,int dp_size){
		// The added 0.5 makes the int cast round rather than truncate, so 3 dp at density 1.5
		// gives 5 px.
		return (int) (dp_size * ViewUtils.getScreenDensity(c) + 0.5f);
	}
}
