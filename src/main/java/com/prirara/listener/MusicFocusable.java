package com.prirara.listener;

/**
 * Callbacks for gaining and losing audio focus; bCanDuck tells whether playback may keep going at
 * a lower volume.
 */
public interface MusicFocusable{
   /**
    * listener sur le gain du focus audio de l'application
    */
   void onGainedAudioFocus();
   
   /**
    * listener sur la perte du focus audio de l'application
    */
   void onLostAudioFocus( boolean bCanDuck );
}
