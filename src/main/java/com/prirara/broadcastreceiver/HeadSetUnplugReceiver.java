package com.prirara.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.prirara.listener.HeadSetListener;

public class HeadSetUnplugReceiver extends BroadcastReceiver{
	private HeadSetListener listener=null;
public HeadSetUnplugReceiver(){
	super();
}
public HeadSetUnplugReceiver(HeadSetListener r){
	this.listener=r;
}
public void setListener(HeadSetListener listener) {
	this.listener = listener;
}
	@Override
	public void onReceive(Context ctx, Intent i) {
		// Becoming noisy is reported as an unplug.
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(i.getAction())){
			if(listener!=null){
				listener.onUnplugHeadset();
			}
		}
		// A headset plug broadcast is a plug with state 1 and an unplug with state 0; a null
		// action throws here.
		if (i.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)){
			if(listener!=null){
				if (i.getIntExtra("state", 0) == 1) listener.onPlugHeadset();
				else listener.onUnplugHeadset();
			}
		}
	}

}
