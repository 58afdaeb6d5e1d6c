/*
 * Tile rules for the desk, mostly static and working on DeskInfo and Player. Seat 0 is the local
 * hand, whose tile values are known and kept sorted; other hands hold value 0 until they are
 * shown. Claims use the action codes below for the hand and the meld kinds alike. Discards pass
 * through table.outTile until settleOutCard moves them into a pool or a claim hides them.
 */
package cyberix.desk;

import android.content.Context;

import com.fendatia.Player;
import com.fendatia.Tile;
import com.fendatia.keys.KeyHandler;
import com.quarolio.GameMessage;
import com.quarolio.GameView;
import com.quarolio.PlayerSprite;
import com.quarolio.VipAnimations;
import com.util.BitmapLoader;

import java.util.Arrays;

/**
 * The rules the desk applies: hit tests, the hand's order, which claims and kongs a hand allows,
 * and how discards, draws and claims move tiles between wall, hands, pools and melds.
 */
public final class RuleHelper
{
	/**
	 * Bit values shared by the high half of a claim's valueA and by TileSlot.kind.
	 */
	public static final byte PENG = 8;
	public static final byte GANG = 16;
	public static final byte ADD_GANG = 32;
	public static final byte AN_GANG = 64;

	public RuleHelper(Context context)
	{
	}

	public static boolean hitRect(float x, float y, float w, float h, float px, float py)
	{
		// The edges count as hits.
		return px >= x && px <= x + w && py >= y && py <= y + h;
	}

	public static boolean hitTile(Tile tile, float x, float y)
	{
		return hitRect(tile.x, tile.y, tile.getWidth(), tile.getHeight(), x, y);
	}

	/**
	 * Only the first tileCount slots count; slots past it are spare.
	 */
	private static int count(Player p, short value)
	{
		int n = 0;
		for(byte i = 0; i < p.tileCount; i++)
		{
			if(p.tiles.get(i).value() == value)
			{
				n++;
			}
		}
		return n;
	}

	/** Sorts the hand by value; each slot keeps its place, the values move. */
	public static void arrangeHand(Player p)
	{
		short[] values = new short[p.tileCount];
		for(byte i = 0; i < p.tileCount; i++)
		{
			values[i] = p.tiles.get(i).value();
		}
		Arrays.sort(values);
		for(byte i = 0; i < p.tileCount; i++)
		{
			p.tiles.get(i).setValue(values[i]);
		}
	}

	/** 碰: two of the discard in hand. */
	public static boolean canTouch(short value, Player p)
	{
		// Value 0, the value of hidden tiles, never allows a claim.
		return value != 0 && count(p, value) >= 2;
	}

	/** 杠 of a discard: three of it in hand. */
	public static boolean canGang(short value, Player p)
	{
		return value != 0 && count(p, value) >= 3;
	}

	/**
	 * Fills the gang panel with the kongs of my own hand, concealed (four in hand) and added (a
	 * peng with the fourth in hand), and returns how many there are.
	 */
	public static byte getGangOptions(DeskInfo table)
	{
		Player p = table.seats[0];
		byte n = 0;
		// Every item is reset and hidden first, so no option from an earlier turn remains.
		for(PlayerSprite item : table.gangPanel.sprites)
		{
			item.reset();
			item.visible = false;
		}
		short last = 0;
		for(byte i = 0; i < p.tileCount; i++)
		{
			short value = p.tiles.get(i).value();
			// The last check skips repeats that follow each other, which in a sorted hand tests
			// each value once; addOption also drops duplicates.
			if(value != last && count(p, value) == 4)
			{
				n = addOption(table, n, value, AN_GANG);
			}
			last = value;
		}
		for(byte m = 0; m < p.meldCount; m++)
		{
			TileSlot meld = p.melds.get(m);
			// A peng with at least one matching tile in hand can become an added kong.
			if(meld.kind == PENG && count(p, meld.value) > 0)
			{
				n = addOption(table, n, meld.value, ADD_GANG);
			}
		}
		return n;
	}

	private static byte addOption(DeskInfo table, byte n, short value, byte kind)
	{
		// A value already offered leaves the count as it is.
		for(byte i = 0; i < n; i++)
		{
			if(table.gangPanel.sprites.get(i).value() == value)
			{
				return n;
			}
		}
		// Options beyond the panel's items are dropped.
		if(n >= table.gangPanel.sprites.size())
		{
			return n;
		}
		PlayerSprite item = table.gangPanel.sprites.get(n);
		item.setValue(value);
		item.gangType = kind;
		item.resId = R.drawable.player0_handin;
		item.faceUp = true;
		item.visible = true;
		// The first option fills item 0 and returns 1, the next fills item 1, and so on.
		return (byte)(n + 1);
	}

