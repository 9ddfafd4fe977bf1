package webradio.disneychannel.listener;

/**
 * Interface lancé par l'object player à l'arrêt complet d'une radio.
 */
public interface OnPlayerStoppedListener
{

	/**
	 * Déclenché à la fin de l'arrêt complet d'une radio.
	 */
	void onPlayerStop(int alarm);
}
