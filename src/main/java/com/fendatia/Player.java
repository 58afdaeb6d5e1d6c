/*
 * Plain record of one table seat. CommandHandler fills it from server seat records and hand
 * messages, and other code reads it to lay out and draw the seat.
 */
package com.fendatia;

import com.quarolio.Sprite;

import cyberix.desk.TileSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * One seat: its hand (tiles, tileCount), its pool (sprites, spriteCount) and its melds.
 */
public final class Player
{
	public String name = "";
	public Sprite avatar;
	public byte serverSeat;
	public byte role;
	public long score;
	public boolean visible;
	public boolean isDeclared;
	public short labelX;
	public short labelY;
	public List<Tile> tiles = new ArrayList<Tile>();
	/**
	 * Counts the tiles in use, apart from the list size: onHand always fills 14 list entries but
	 * sets this to the dealt count, or 13 for the other seats.
	 */
	public byte tileCount;
	public List<Tile> sprites = new ArrayList<Tile>();
	public byte spriteCount;
	public List<TileSlot> melds = new ArrayList<TileSlot>();
	public byte meldCount;
}
