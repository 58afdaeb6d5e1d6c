/*
 * Drives GameKeyHandler with raw key codes against a hand-filled DeskState and records every
 * GameCallback it makes as a string in calls. It also checks ScoreSheetRenderer by catching the
 * text it draws. fill() runs before each test and rebuilds everything: buttons with known action
 * codes, a 14-tile hand, three gang sprites and three anDao tiles. It then points the handler's
 * dispatcher at this object. Each test first puts the handler in a mode through its set...
 * methods, because a key's effect depends on that mode.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.callback.GameCallback;
import app.callback.GameKeyHandler;
import app.scoring.ScoreSheetRenderer;

import com.fendatia.Tile;
import com.quarolio.GameView;
import com.quarolio.PlayerSprite;
import com.ui.Button;

import desk.DeskState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cyberix.desk.R;

/** The arena parts as their caller drives them. */
@RunWith(RobolectricTestRunner.class)
public class ArenaTest implements GameCallback
{
	/**
	 * Callbacks are appended in arrival order, so each test compares calls.toString() against the
	 * exact expected sequence.
	 */
	private final List<String> calls = new ArrayList<String>();
	private DeskState state;
	private GameKeyHandler keys;
	private GameView layout;

	public void onAction(short code)
	{
		calls.add("action " + code);
	}

	public void onConfirm()
	{
		calls.add("confirm");
	}

	public void onClose()
	{
		calls.add("close");
	}

	/**
	 * The code passed in is what onAction reports when this button is chosen. The button is made
	 * visible before it is returned.
	 */
	private static Button button(int code)
	{
		Button b = new Button(0, 0, (short)code, R.drawable.peng_normal, R.drawable.peng_normal, R.drawable.peng_disable);
		b.setVisible(true);
		return b;
	}

	@Before
	public void fill()
	{
		layout = new GameView(RuntimeEnvironment.getApplication());
		state = new DeskState();
		state.rankButton = button(40);
		state.cancelAutoButton = button(41);
		for(int code = 1; code <= 5; code++)
		{
			state.optionButtons.add(button(code));
		}
		// Tiles sit 100 units apart on row 940, and their values repeat nine consecutive codes
		// from 0x21 (i % 9). handCount is set to match the 14 tiles added.
		for(int i = 0; i < 14; i++)
		{
			Tile t = new Tile((short)(100 * i), (short)940);
			t.setValue((short)(0x21 + i % 9));
			state.players[0].handTiles.add(t);
		}
		state.players[0].handCount = 14;
		for(int i = 0; i < 3; i++)
		{
			PlayerSprite gang = new PlayerSprite((short)0, (short)0);
			gang.setValue((short)(0x21 + i));
			state.gangPanel.sprites.add(gang);
			Tile triplet = new Tile((short)0, (short)0);
			triplet.setValue((short)(0x81 + i));
			state.anDaoPanel.tiles.add(triplet);
		}
		state.anDaoPanel.okButton = button(34);
		state.anDaoPanel.cancelButton = button(35);
		// The dispatcher is assigned only after construction, so nothing the handler does while
		// being built reaches calls.
		keys = new GameKeyHandler(RuntimeEnvironment.getApplication(), layout, state);
		keys.dispatcher = this;
	}

	private void press(int... codes)
	{
		for(int code : codes)
		{
			keys.onKeyDown(code);
		}
	}

	@Test
	public void beforeAGameOkSendsTheRankButton()
	{
		// Before any mode is set, OK produces no callback. After setNoGameState, left then OK
		// sends the rank button's code 40.
		press(23);
		assertTrue(calls.isEmpty());
		keys.setNoGameState();
		press(21, 23);
		assertEquals("[action 40]", calls.toString());
	}

	@Test
	public void optionsSkipButtonsNotInStateZeroAndTheHandConfirmsItsTile()
	{
		keys.setGamingState();
		state.showingOptions = true;
		// Option code 2 is put in state 2, and OK after one right press sends code 3, so that
		// option was passed over. In hand mode 3, right then key 66 gives confirm and leaves
		// lastTouchMjIndex at 4.
		state.optionButtons.get(1).setState((byte)2);
		keys.setSelectOpt();
		press(22, 23);
		keys.setMjState((byte)3);
		press(22, 66);
		assertEquals("[action 3, confirm]", calls.toString());
		assertEquals(4, state.lastTouchMjIndex);
	}

	@Test
	public void theGangChoiceIsWrittenBeforeOnClose()
	{
		keys.setGamingState();
		state.choosingGang = true;
		// Starting from gang 3, left then OK leaves selectedGang at 0 and reports only close, with
		// no action code.
		keys.setWhichGang((byte)3);
		press(21, 23);
		assertEquals(0, state.selectedGang);
		assertEquals("[close]", calls.toString());
	}

