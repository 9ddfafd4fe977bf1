package com.prirara.listener;

import android.content.Context;
import android.content.Intent;

/**
 * Callback run when an MMS arrives, given the receiver's context and intent.
 */
public interface MMSListener{
   /**
    * listener sur la reception d'un mms
    */
   void onMMSReceived( final Context context, final Intent intent );
}
