package com.prirara.listener;

/**
 * Callbacks for changes in network connection state and for its shutdown.
 */
public interface ConnexionListener{
   /**
    * changement d'état de connexion
    * @param type : type de connexion
    */
   void onConnexionChange(String type);
   /**
    * extinction de la connexion
    */
   void onConnexionShutdown();
}
