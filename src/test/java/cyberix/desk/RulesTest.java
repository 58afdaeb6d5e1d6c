/*
 * Robolectric tests for the rule helpers, seat mapping, packet framing and touch handling. Each
 * test builds state with DeskTestBase's deal, sends messages through desk.onGameMessage or
 * simulated touches, then checks the table or the packets captured in sent. The hand helper deals
 * and returns seat 0, the seat every check reads.
 */
package cyberix.desk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendatia.Player;
import com.quarolio.GameMessage;
import com.scoring.PacketFactory;
import com.util.BitmapLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/** The rules and the protocol the desk rests on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends DeskTestBase
{
	private Player hand(int... values)
	{
		deal(values);
		return desk.table.seats[0];
	}

	@Test
	public void pengNeedsTwoAndGangThreeOfTheDiscard()
	{
		// The shared hand must allow both calls on 0x25, only canTouch on 0x15, and neither on
		// 0x16 or on the zero value.
		Player p = hand(DeskFlowTest.HAND);
		assertTrue(RuleHelper.canTouch((short)0x25, p));
		assertTrue(RuleHelper.canGang((short)0x25, p));
		assertTrue(RuleHelper.canTouch((short)0x15, p));
		assertFalse(RuleHelper.canGang((short)0x15, p));
		assertFalse(RuleHelper.canTouch((short)0x16, p));
		assertFalse(RuleHelper.canTouch((short)0, p));
	}

	@Test
	public void gangOptionsAreConcealedFoursAndPengsWithTheFourthInHand()
	{
		// Four 0x21 and nine distinct singles give exactly one gang option before any message
		// arrives.
		Player p = hand(0x21, 0x21, 0x21, 0x21, 0x81, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89);
		assertEquals(1, RuleHelper.getGangOptions(desk.table));
		desk.onGameMessage(msg(0x2, 2, 0, 0x89));
		// valueA packs a kind in the high 16 bits and the tile in the low 16, so 8 << 16 | 0x89 is
		// 0x80089.
		desk.onGameMessage(msg(0x7, 1, 8 << 16 | 0x89, 0));
		assertEquals(1, p.meldCount);
		desk.onGameMessage(msg(0x5, 1, 0, 0x89));
		// The meld of 0x89 plus the 0x89 that message 0x5 adds makes a second option, listed after
		// the four 0x21s.
		assertEquals(2, RuleHelper.getGangOptions(desk.table));
		assertEquals(64, desk.table.gangPanel.sprites.get(0).gangType);
		assertEquals(0x89, desk.table.gangPanel.sprites.get(1).value());
		assertEquals(32, desk.table.gangPanel.sprites.get(1).gangType);
		assertFalse(desk.table.gangPanel.sprites.get(2).faceUp);
		// Sending kind 32 for the same tile converts the existing meld, so meldCount stays 1.
		desk.onGameMessage(msg(0x7, 1, 32 << 16 | 0x89, 0));
		assertEquals(32, p.melds.get(0).kind);
		assertEquals(1, p.meldCount);
	}

	@Test
	public void triplesForTheAnDaoDialogAreEachValueHeldThreeTimes()
	{
		// The first four slots hold values held three times; the last slot holds their count, and
		// the single 0x25 is left out.
		short[] options = RuleHelper.collectOptions(hand(0x21, 0x21, 0x21, 0x22, 0x22, 0x22, 0x23, 0x23, 0x23, 0x24, 0x24, 0x24, 0x25));
		assertArrayEquals(new short[] { 0x21, 0x22, 0x23, 0x24, 4 }, options);
		assertEquals(1, RuleHelper.collectOptions(hand(DeskFlowTest.HAND))[4]);
	}

	@Test
	public void aSwipeUpDiscardsAndASwipeDownLowersTheTile()
	{
		deal(DeskFlowTest.HAND);
		desk.onGameMessage(msg(0x5, 1, 0, 0x29));
		desk.onGameMessage(msg(0x6, 1, 15, 0));
		// Aims 10 px inside tile 2, whose value the later discard check expects to be 0x16.
		float x = desk.table.seats[0].tiles.get(2).x + 10;
		touch(android.view.MotionEvent.ACTION_DOWN, x, 960);
		// A 30 px downward drag sends nothing and leaves the tile at y 940.
		touch(android.view.MotionEvent.ACTION_UP, x, 990);
		assertTrue(sent.isEmpty());
		assertEquals(940, desk.table.seats[0].tiles.get(2).y);
		touch(android.view.MotionEvent.ACTION_DOWN, x, 960);
		// A 110 px upward drag is enough to send a discard.
		touch(android.view.MotionEvent.ACTION_UP, x, 850);
		assertEquals(0x16, last().valueB);
	}

	@Test
	public void seatsMapRoundTheTableFromMine()
	{
		// The first argument is the seat and the second is the viewer's own seat, which always
		// maps to index 0.
		assertEquals(0, BitmapLoader.getSeatIndex((byte)2, (byte)2));
		assertEquals(1, BitmapLoader.getSeatIndex((byte)1, (byte)2));
		assertEquals(2, BitmapLoader.getSeatIndex((byte)4, (byte)2));
		assertEquals(1, BitmapLoader.getSeatIndex((byte)4, (byte)1));
		assertEquals(2, BitmapLoader.getOffset((byte)4));
	}

	@Test
	public void framesRoundTripAndLongsReadBigEndian() throws Exception
	{
		PacketFactory.sequence = 77;
		byte[] packet = PacketFactory.declareAnDao((byte)4, (byte)2, new short[] { 0x21, 0x89, 0, 0, 2 });
		// The frame starts with a big-endian int giving the length of the rest, 4 bytes fewer than
		// the whole packet.
		assertEquals(packet.length - 4, new DataInputStream(new ByteArrayInputStream(packet)).readInt());
		GameMessage m = BitmapLoader.readPacket(new DataInputStream(new ByteArrayInputStream(packet)));
		assertEquals(0xB, m.cmd);
		assertEquals(4, m.seat);
		assertEquals(-1, m.arg);
		// The session comes from PacketFactory.sequence, set to 77 above.
		assertEquals(77, m.session);
		// valueA carries the last array element, 2.
		assertEquals(2, m.valueA);
		assertEquals((byte)0x89, m.data[1]);
		byte[] data = { 0, 0, 0, 0, 0, 0, 1, 0x2C, (byte)0xFF };
		// Eight bytes are read from the offset, 00 00 00 00 00 00 01 2C, giving 300; the trailing
		// 0xFF is ignored.
		assertEquals(300, BitmapLoader.readLong(data, (short)0));
		// Offset 2 skips two bytes, so 01 2C FF ends the eight and the result is 0x12CFF, which is
		// 77055.
		assertEquals(0x12CFFL, BitmapLoader.readLong(new byte[] { 0, 0, 0, 0, 0, 0, 0, 1, 0x2C, (byte)0xFF }, (short)2));
	}

	@Test
	public void theTurnSessionAndCounterGoIntoEveryPacket()
	{
		deal(DeskFlowTest.HAND);
		GameMessage turn = msg(0x6, 1, 15, 0);
		turn.session = 4242;
		desk.onGameMessage(msg(0x5, 1, 0, 0x29));
		desk.onGameMessage(turn);
		// Tapping tile 13 and then tile 0 must send exactly one packet carrying the turn message's
		// session.
		tapTile(13);
		tapTile(0);
		assertEquals(4242, last().session);
		assertEquals(1, sent.size());
	}
}
