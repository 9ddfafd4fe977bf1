/*
 * Checks root access off the UI thread and tells a RootAccesListener whether it was granted.
 * process hands this object to a LongTaskRes, which runs doInBackground in the background and then
 * onPostExecute. The outcome is read from the root field, because LongTaskRes passes on its own
 * result and not the one returned here.
 */
package com.prirara.asynctask;

import android.content.Context;

import com.prirara.listener.DuringLongTask;
import com.prirara.listener.RootAccesListener;
import com.prirara.tools.ExecuteAsRootBase;

public class CheckRootAcces implements DuringLongTask {
	Context ct;
	String text;
	RootAccesListener acces;
	boolean root = false;
	public CheckRootAcces(Context c, String txt){
		ct=c;
		text=txt;
	}
	public void setOnAcces(RootAccesListener acces){
		this.acces=acces;
	}
	public void process() {
		LongTaskRes.getInstance(ct,text,this).process();
		
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onCancel() {
		root = false;
	}

	@Override
	public Object doInBackground(Object... params) {
		root = ExecuteAsRootBase.canRunRootCommands(true);
		return root;
	}

	@Override
	public void onPostExecute(Object result) {
		// The listener must be set through setOnAcces before the task finishes, or the outcome is
		// dropped.
		if(acces!=null){
			if(root){
				acces.onGrantAcces();
			}else{
				acces.onRevokeAcces();
			}
		}
		
		
	}

	@Override
	public void onProgressUpdate(Object... values) {
		
		
	}

}
