/*
 * Plays the DeskFlowTest flows with desk.onKey only, using Android key codes: 19 up, 20 down, 21
 * left, 22 right, 23 centre and 66 enter. myTurn deals HAND, gives seat 1 a drawn tile and a
 * 15-second turn, and so leaves 14 tiles at index 0 to 13. The shown order starts 0x15, 0x15,
 * 0x16, 0x17, 0x21 and ends with 0x81, 0x82, 0x83 at 10 to 12 and the drawn tile at 13.
 */
package cyberix.desk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarolio.GameMessage;
import com.scoring.PacketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every flow of the desk played with the remote's keys alone. */
@RunWith(RobolectricTestRunner.class)
public class KeyFlowTest extends DeskTestBase
{
	private void keys(int... codes)
	{
		for(int code : codes)
		{
			desk.onKey(code);
		}
	}

	private void myTurn(int drawn)
	{
		deal(DeskFlowTest.HAND);
		desk.onGameMessage(msg(0x5, 1, 0, drawn));
		desk.onGameMessage(msg(0x6, 1, 15, 0));
	}

	@Test
	public void beforeAGameLeftBeginsAndRightGoesBack()
	{
		seat();
		keys(21, 23);
		assertEquals(PacketFactory.CMD_BEGIN, last().cmd);
		keys(22, 66);
		assertTrue(left);
	}

	@Test
	public void theHandWrapsAtBothEndsAndOkDiscards()
	{
		myTurn(0x29);
		// Right with nothing focused selects tile 0. Left twice wraps past the drawn tile 13 to
		// tile 12, so OK discards 0x83.
		keys(22);
		assertTrue(desk.table.seats[0].tiles.get(0).selected);
		keys(21, 21);
		assertTrue(desk.table.seats[0].tiles.get(12).selected);
		keys(23);
		assertEquals(PacketFactory.CMD_DISCARD, last().cmd);
		assertEquals(0x83, last().valueB);
		assertEquals(1, sent.size());
	}

	@Test
	public void promptButtonsSkipDisabledOnesAndOkSendsTheFocusedOne()
	{
		deal(DeskFlowTest.HAND);
		desk.onGameMessage(msg(0x2, 2, 0, 0x25));
		// Flags 2 | 8 | 1<<8 focus peng first, and right skips to hu; OK sends 128<<16 with no
		// tile. On the next prompt, down then up returns to peng.
		desk.onGameMessage(msg(0xA, 1, 2 | 8 | 1 << 8, 15));
		assertTrue(desk.table.pengButton.active);
		keys(22);
		assertTrue(desk.table.huButton.active);
		keys(23);
		assertEquals(128 << 16, last().valueA);
		desk.onGameMessage(msg(0xA, 1, 2, 15));
		keys(20, 19, 23);
		assertEquals(8 << 16 | 0x25, last().valueA);
	}

	@Test
	public void theGangPanelIsChosenWithLeftRightAndOk()
	{
		deal(0x21, 0x21, 0x21, 0x21, 0x25, 0x25, 0x25, 0x25, 0x81, 0x82, 0x83, 0x15, 0x15);
		desk.onGameMessage(msg(0x5, 1, 0, 0x16));
		desk.onGameMessage(msg(0xA, 1, 4, 15));
		// One OK opens the panel with sprite 1 focused; left then OK sends 64<<16|0x21.
		keys(23);
		assertTrue(desk.table.gangPanel.shown);
		assertTrue(desk.table.gangPanel.sprites.get(1).selected);
		keys(21, 23);
		assertEquals(64 << 16 | 0x21, last().valueA);
	}

	@Test
	public void theAnDaoDialogTogglesTilesAndConfirmsOrCancels()
	{
		deal(0x21, 0x21, 0x21, 0x25, 0x25, 0x25, 0x81, 0x82, 0x83, 0x15, 0x15, 0x16, 0x17);
		desk.onGameMessage(msg(0x5, 1, 0, 0x29));
		desk.onGameMessage(msg(0xA, 1, 1, 15));
		// OK opens the dialog and sets hasDiscard. Right, OK (toggle), down, OK confirms one tile,
		// 0x21. On the second prompt, OK, down, right, OK cancels: it sends 0 and clears
		// hasDiscard.
		keys(23);
		assertTrue(desk.table.hasDiscard);
		keys(22, 23, 20, 23);
		assertEquals(PacketFactory.CMD_LIANG, last().cmd);
		assertEquals(1, last().valueA);
		assertEquals(0x21, last().data[0]);
		desk.onGameMessage(msg(0xA, 1, 1, 15));
		keys(23, 20, 22, 23);
		assertEquals(0, last().valueA);
		assertFalse(desk.table.hasDiscard);
	}

	@Test
	public void afterLiangOnlyTheAllowedTilesTakeFocus()
	{
		myTurn(0x29);
		// With 0x15 and 0x81 allowed, focus starts on 0x81 at index 10; right wraps to index 0 and
		// left comes back.
		desk.onGameMessage(msg(0xB, 1, 2, 15, 0x15, 0x81));
		assertTrue(desk.table.seats[0].tiles.get(10).selected);
		keys(22);
		assertTrue(desk.table.seats[0].tiles.get(0).selected);
		keys(21);
		assertTrue(desk.table.seats[0].tiles.get(10).selected);
		keys(23);
		assertEquals(0x81, last().valueB);
		desk.onGameMessage(msg(0xB, 1, 1, 15, 0x89));
		assertTrue(desk.table.hasBegin);
	}

	@Test
	public void piaoAndNoPiaoAreChosenWithLeftRight()
	{
		seat();
		desk.onGameMessage(msg(0x8, 1, 1, 0));
		// Right then OK chooses no piao, which is sent as 0.
		keys(22, 23);
		assertEquals(PacketFactory.CMD_PIAO, last().cmd);
		assertEquals(0, last().valueA);
	}

	@Test
	public void duringAutoPlayAKeyOnlyCancelsItAndOkWithoutFocusSendsNothing()
	{
		deal(DeskFlowTest.HAND);
		// With timeoutCount at 2, the first OK only resets it, and a second OK with nothing
		// focused sends nothing.
		desk.table.timeoutCount = 2;
		keys(23);
		assertEquals(0, desk.table.timeoutCount);
		keys(23);
		assertTrue(sent.isEmpty());
	}

	@Test
	public void afterTheResultsOkClosesThePanelThenContinues()
	{
		seat();
		for(int s : new int[] { 1, 4, 2 })
		{
			desk.onGameMessage(msg(0x9, s, 1, 0));
		}
		for(int s : new int[] { 1, 4, 2 })
		{
			desk.onGameMessage(msg(17, s, 0, 0));
		}
		desk.table.lastActionTime = 0;
		// Frames are drawn around the key so the panel's drawn state follows it. The first OK
		// closes the panel, and after state 0 the next one sends begin as the only packet.
		frame();
		keys(23);
		frame();
		desk.onGameMessage(state(0, 0));
		keys(23);
		assertEquals(PacketFactory.CMD_BEGIN, last().cmd);
		assertEquals(1, sent.size());
	}
}
