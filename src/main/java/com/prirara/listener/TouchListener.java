package com.prirara.listener;

import android.graphics.Canvas;

/**
 * Callback for a touch event, possibly with a canvas to draw on.
 */
public interface TouchListener {
   /**
    * listener sur l'event du touché
    * @param event : type d'évènement du touché
    * @param canvas : si fourni, vous pourrez dessiné dessus
    */
   void touch( int event, Canvas canvas );
}
