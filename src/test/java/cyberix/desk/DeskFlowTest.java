/*
 * Feeds hand-built server messages to DeskScreen.onGameMessage, taps or keys into it, and checks
 * the table fields, the packets the desk sent, and the sounds and tips DeskTestBase records. Most
 * tests start with seat() or deal(HAND), so three seats and a 13-tile hand exist. Timers are
 * advanced with seconds(), which idles Robolectric's main looper by that span instead of waiting
 * in real time. Messages are built with msg: cmd, seat flag, valueA, valueB, then data bytes.
 */
package cyberix.desk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarolio.GameMessage;
import com.scoring.PacketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What the desk does, driven through DeskScreen as the start joins it. */
@RunWith(RobolectricTestRunner.class)
public class DeskFlowTest extends DeskTestBase
{
	/**
	 * Shared with DrawTest and KeyFlowTest. After dealing, DrawTest finds 0x15 at index 0, so the
	 * shown hand is ordered differently from this list.
	 */
	static final int[] HAND = { 0x21, 0x22, 0x23, 0x25, 0x25, 0x25, 0x81, 0x82, 0x83, 0x15, 0x15, 0x16, 0x17 };

	private void seconds(int n)
	{
		ShadowLooper.idleMainLooper(n, TimeUnit.SECONDS);
	}

	@Test
	public void seatsShowTheDealerAndBeginSendsTheBeginPacket()
	{
		seat();
		assertTrue(desk.table.centerTiles[0].visible);
		assertEquals("right", desk.table.seats[1].name);
		tap(desk.table.beginButton);
		assertEquals(PacketFactory.CMD_BEGIN, last().cmd);
		assertEquals(1, last().seat);
		assertTrue(desk.table.isDiscardPending);
		assertFalse(desk.table.beginButton.isVisible());
	}

	@Test
	public void roomEventsSayWhoLeftWhoIsShortAndThatTheGameStarted()
	{
		seat();
		// State event 1 names the seat that left. Event 2 sets showContinue and names who is
		// missing, and event 3 clears it with the start message. Event 2 with flags 2 | 4 makes
		// the desk leave.
		desk.onGameMessage(state(1, 1 | 4 | 8));
		assertEquals("用户left,退出了游戏", desk.table.message);
		desk.onGameMessage(state(2, 1 | 2));
		assertTrue(desk.table.showContinue);
		assertTrue(desk.table.message.contains("right"));
		desk.onGameMessage(state(3, 0));
		assertEquals("游戏开始了", desk.table.message);
		assertFalse(desk.table.showContinue);
		desk.onGameMessage(state(2, 2 | 4));
		assertTrue(left);
	}

	@Test
	public void aDrawnTileIsDiscardedByTapAndDiscardsGoToTheirPools()
	{
		deal(HAND);
		// Seat 1 draws 0x29, then gets a 15-second turn, giving 14 tiles; the drawn tile is at
		// index 13, which tapTile(13) discards.
		desk.onGameMessage(msg(0x5, 1, 0, 0x29));
		desk.onGameMessage(msg(0x6, 1, 15, 0));
		assertEquals(14, desk.table.seats[0].tileCount);
		tapTile(13);
		assertEquals(PacketFactory.CMD_DISCARD, last().cmd);
		assertEquals(0x29, last().valueB);
		// The hand drops to 13 only when the server echoes the discard, not on the tap itself.
		desk.onGameMessage(msg(0x2, 1, 0, 0x29));
		assertEquals(13, desk.table.seats[0].tileCount);
		// Flag 4 maps to seats[1], so seat 4's discard lands in seats[1]'s pool as a sprite with
		// that tile's face.
		desk.onGameMessage(msg(0x5, 4, 0, 0));
		desk.onGameMessage(msg(0x2, 4, 0, 0x81));
		desk.onGameMessage(msg(0x5, 2, 0, 0));
		assertEquals(1, desk.table.seats[0].spriteCount);
		assertEquals(1, desk.table.seats[1].spriteCount);
		assertEquals(com.fendatia.Tile.faceOf((short)0x81), desk.table.seats[1].sprites.get(0).resId);
	}