	@Test
	public void anDaoTilesToggleThenConfirmOrCancelIsSent()
	{
		keys.setGamingState();
		state.choosingAnDao = true;
		keys.setWhichAnDao((byte)3);
		// OK on position 3 toggles only tile 1. Down then OK sends the ok button's 34, and right
		// then OK sends the cancel button's 35.
		press(23);
		assertFalse(state.anDaoPanel.tiles.get(0).selected);
		assertTrue(state.anDaoPanel.tiles.get(1).selected);
		press(20, 23);
		press(22, 23);
		assertEquals("[action 34, action 35]", calls.toString());
	}

	@Test
	public void duringAutoPlayEveryKeyOnlyCancelsIt()
	{
		keys.setGamingState();
		state.showingOptions = true;
		// While player 0 is on auto play, up, left and OK each send only the cancel-auto code 41,
		// even with options showing.
		state.players[0].autoPlay = true;
		press(19, 21, 23);
		assertEquals("[action 41, action 41, action 41]", calls.toString());
	}

	@Test
	public void afterAGameTheCloseButtonThenTheRankButton()
	{
		ScoreSheetRenderer sheet = new ScoreSheetRenderer(RuntimeEnvironment.getApplication(), layout, state.players);
		keys.setGameOverPanel(sheet);
		keys.setGamingState();
		keys.setGameOverState();
		// With closeButton active, the first OK reports 37. After closeFight, OK reports the rank
		// button's 40 again.
		sheet.closeButton.active = true;
		press(23);
		keys.closeFight(sheet);
		press(23);
		assertEquals("[action 37, action 40]", calls.toString());
	}

	/**
	 * Overrides drawText on a 1920x1080 canvas and keeps strings drawn exactly at the column's
	 * textX or 20 units left of it. The result is that player's rows in draw order.
	 */
	private List<String> rows(ScoreSheetRenderer sheet, final int column)
	{
		final List<String> lines = new ArrayList<String>();
		final float x = sheet.players[column].textX;
		sheet.draw(new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888))
		{
			@Override
			public void drawText(String text, float tx, float ty, Paint paint)
			{
				if(tx == x || tx == x - 20)
				{
					lines.add(text);
				}
			}
		});
		return lines;
	}

	@Test
	public void theScoreSheetListsHandTypesKongsAndTotals()
	{
		state.players[0].name = "east";
		ScoreSheetRenderer sheet = new ScoreSheetRenderer(RuntimeEnvironment.getApplication(), layout, state.players);
		// scoreData is written directly. Index 40 holds 4 to match the four kong records, and
		// record k fills four shorts from 41 + 4k, so the third starts at 49.
		short[] data = sheet.players[0].scoreData;
		data[1] = 3;
		data[2] = 1;
		data[3] = 1;
		data[4] = 99;
		data[6] = 7;
		data[7] = 4;
		data[40] = 4;
		short[][] kongs = { { 1, 0x23, 6, 2 }, { 2, 0x15, 5, 0 }, { 3, 0x89, 2, 0 }, { 5, 0x24, 6, 2 } };
		for(int k = 0; k < 4; k++)
		{
			System.arraycopy(kongs[k], 0, data, 41 + k * 4, 4);
		}
		sheet.players[0].totalScore = 250;
		List<String> mine = rows(sheet, 0);
		assertTrue(mine.contains("屁胡 x 1"));
		assertTrue(mine.contains("清一色 x 4"));
		assertEquals(mine.indexOf("屁胡 x 1") + 1, mine.indexOf("清一色 x 4"));
		assertTrue(mine.contains("3条直杠6分"));
		assertTrue(mine.contains("红中蓄杠10分"));
		assertTrue(mine.contains("9筒暗杠4分"));
		assertTrue(mine.contains("总分：250积分"));
		// The negative lines for the first and fourth kongs appear in column 2 only; the paired
		// assertFalse on column 1 pins that down.
		assertTrue(rows(sheet, 2).contains("3条直杠-6分"));
		assertFalse(rows(sheet, 1).contains("3条直杠-6分"));
		assertTrue(rows(sheet, 2).contains("4条杠上杠直杠-6分"));
		assertFalse(rows(sheet, 1).contains("4条杠上杠直杠-6分"));
		// Setting a base bet, a drawn game, a flip score and a flip index changes the output.
		// Column 0's total becomes 2, column 1 shows -6 and column 0 shows 3 for the flip, and the
		// drawn-game line appears.
		sheet.baseBet = 100;
		sheet.drawGame = 1;
		sheet.flipScore = 3;
		sheet.players[1].scoreData[0] = 1;
		sheet.flipIndex = 1;
		assertTrue(rows(sheet, 0).contains("总分：2积分"));
		assertTrue(rows(sheet, 1).contains("亮倒：-6分"));
		assertTrue(rows(sheet, 0).contains("亮倒：3分"));
		assertTrue(rows(sheet, 0).contains("黄庄"));
	}
}
