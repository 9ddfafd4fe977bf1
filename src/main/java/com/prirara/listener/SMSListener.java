package com.prirara.listener;

import android.content.Context;
import android.content.Intent;

/**
 * Callback run when an SMS arrives, given the receiver's context and intent.
 */
public interface SMSListener{
   /**
    * listener sur la reception d'un sms
    */
   void onSMSReceived( final Context context, final Intent intent );
}