	@Test
	public void aPromptIsAnsweredByPengGangOrPassAndOthersClaimsBecomeMelds()
	{
		deal(HAND);
		desk.onGameMessage(msg(0x2, 2, 0, 0x25));
		// Prompt flags 2 | 4 enable peng and gang but not liang. Answers put the action in the
		// high 16 bits and the tile in the low ones: peng is 8<<16|0x25, gang 16<<16|0x25, and
		// pass is 0.
		desk.onGameMessage(msg(0xA, 1, 2 | 4, 15));
		assertFalse(desk.table.liangButton.isEnabled());
		tap(desk.table.pengButton);
		assertEquals(PacketFactory.CMD_ACTION, last().cmd);
		assertEquals(8 << 16 | 0x25, last().valueA);
		desk.onGameMessage(msg(0xA, 1, 2 | 4, 15));
		tap(desk.table.gangButton);
		assertEquals(16 << 16 | 0x25, last().valueA);
		desk.onGameMessage(msg(0xA, 1, 2, 15));
		tap(desk.table.guoButton);
		assertEquals(0, last().valueA);
		assertEquals(3, sent.size());
		// Seat 4's claim with the peng word adds a meld to seats[1] and plays sound 256.
		desk.onGameMessage(msg(0x7, 4, 8 << 16 | 0x25, 0));
		assertEquals(1, desk.table.seats[1].meldCount);
				assertTrue(sounds.contains((short)256));
	}

	@Test
	public void severalKongsOpenTheGangPanelAndATapChoosesOne()
	{
		// With two four-of-a-kind sets in hand, the gang button opens the panel and sends nothing.
		// Tapping the second sprite sends 64<<16|0x25 and hides the panel.
		deal(0x21, 0x21, 0x21, 0x21, 0x25, 0x25, 0x25, 0x25, 0x81, 0x82, 0x83, 0x15, 0x15);
		desk.onGameMessage(msg(0x5, 1, 0, 0x16));
		desk.onGameMessage(msg(0xA, 1, 4, 15));
		tap(desk.table.gangButton);
		assertTrue(desk.table.gangPanel.shown);
		assertTrue(sent.isEmpty());
		com.quarolio.PlayerSprite second = desk.table.gangPanel.sprites.get(1);
		tap(second.x + 10, second.y + 10);
		assertEquals(64 << 16 | 0x25, last().valueA);
		assertFalse(desk.table.gangPanel.shown);
	}

	@Test
	public void liangOpensTheAnDaoDialogAndThenOnlyAllowedTilesGo()
	{
		// The dialog offers 2 tiles. Choosing the first and pressing OK sends CMD_LIANG with count
		// 1 and 0x25 in data[0].
		deal(0x21, 0x21, 0x21, 0x25, 0x25, 0x25, 0x81, 0x82, 0x83, 0x15, 0x15, 0x16, 0x17);
		desk.onGameMessage(msg(0x5, 1, 0, 0x29));
		desk.onGameMessage(msg(0xA, 1, 1, 15));
		tap(desk.table.liangButton);
		ConfirmDialog dialog = desk.table.confirmDialog;
		assertEquals(2, dialog.count);
		tap(dialog.tiles.get(0).x + 10, dialog.tiles.get(0).y + 10);
		tap(dialog.okButton);
		assertEquals(PacketFactory.CMD_LIANG, last().cmd);
		assertEquals(1, last().valueA);
		assertEquals(0x25, last().data[0]);
		// Once 0xB lists only 0x29 as allowed, a tap on tile 0 sends nothing (sent stays at 1),
		// while the drawn tile 13 is discarded.
		desk.onGameMessage(msg(0xB, 1, 1, 15, 0x29));
		tapTile(0);
		assertEquals(1, sent.size());
		tapTile(13);
		assertEquals(PacketFactory.CMD_DISCARD, last().cmd);
		assertEquals(0x29, last().valueB);
		// A trailing data byte of 1 on the echoed discard sets roundScores[0] and puts tile 7 into
		// state 1.
		GameMessage shown = msg(0x2, 1, 0, 0x29, 1);
		desk.onGameMessage(shown);
		assertEquals(1, desk.table.roundScores[0]);
		assertEquals(1, desk.table.seats[0].tiles.get(7).state);
	}

