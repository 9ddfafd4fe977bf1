/*
 * Receives playback commands: track skipping, seeking, volume changes, stop and play/pause
 * toggling.
 */
package com.prirara.listener;

public interface SoundRemoteListener{
   void nextMusic();
   void previousMusic();
   void volumeDown();
   void volumeUp();
   void rewindMusic();
   void fastForwardMusic();
   void stopMusic();
   void playpauseMusic();
}
