/*
 * Runs a DuringLongTask as an AsyncTask behind a cancellable dialog that holds a spinning
 * ProgressBar. The dialog is shown in onPreExecute and dismissed in onPostExecute. Cancelling it
 * forwards onCancel to the task and cancels this AsyncTask with interruption. The wrapped task's
 * doInBackground return value is discarded, and the result handed on is always the res field,
 * which stays false.
 */
package com.prirara.asynctask;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.prirara.listener.DuringLongTask;

public class LongTaskRes extends AsyncTask<Object, Object, Object> implements
DialogInterface.OnCancelListener{
	Context c;
	Dialog dialog;
	boolean res = false;
	DuringLongTask longtask =null;
	static LongTaskRes _instance=null;
		private LongTaskRes(final Context ct, String txt, DuringLongTask tsk){
		c=ct;
		longtask=tsk;
		ProgressBar progress=new ProgressBar(c);
		dialog=new Dialog(c);
		dialog.setTitle(txt);
		dialog.setContentView(progress);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(this);
	}
public static LongTaskRes getInstance(final Context ct, String txt, DuringLongTask tsk){
	// _instance is never stored, so a new task is returned unless one was set
	if(_instance==null || _instance.isCancelled())
		return new LongTaskRes(ct,txt,tsk);
	return _instance;
}
	@Override
	protected void onPreExecute() {
		if(!isCancelled()){
			dialog.show();
			if(longtask!=null){
			
				longtask.onPreExecute();
			}
		}
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {	
		if(!isCancelled()){
			if(longtask!=null){
				longtask.doInBackground();
			}
		}
		return res;
	}
	@Override
	protected void onPostExecute(Object result){
		dialog.dismiss();
		if(longtask!=null)
			longtask.onPostExecute(result);
		super.onPostExecute(result);
	}
	@Override
	protected void onProgressUpdate(Object... values) {
		if(longtask!=null)
			longtask.onPostExecute(values);
		super.onProgressUpdate(values);
	}
	@Override
	public void onCancel(DialogInterface dialogInterface) {
		if(longtask!=null)
			longtask.onCancel();
		cancel(true);
	}
	/**
	 * An AsyncTask instance can be executed only once, and a second call throws
	 * IllegalStateException, so each run needs a fresh object from getInstance.
	 */
	public void process() {
		execute();
		
	}
	
	

}
