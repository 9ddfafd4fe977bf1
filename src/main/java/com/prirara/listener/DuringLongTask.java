/*
 * Hooks for the stages of a long task, shaped like AsyncTask's methods, plus onCancel.
 */
package com.prirara.listener;

public interface DuringLongTask{
   void onPreExecute();
   void onPostExecute( Object o );
   Object doInBackground( Object... o);
   void onProgressUpdate( Object... o );
   void onCancel();
}
