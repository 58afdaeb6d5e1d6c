/*
 * Decodes server messages into the player records, table state and result columns, and hands room
 * events, dice and draw counts to the ReplayListener. Seat flags from the server are turned into
 * local indexes relative to seats[0].serverSeat, so the player's own flag must be known before any
 * seat-relative message is read. Most handlers are static and change only the objects passed in;
 * onStateUpdate needs setListener to have been called first.
 */
package com.scoring;

import android.content.Context;

import com.fendatia.Player;
import com.fendatia.Tile;
import com.fendatia.keys.KeyHandler;
import com.quarolio.GameMessage;
import com.quarolio.GameView;
import com.quarolio.OverlayPanel;
import com.quarolio.PlayerState;
import com.util.BitmapLoader;
import com.util.Config;
import com.util.CountdownTimer;
import com.util.Log;

import cyberix.desk.DeskInfo;
import cyberix.desk.RuleHelper;

/**
 * Turns server messages into table state. Seat records (messages 0x4 and 0x14) are 64 bytes each,
 * three in data: seat flag, role, score (8 bytes), then the name, zero-terminated.
 */
public final class CommandHandler
{
	private static final int RECORD = 64;
	private ReplayListener listener;

	public CommandHandler(Context context)
	{
	}

	public void setListener(ReplayListener listener)
	{
		this.listener = listener;
	}

	private static byte local(GameMessage msg, Player[] seats)
	{
		// Only the low four bits of seat carry the flag; for example, with my flag 1, a sender
		// flag of 4 maps to local seat 1.
		return BitmapLoader.getSeatIndex((byte)(msg.seat & 0xf), seats[0].serverSeat);
	}

	private static void readSeats(GameMessage msg, Player[] seats)
	{
		// There are three records, at data offsets 0, 64 and 128. In each, the flag sits at at,
		// the role at at+1, the score at at+2 to at+9, and the name from at+10, at most 54 bytes.
		for(int r = 0; r < 3; r++)
		{
			int at = r * RECORD;
			byte flag = msg.data[at];
			// A zero flag marks an empty record, and that record leaves its seat untouched.
			if(flag == 0)
			{
				continue;
			}
			// The local index depends on seats[0].serverSeat, so callers set it first; the
			// player's own record also lands on seats[0] and writes the same flag back.
			Player p = seats[BitmapLoader.getSeatIndex(flag, seats[0].serverSeat)];
			p.serverSeat = flag;
			p.role = msg.data[at + 1];
			p.score = BitmapLoader.readLong(msg.data, (short)(at + 2));
			p.name = BitmapLoader.readString(msg.data, at + 10, BitmapLoader.strLength(msg.data, at + 10, RECORD - 10));
			p.visible = true;
		}
	}

	/** 0x4: valueA is my seat flag, the records follow; seat (the dealer) is read by DeskScreen. */
	public void onSeats(GameMessage msg, Player[] seats)
	{
		// My flag has to be stored before readSeats runs, because it is the reference for every
		// record's local index.
		seats[0].serverSeat = (byte)msg.valueA;
		readSeats(msg, seats);
	}

	/** 0x14: the room's seats again, after someone came or went. */
	public static void onRoomSeats(GameMessage msg, Player[] seats, DeskInfo table)
	{
		if(seats[0].serverSeat == 0)
		{
			// My flag is taken from this message only if no earlier message set it.
			seats[0].serverSeat = (byte)msg.valueA;
		}
		readSeats(msg, seats);
		for(byte i = 0; i < 3; i++)
		{
			// seatData is indexed by local seat and holds server flags; an empty record leaves the
			// previous flag there.
			table.seatData[i] = seats[i].serverSeat;
		}
	}

	/** 0x1: my hand, valueA tiles in data; the others hold 13 face down. The deal shows them. */
	public void onHand(GameMessage msg, Player[] seats)
	{
		// The count is capped at 14, the size of the tile lists; a valueA of 20 still deals 14.
		byte count = (byte)Math.min(msg.valueA, 14);
		for(byte i = 0; i < 14; i++)
		{
			Tile t = seats[0].tiles.get(i);
			// Data bytes are read unsigned, so a value like 0x81 stays 129 rather than going
			// negative.
			t.setValue(i < count ? (short)(msg.data[i] & 0xff) : 0);
			t.faceUp = i < count;
			// Every tile starts hidden, including dealt ones, and the deal animation shows them.
			t.visible = false;
		}
		seats[0].tileCount = count;
		for(byte s = 1; s < 3; s++)
		{
			for(byte i = 0; i < 14; i++)
			{
				// All 14 entries of each other seat are blanked, even though only 13 count.
				seats[s].tiles.get(i).setValue((short)0);
				seats[s].tiles.get(i).visible = false;
			}
			seats[s].tileCount = 13;
		}
		// The hand is arranged after every value is set, so it sees the full dealt hand.
		RuleHelper.arrangeHand(seats[0]);
	}

	/** 16: arg is the event: 0..3 room events (valueA their seat mask), 4 the dice, 5 the draw count. */
	public void onStateUpdate(GameMessage msg, DeskInfo table)
	{
		Log.print("onStateUpdate arg = " + msg.arg + " valueA = " + msg.valueA);
		if(msg.arg >= 0 && msg.arg <= 3)
		{
			// Room events pass valueA cut to a byte as the seat mask; any arg other than 0 to 5 is
			// ignored.
			listener.onRoomEvent(msg.arg, (byte)msg.valueA);
		}else if(msg.arg == 4)
		{
			listener.onDiceRoll(msg.valueA);
		}else if(msg.arg == 5)
		{
			listener.setDrawCount((short)msg.valueA);
		}
	}

