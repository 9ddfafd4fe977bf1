package webradio.disneychannel.listener;

/**
 * Interface lancé par l'object player au démarrage complet d'une radio.
 */
public interface OnPlayerStartedListener {

	/**
	 * Déclenché à la fin du démarrage complet d'une radio.
	 */
	void onPlayerStart();
}
