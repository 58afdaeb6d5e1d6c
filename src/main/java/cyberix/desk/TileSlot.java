/*
 * One meld's place and content on the table: RuleHelper.applyAction fills value and kind, Painter
 * draws three or four tiles from x and y, and clear empties it while keeping the place.
 */
package cyberix.desk;

/**
 * One meld on the table: kind is the claim's action code (8 peng, 16 direct, 32 added and
 * 64 concealed kong), value the tile.
 */
public final class TileSlot
{
	public short x;
	public short y;
	public short value;
	public short kind;
	public boolean visible;

	public TileSlot(short x, short y)
	{
		this.x = x;
		this.y = y;
	}

	public void clear()
	{
		value = 0;
		kind = 0;
		visible = false;
	}

	public void release()
	{
		clear();
	}
}
