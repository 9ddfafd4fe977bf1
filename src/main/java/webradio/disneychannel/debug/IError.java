/*
 * Error-reporting contract that Debug implements: stack traces for three error types, plus a
 * message log.
 */
package webradio.disneychannel.debug;

import com.facebook.android.DialogError;
import com.facebook.android.FacebookError;

public interface IError 
{
	void printE(FacebookError e);	
	void printE(DialogError e);	
	void printE(Exception e);
	void log(String msg);
}
