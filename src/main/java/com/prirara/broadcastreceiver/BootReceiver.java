/*
 * Forwards any received broadcast to a BootListener without checking the intent's action. With the
 * no-argument constructor the listener stays null, so onReceive does nothing.
 */
package com.prirara.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirara.listener.BootListener;

public class BootReceiver extends BroadcastReceiver{
	private BootListener bootListener=null;
	public BootReceiver(){
		super();
	}
	public BootReceiver(BootListener mbootListener){
		super();
		this.bootListener = mbootListener;
		
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(bootListener!=null)
		bootListener.onBoot();
		
	}

}