	/** The concealed triplets of a hand for the an-dao dialog: values in [0..3], count in [4]. */
	public static short[] collectOptions(Player p)
	{
		// Index 4 is the count, so at most four triplets are collected and the loop stops at four.
		short[] options = new short[5];
		for(byte i = 0; i < p.tileCount && options[4] < 4; i++)
		{
			short value = p.tiles.get(i).value();
			boolean seen = false;
			for(byte k = 0; k < options[4]; k++)
			{
				seen |= options[k] == value;
			}
			// Three or more counts, so four of a kind is offered as well: 0x21 three times and
			// 0x25 four times give {0x21, 0x25, 0, 0, 2}.
			if(!seen && value != 0 && count(p, value) >= 3)
			{
				options[options[4]++] = value;
			}
		}
		return options;
	}

	/** Marks my tiles that another seat's shown hand holds (grid rows: tiles, count at [14]). */
	public static void markTiles(Player p, short[][] grid)
	{
		// A null grid leaves the old highlights as they are.
		if(grid == null)
		{
			return;
		}
		for(byte i = 0; i < p.tileCount; i++)
		{
			Tile t = p.tiles.get(i);
			// Cleared first, then set if any row's first row[14] entries match the tile's value.
			t.highlighted = false;
			for(short[] row : grid)
			{
				for(int k = 0; k < row[14]; k++)
				{
					t.highlighted |= row[k] == t.value();
				}
			}
		}
	}

	/** After my liang: the triplets I kept concealed (tileIds) are marked in my hand. */
	public static void markDeclared(Player p, DeskInfo table)
	{
		for(byte i = 0; i < p.tileCount; i++)
		{
			Tile t = p.tiles.get(i);
			// tileIds uses the collectOptions layout: values in 0..3 and the count in 4.
			for(int k = 0; k < table.tileIds[4]; k++)
			{
				if(t.value() == table.tileIds[k])
				{
					// state is only ever set here, never cleared; Painter draws a bar over tiles
					// whose state is above 0.
					t.state = 1;
				}
			}
		}
		p.isDeclared = true;
	}

	public static void resetHands(Player[] seats)
	{
		for(Player p : seats)
		{
			for(Tile t : p.tiles)
			{
				t.reset();
				t.visible = false;
			}
			// Pools and melds are left untouched; only the hands are emptied.
			p.tileCount = 0;
		}
	}

	/** The last discard, still face up, goes into its seat's pool. */
	public static void settleOutCard(DeskInfo table)
	{
		// discardSeat -1 means no discard is waiting, and a face-down outTile means a claim
		// already took it.
		if(table.discardSeat != -1 && table.outTile.faceUp)
		{
			Player p = table.seats[table.discardSeat];
			// The discard takes the next free pool slot, at spriteCount.
			Tile slot = p.sprites.get(p.spriteCount);
			slot.resId = table.outTile.face;
			slot.visible = true;
			p.spriteCount++;
		}
		// Everything is cleared on every call, so a second call does nothing.
		table.outTile.faceUp = false;
		table.discardSeat = -1;
		table.lastAction = 0;
	}

	/** A claimed discard leaves the table. */
	public static void settleAction(DeskInfo table)
	{
		table.outTile.faceUp = false;
		table.discardSeat = -1;
		table.lastAction = 0;
	}

	/** Takes count tiles of value (any, for a hidden hand) out of a seat's hand. */
	private static void removeTiles(Player p, boolean mine, short value, int count, GameView view)
	{
		for(int c = 0; c < count && p.tileCount > 0; c++)
		{
			// A hidden hand just loses its last slot; the local hand is searched from the end for
			// the value.
			int at = p.tileCount - 1;
			if(mine)
			{
				while(at >= 0 && p.tiles.get(at).value() != value)
				{
					at--;
				}
				if(at < 0)
				{
					// If the value is not in the hand, removing stops there.
					return;
				}
				// Later values move left one place: 21, 23, 25, 27 without 23 become 21, 25, 27
				// with the last slot reset.
				for(int i = at; i < p.tileCount - 1; i++)
				{
					p.tiles.get(i).setValue(p.tiles.get(i + 1).value());
				}
			}
			p.tileCount--;
			Tile last = p.tiles.get(p.tileCount);
			last.reset();
			last.visible = false;
		}
		if(mine)
		{
			for(byte i = 0; i < p.tileCount; i++)
			{
				// The remaining tiles go back to the row height and lose their selection.
				p.tiles.get(i).y = (short)(view.handY + 6);
				p.tiles.get(i).selected = false;
			}
		}
	}

