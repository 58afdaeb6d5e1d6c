/*
 * Receives the room events, dice roll and draw count that CommandHandler.onStateUpdate decodes
 * from message 16.
 */
package com.scoring;

/**
 * What CommandHandler reports from the server's state updates.
 */
public interface ReplayListener
{
	void onRoomEvent(byte cmdIndex, byte seatMask);

	void onDiceRoll(int dice);

	void setDrawCount(short count);
}