	/** 0x3: a round opens; valueA is the wealth multiplier, valueB the game type. */
	public static void onOpen(GameMessage msg, DeskInfo table)
	{
		table.wealthMultiplier = msg.valueA;
		Config.gameType = (byte)msg.valueB;
		for(byte i = 0; i < 3; i++)
		{
			// All three seats are shown at round start, whether or not a seat record filled them.
			table.seats[i].visible = true;
		}
	}

	/** 0x6: seat's turn to discard; on mine the clock runs valueA seconds. */
	public static void onTurn(GameMessage msg, DeskInfo table, CountdownTimer countdown, KeyHandler turnFlow)
	{
		table.dirAnimIndex = local(msg, table.seats);
		// For another seat's turn only the direction animation moves; the clock and discard flag
		// are left alone.
		if(table.dirAnimIndex != 0)
		{
			return;
		}
		table.canDiscard = true;
		table.panel.seconds = (byte)msg.valueA;
		table.panel.isOpen = true;
		// The timer's seconds are set before start(), since start only schedules the first tick,
		// one second later.
		countdown.seconds = table.panel.seconds;
		countdown.mode = 0;
		countdown.start();
		table.hasBegin = true;
		turnFlow.clearFlagAndSetMjIndex();
	}

	/**
	 * 0xA: the claims I may make. valueA bits 1 liang, 2 peng, 4 gang, 8 hu; bits 8..15 the hu
	 * step (1 may hu, 2 and 3 too few fan); valueB the seconds.
	 */
	public static void onActionPrompt(GameMessage msg, DeskInfo table, GameView layout, KeyHandler turnFlow)
	{
		// For example, valueA 0x10A enables peng (2) and hu (8) and has hu step 1; guo is always
		// enabled.
		table.liangButton.setEnabled((msg.valueA & 1) != 0);
		table.pengButton.setEnabled((msg.valueA & 2) != 0);
		table.gangButton.setEnabled((msg.valueA & 4) != 0);
		table.huButton.setEnabled((msg.valueA & 8) != 0);
		table.guoButton.setEnabled(true);
		for(byte i = 0; i < 5; i++)
		{
			// The first five entries of table.buttons are shown, whether or not each one is
			// enabled.
			table.buttons.get(i).setVisible(true);
		}
		// The byte cast keeps only bits 8 to 15; anything higher is dropped.
		table.turnStep = (byte)(msg.valueA >> 8);
		table.panel.seconds = (byte)msg.valueB;
		// Discarding is allowed when tileCount ≡ 2 mod 3: with 14 tiles, 12 % 3 is 0 and the
		// player may discard; with 13, 11 % 3 is 2 and may not.
		table.canDiscard = (table.seats[0].tileCount - 2) % 3 == 0;
		table.isFirstRound = false;
		table.hasGang = true;
		turnFlow.setSelectOpt2();
	}

	/** 0xB: my liang stands; only the valueA tiles in data may be discarded, within valueB seconds. */
	public static void onDeclarePrompt(GameMessage msg, DeskInfo table, GameView layout, KeyHandler turnFlow)
	{
		// valueA sets both the array length and how many data bytes are read, so it has to fit
		// within data.
		table.savedTiles = new short[msg.valueA];
		for(int i = 0; i < msg.valueA; i++)
		{
			table.savedTiles[i] = (short)(msg.data[i] & 0xff);
		}
		table.pendingGang = true;
		table.canDiscard = true;
		table.panel.seconds = (byte)msg.valueB;
		// The index is cleared before the an-dao index is set.
		turnFlow.clearMjIndex();
		turnFlow.setAndaoMjIndex();
	}

	/** 0x15: a seat is cleared from the desk; data may hold the reason. */
	public static void onClear(GameMessage msg, DeskInfo table, OverlayPanel overlay)
	{
		// Any countdown still running is stopped before the seat leaves.
		overlay.reset();
		byte seat = local(msg, table.seats);
		String text = BitmapLoader.readString(msg.data, 0, BitmapLoader.strLength(msg.data, 0, 200));
		// If data has no text, the message falls back to a leave notice built from the local
		// seat's name.
		table.message = text.length() > 0 ? text : "用户" + table.seats[seat].name + "离开了房间";
		// The player's own seat is never hidden here; only another seat and its avatar are.
		if(seat != 0)
		{
			table.seats[seat].visible = false;
			table.avatars[seat].visible = false;
		}
	}

	/** 0x17: a seat pressed begin; its ready mark shows. */
	public static void onBroadcast(GameMessage msg, DeskInfo table)
	{
		table.avatars[local(msg, table.seats)].visible = true;
	}

	/** 0x353: a notice from the room, shown above the hand until the next discard. */
	public static void onNotice(GameMessage msg, DeskInfo table)
	{
		table.message = BitmapLoader.readString(msg.data, 0, BitmapLoader.strLength(msg.data, 0, 200));
		// The notice raises isSettled alongside the text.
		table.isSettled = true;
	}

	/**
	 * 17: one seat's result: data[0..99] into cards, flags valueA, the change of score valueB,
	 * starting coins at 100 and the room's bet at 108 (8 bytes each), the cap mark at 116.
	 */
	public static void onResult(GameMessage msg, PlayerState player)
	{
		for(int i = 0; i < 100; i++)
		{
			player.cards[i] = (short)(msg.data[i] & 0xff);
		}
		player.flags = msg.valueA;
		player.finalScore = msg.valueB;
		// Both amounts are 8-byte big-endian values read with readLong.
		player.baseBet = BitmapLoader.readLong(msg.data, (short)100);
		player.roomBet = BitmapLoader.readLong(msg.data, (short)108);
		player.capped = msg.data[116];
	}

	public void release()
	{
		listener = null;
	}
}
