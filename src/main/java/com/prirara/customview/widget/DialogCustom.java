/*
 * A Dialog subclass that adds no behaviour of its own; each of its three constructors passes the
 * context, theme or cancel settings straight to Dialog.
 */
package com.prirara.customview.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogCustom extends Dialog {

	public DialogCustom(Context context, int theme) {
		super(context, theme);
	}
	
	protected DialogCustom(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public DialogCustom(Context context) {
		super(context);
	}
}
