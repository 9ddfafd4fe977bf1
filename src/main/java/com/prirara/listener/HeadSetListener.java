package com.prirara.listener;

/**
 * Callbacks for plugging in and unplugging a headset.
 */
public interface HeadSetListener{
   /**
    * listener sur le branchement du casque
    */
   void onPlugHeadset();
   
   /**
    * listener sur le retrait du casque
    */
   void onUnplugHeadset();
}
