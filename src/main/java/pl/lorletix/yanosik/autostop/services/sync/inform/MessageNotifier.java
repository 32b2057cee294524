package pl.lorletix.yanosik.autostop.services.sync.inform;

/**
 * ************************************************************************************************
 *
 * Service for informing users about new messages
 *
 */
public interface MessageNotifier {

	/**
	 * Called only when a fetch returned at least one message.
	 */
	void notifyNewMessages();
}
