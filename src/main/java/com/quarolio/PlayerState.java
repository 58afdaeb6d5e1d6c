/*
 * Plain record of one seat's result column: onResult fills its result fields, and the layout
 * fields place it on the score sheet.
 */
package com.quarolio;

/**
 * One seat's column of the result panel. cards holds the result bytes of message 17, flags its
 * hand-type bits; totalScore is the round's sum (message 0x9) and finalScore what the seat's
 * score changes by. group is the seat's server flag.
 */
public final class PlayerState
{
	public String name = "";
	public long score;
	public long baseBet;
	public long roomBet;
	public long totalScore;
	public long finalScore;
	public byte fanCount;
	public byte capped;
	public int flags;
	public byte group;
	public boolean highlighted;
	/**
	 * onResult fills only the first 100 entries; the rest keep whatever they held before.
	 */
	public short[] cards = new short[128];
	public short headerX;
	public short textX;
	public short topY;
	public short startY;
	public short footerY;
	public short spareY;
	public short y;
}
