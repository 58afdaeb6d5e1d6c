/*
 * Plain record of one arena seat with its name, score, hand tiles and auto-play flag; it has no
 * behaviour of its own.
 */
package c;

import com.fendatia.Tile;

import java.util.ArrayList;
import java.util.List;

/**
 * One arena seat: name, score and hand.
 */
public final class SeatInfo
{
	public String name = "";
	public long score;
	public List<Tile> handTiles = new ArrayList<Tile>();
	public byte handCount;
	public boolean autoPlay;
}