	@Test
	public void anotherSeatsLiangMarksItsTilesInMyHand()
	{
		deal(HAND);
		// data[30] is a count of 2, followed by tiles 0x81 and 0x15. The matching tile 0 in my
		// hand is highlighted, tile 2 is not, and seat 4's tiles turn face up.
		GameMessage m = msg(0x2, 4, 0, 0x82, 1);
		m.data[30] = 2;
		m.data[31] = (byte)0x81;
		m.data[32] = 0x15;
		desk.onGameMessage(m);
		assertEquals(1, desk.table.roundScores[1]);
		assertTrue(desk.table.seats[0].tiles.get(0).highlighted);
		assertFalse(desk.table.seats[0].tiles.get(2).highlighted);
		assertTrue(desk.table.seats[1].tiles.get(0).faceUp);
	}

	@Test
	public void piaoIsChosenByTouchOrByTheClockAndMarked()
	{
		seat();
		// A piao prompt locks the table and extraButtonA sends 1. The next prompt, left untouched
		// for 10 seconds, sends 0 and unlocks. Seat 4's report with valueB 1 sets scores[1].
		desk.onGameMessage(msg(0x8, 1, 1, 0));
		assertTrue(desk.table.isLocked);
		tap(desk.table.extraButtonA);
		assertEquals(PacketFactory.CMD_PIAO, last().cmd);
		assertEquals(1, last().valueA);
		desk.onGameMessage(msg(0x8, 1, 1, 0));
		seconds(10);
		assertEquals(0, last().valueA);
		assertFalse(desk.table.isLocked);
		desk.onGameMessage(msg(0x8, 4, 0, 1));
		assertEquals(1, desk.table.scores[1]);
	}

	@Test
	public void theClockCountsWarnsAndATimeoutDiscardsUntilAutoPlay()
	{
		deal(HAND);
		desk.onGameMessage(msg(0x5, 1, 0, 0x29));
		// On a 6-second turn the panel reads 5 after one second, and warning sound 290 starts only
		// in the second second. Four more seconds discard the drawn 0x29 and make timeoutCount 1.
		// A 3-second prompt then passes by itself, giving 2. A key or a tap resets the count to 0.
		desk.onGameMessage(msg(0x6, 1, 6, 0));
		seconds(1);
		assertEquals(5, desk.table.panel.seconds);
		assertFalse(sounds.contains((short)290));
		seconds(1);
		assertTrue(sounds.contains((short)290));
		seconds(4);
		assertEquals(PacketFactory.CMD_DISCARD, last().cmd);
		assertEquals(0x29, last().valueB);
		assertEquals(1, desk.table.timeoutCount);
		desk.onGameMessage(msg(0x2, 1, 0, 0x29));
		desk.onGameMessage(msg(0xA, 1, 2, 3));
		seconds(3);
		assertEquals(0, last().valueA);
		assertEquals(2, desk.table.timeoutCount);
		desk.onKey(21);
		assertEquals(0, desk.table.timeoutCount);
		desk.table.timeoutCount = 2;
		tap(640, 400);
		assertEquals(0, desk.table.timeoutCount);
	}

