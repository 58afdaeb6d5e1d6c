/*
 * Declares the callbacks a game screen uses to report an action code, a confirmation or a close.
 */
package app.callback;

public interface GameCallback {
	void onAction(short aType);
	void onConfirm();
	void onClose();
}
