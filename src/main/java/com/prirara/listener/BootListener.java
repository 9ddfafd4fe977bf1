package com.prirara.listener;

/**
 * Callback run once the application has finished starting up.
 */
public interface BootListener{
   /**
    * listener de démarage de l'application
    */
   void onBoot();
}
