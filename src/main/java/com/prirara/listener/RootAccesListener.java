package com.prirara.listener;

/**
 * Callbacks for root access being granted or taken away.
 */
public interface RootAccesListener{
   /**
    * listener sur l'acceptation de l'accès au root
    */
   void onGrantAcces();
   
   /**
    * listener sur le retrait des droits d'accès au root
    */
   void onRevokeAcces();
}
