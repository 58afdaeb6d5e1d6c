/*
 * Byte codes for the two room game types that the server sends with a round's opening.
 */
package com.common;

/**
 * Room game types, as Config.gameType holds them.
 */
public final class GameMode
{
	public static final byte GAMEKAWUXING = 1;
	public static final byte GAMEKAWUXING_PIAO = 2;
}
