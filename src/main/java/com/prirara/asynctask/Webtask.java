/*
 * Fetches the HTML at the first argument's URL in the background through Web.GetHTML. A non-null
 * result is put into the TextView or sent to the Handler as message 1, depending on the
 * constructor used. Running it with no argument throws.
 */
package com.prirara.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.TextView;

import com.prirara.tools.net.Web;

public class Webtask  extends AsyncTask<String, Void, String> {
	TextView resultat;
	Handler handler;
	String res=null;
	public Webtask(TextView resultText){
		resultat=resultText;
	}
	public Webtask(Handler hand){
		handler=hand;
	}
	
	@Override
	protected String doInBackground(String... arg0) {
		if(!isCancelled()){
			res=Web.GetHTML(arg0[0],null);
		}
		return res;
	}
	@Override
	protected void onPostExecute(String result){
		if(!isCancelled()){
			if(result!=null){
				if(resultat!=null){
					resultat.setText(result);
				}
				if(handler!=null){
					handler.obtainMessage(1, res).sendToTarget();
				}
			}
		}
	}

}
