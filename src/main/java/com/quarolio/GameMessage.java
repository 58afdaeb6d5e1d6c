/*
 * Carries one protocol message in memory, with its fields in the same order as they are written on
 * the wire.
 */
package com.quarolio;

/**
 * One message of the game protocol, either way; BitmapLoader writes and reads its frame.
 */
public final class GameMessage
{
	public static final int DATA_SIZE = 256;

	public short cmd;
	public byte seat;
	public byte arg;
	public int session;
	public short index;
	public int valueA;
	public int valueB;
	/**
	 * Outgoing messages always carry all 256 bytes, since buildPacket writes the whole array;
	 * readPacket may replace it with a larger one.
	 */
	public byte[] data = new byte[DATA_SIZE];
}