	/** A discard: out of the seat's hand onto the table beside its pool, with the burst. */
	public final void outCard(byte seat, short value, DeskInfo table, GameView view)
	{
		// Server seat numbers become local indexes, and 0 is this device.
		byte local = BitmapLoader.getSeatIndex(seat, table.seats[0].serverSeat);
		Player p = table.seats[local];
		removeTiles(p, local == 0, value, 1, view);
		if(local == 0)
		{
			arrangeHand(p);
		}
		// When the pool is full, the last pool slot is used.
		Tile slot = p.sprites.get(Math.min(p.spriteCount, p.sprites.size() - 1));
		table.outTile.x = slot.x;
		table.outTile.y = slot.y;
		table.outTile.resId = R.drawable.player0_handin;
		table.outTile.faceUp = true;
		table.outTile.visible = true;
		// The discard burst restarts at frame 0 from the current time, facing the discarding seat.
		table.outCardAnim.direction = local;
		table.outCardAnim.frameIndex = 0;
		table.outCardAnim.lastTime = System.currentTimeMillis();
	}

	/** A draw from the wall into the seat's hand; the turn arrow moves to that seat. */
	public final void drawTile(byte seat, DeskInfo table, int value, GameView view, KeyHandler turnFlow, VipAnimations animations)
	{
		byte local = BitmapLoader.getSeatIndex(seat, table.seats[0].serverSeat);
		// The wall cursor hides its slot and wraps after 84: 83 goes to 0.
		table.wallTiles[table.drawCount].visible = false;
		table.drawCount = (short)((table.drawCount + 1) % 84);
		Player p = table.seats[local];
		// A full hand of 14 gets no tile, but the wall still advances.
		if(p.tileCount < 14)
		{
			Tile t = p.tiles.get(p.tileCount);
			// Only the local seat learns the value (its low byte); other seats get 0 and stay face
			// down.
			t.setValue(local == 0 ? (short)(value & 0xff) : 0);
			t.faceUp = local == 0;
			t.visible = true;
			p.tileCount++;
		}
		table.dirAnimIndex = local;
	}

	/** A claim (valueA: action << 16 | tile): tiles leave the hand for a meld. */
	public final void applyAction(byte seatIndex, int valueA, int valueB, DeskInfo table, byte seat, GameView view)
	{
		// High 16 bits are the action and the low byte is the tile: 0x00080023 is a peng of 0x23.
		short action = (short)(valueA >> 16);
		short value = (short)(valueA & 0xff);
		Player p = table.seats[seatIndex];
		int taken;
		switch(action)
		{
		case PENG:
			taken = 2;
			break;
		case GANG:
			taken = 3;
			break;
		case ADD_GANG:
			taken = 1;
			break;
		case AN_GANG:
			taken = 4;
			break;
		default:
			return;
		}
		removeTiles(p, seatIndex == 0, value, taken, view);
		// An added kong turns the existing peng meld into a kong instead of opening a new meld.
		if(action == ADD_GANG)
		{
			for(byte m = 0; m < p.meldCount; m++)
			{
				if(p.melds.get(m).value == value && p.melds.get(m).kind == PENG)
				{
					p.melds.get(m).kind = ADD_GANG;
				}
			}
		}else if(p.meldCount < p.melds.size())
		{
			TileSlot meld = p.melds.get(p.meldCount++);
			meld.value = value;
			meld.kind = action;
			meld.visible = true;
		}
		// A peng or direct kong uses up the discard: outTile goes face down, so settleOutCard will
		// not pool it.
		if(action == PENG || action == GANG)
		{
			table.outTile.faceUp = false;
			table.lastAction = 2;
		}
	}

	/** The hands shown at the end of a round (handGrid rows, count at [14]), face up. */
	public final void layoutHand(DeskInfo table, char[] suitCodes, short[] suitSpacing, GameView view)
	{
		for(byte s = 0; s < 3; s++)
		{
			// Each seat's row gives its count at index 14 and its values before it; only that many
			// slots are filled.
			for(byte k = 0; k < table.handGrid[s][14]; k++)
			{
				Tile t = table.seats[s].tiles.get(k);
				t.setValue(table.handGrid[s][k]);
				t.faceUp = true;
				t.visible = true;
			}
		}
	}

	/** Another seat's liang: the tiles it shows (data[30] count, data[31..]) turn face up. */
	public final void showOpen(GameMessage msg, Player p, GameView view, byte seat, DeskInfo table)
	{
		// The count comes from data[30] and is capped by the hand's size; the tile values follow
		// from data[31], low byte each.
		for(byte k = 0; k < msg.data[30] && k < p.tileCount; k++)
		{
			p.tiles.get(k).setValue((short)(msg.data[31 + k] & 0xff));
			p.tiles.get(k).faceUp = true;
		}
		p.isDeclared = true;
	}

	public final void release()
	{
	}
}