	/**
	 * Records every string of one drawn frame, wherever it is placed.
	 */
	private List<String> drawnText()
	{
		final List<String> lines = new ArrayList<String>();
		desk.drawFrame(new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888))
		{
			@Override
			public void drawText(String text, float x, float y, Paint paint)
			{
				lines.add(text);
			}
		});
		return lines;
	}

	private void results()
	{
		// Seats 1, 4 and 2 each send 0x9 and then 17. Seat 1's 17 carries 200 with flag 0x08, and
		// the others carry -100. In seat 1's message, data[52] = 4 and four 4-byte records follow
		// from 53 + 4j, each starting with 3 and then a tile.
		int[] seats = { 1, 4, 2 };
		for(int s : seats)
		{
			GameMessage m = msg(0x9, s, s == 1 ? 1 : 0, 2);
			m.data[7] = 100;
			desk.onGameMessage(m);
		}
		for(int s : seats)
		{
			GameMessage m = msg(17, s, s == 1 ? 0x08 : 0, s == 1 ? 200 : -100);
			m.data[19] = 1;
			m.data[20] = (byte)(s == 1 ? 1 : 0);
			if(s == 1)
			{
				// four concealed kongs on a base of 5
				m.data[0] = 5;
				m.data[52] = 4;
				for(int j = 0; j < 4; j++)
				{
					m.data[53 + j * 4] = 3;
					m.data[54 + j * 4] = (byte)(0x21 + j);
				}
			}
			desk.onGameMessage(m);
		}
		desk.table.lastActionTime = 0;
	}

	@Test
	public void theThirdResultOpensThePanelAndATapClosesIt()
	{
		seat();
		results();
		List<String> lines = drawnText();
		assertTrue(lines.contains("龙七对    ×8"));
		assertTrue(lines.contains("总分：100金条"));
		assertTrue(lines.contains("总分：-100金条"));
		assertTrue(lines.contains("2条暗杠：20金币"));
		assertTrue(lines.contains("4条暗杠：20金币"));
		assertEquals(200, desk.table.seats[0].score);
		// A tap at (1600, 120) closes the panel. State 0 then shows continue, and 20 idle seconds
		// send begin by themselves.
		tap(1600, 120);
		assertFalse(drawnText().contains("龙七对    ×8"));
		desk.onGameMessage(state(0, 0));
		assertTrue(desk.table.continueButton.isVisible());
		seconds(20);
		assertEquals(PacketFactory.CMD_BEGIN, last().cmd);
		assertTrue(desk.table.showBegin);
	}

	@Test
	public void continueDuringTheDealStillSendsBegin()
	{
		deal(HAND);
		// Continue still sends begin while the hand is being dealt.
		desk.onGameMessage(state(2, 1 | 2));
		tap(desk.table.continueButton);
		assertEquals(PacketFactory.CMD_BEGIN, last().cmd);
	}

	@Test
	public void chatLinesTipsAndNoticesAreShown()
	{
		seat();
		// cmd 19 with valueA 0 shows the data bytes as text. With 1<<16 and valueB 1, it shows a
		// fixed phrase prefixed by the speaker's name. 0x15 reports a departure, 0x17 shows an
		// avatar, and 0x353's text is drawn in the frame.
		GameMessage free = msg(19, 0, 0, 0, 'h', 'i');
		desk.onGameMessage(free);
		desk.onGameMessage(msg(19, 4, 1 << 16, 1));
		assertEquals("hi", tips.get(0));
		assertEquals("right说道：快点吧，我等到花儿都谢了", tips.get(1));
		desk.onGameMessage(msg(0x15, 2, 0, 0));
		assertEquals("用户left离开了房间", desk.table.message);
		desk.onGameMessage(msg(0x17, 4, 0, 0));
		assertTrue(desk.table.avatars[1].visible);
		desk.onGameMessage(msg(0x353, 0, 0, 0, 'o', 'k'));
		assertTrue(drawnText().contains("ok"));
	}

	@Test
	public void inTheBackgroundTheRoundStartFinishesWithoutFrames() throws Exception
	{
		seat();
		// In the background no frames are drawn, so the loop polls with sleep until dealing has
		// finished and the last tile is visible.
		desk.table.inBackground = true;
		desk.onGameMessage(msg(0x1, 1, 13, 0, HAND));
		desk.onGameMessage(state(4, 0x02040503));
		long end = System.currentTimeMillis() + 5000;
		while(desk.table.isDealing || !desk.table.seats[0].tiles.get(12).visible)
		{
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		desk.onGameMessage(msg(0x6, 1, 15, 0));
		assertEquals("轮到您操作了...", tips.get(0));
		desk.onGameMessage(msg(0xD, 0, 2 << 16, 0));
		// After clearCountdown, no text of a drawn frame reads 3.
		desk.clearCountdown();
		assertFalse(drawnText().contains("3"));
	}

	@Test
	public void backLeavesAndDestroyReleasesTheDesk()
	{
		seat();
		tap(desk.table.backButton);
		assertTrue(left);
		// destroy drops the table, and the log must hold no exception from the whole run.
		desk.destroy();
		assertNull(desk.table);
		assertFalse(logged("Exception"));
	}
}
