package com.prirara.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prirara.listener.ConnexionListener;

/**
 * Tells the optional listener whether the active network is connected, with its type name; the
 * intent action is not checked.
 */
public class NetworkStateReceiver extends BroadcastReceiver{
	private ConnexionListener connexionListener=null;
	public NetworkStateReceiver(ConnexionListener mconnexionListener){
		super();
		this.connexionListener = mconnexionListener;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(connexionListener!=null){
			NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// No active network counts as not connected.
			if(networkInfo!=null && networkInfo.isConnected())
				connexionListener.onConnexionChange(networkInfo.getTypeName());
			else
				connexionListener.onConnexionShutdown();
		}
	}

}
