/*
 * The desk's calls out to its host; GameClient implements all of them by sending packets, playing
 * tones, showing toasts and finishing the activity.
 */
package cyberix.desk;

/**
 * What the desk needs from its host: the connection to the game server and the screen around it.
 */
public interface MessageSender
{
	void send(byte[] packet);

	void playSound(short sound);

	void showTip(String text);

	void chat(String text);

	void goBack();

	void leaveRoom();

	void onReady();
}
