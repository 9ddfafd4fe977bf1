/*
 * Debugging helpers that act only when the R.string.debug resource reads exactly "true": they
 * print stack traces, show toasts and write tagged log lines. The resource is read again on each
 * call, so nothing is cached between calls.
 */
package webradio.disneychannel.debug;

import android.content.Context;
import android.content.res.Resources;

import com.facebook.android.DialogError;
import com.facebook.android.FacebookError;
import com.prirara.tools.NotificationTools;
import com.prirara.tools.StringTools;

import webradio.disneychannel.R;

public class Debug 
		implements IError
{
	private Resources res;
	
	public Debug(Resources r)
	{
		res = r;		
	}
	
	public void printE(FacebookError e)
	{	
		if (res.getString(R.string.debug).equals("true"))
			e.printStackTrace();
	}
	
	public void printE(DialogError e)
	{
		if (res.getString(R.string.debug).equals("true"))
			e.printStackTrace();
	}
	
	public void printE(Exception e)
	{
		if (res.getString(R.string.debug).equals("true"))
			e.printStackTrace();
	}
	
	public void notification(Context c, String txt, Boolean lon)	
	{			
		if (res.getString(R.string.debug).equals("true"))
		{
			// A true lon shows the toast through NotificationTools.toastl; false uses toastc.
			if (lon)
				NotificationTools.toastl(c, txt);
			else
				NotificationTools.toastc(c, txt);
		}		
	}
	
	public void log(String msg)
	{
		String t = null;
		if (res.getString(R.string.debug).equals("true"))
		{
			try {
    			throw new Exception(); 
    		} catch (Exception e) {
    			// Frame 0 is log itself, so frame 1 is its caller. A call from
    			// ShareOnFacebook.onCreate gives that class name passed through lastSegment with
    			// '.', followed by ".onCreate()".
    			t = StringTools.lastSegment(e.getStackTrace()[1].getClassName(), '.') + "." + e.getStackTrace()[1].getMethodName() + "()";	
    			NotificationTools.log(t, msg);
    		} 
		}
	}	
}
