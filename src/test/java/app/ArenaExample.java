/*
 * Builds a three-seat arena desk state, drives GameKeyHandler through each mode with key presses,
 * and prints what the callbacks receive. Then it fills a ScoreSheetRenderer with a win and with a
 * drawn game and writes both as PNG files. Every setter for a mode is called before the keys that
 * need it.
 */
package app;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.callback.GameCallback;
import app.callback.GameKeyHandler;
import app.scoring.ScoreSheetRenderer;

import com.fendatia.Tile;
import com.quarolio.GameView;
import com.quarolio.PlayerSprite;
import com.ui.Button;
import com.util.ResourceManager;

import desk.DeskState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import cyberix.desk.R;

/** README's example: plays the arena desk's part for its key handler and score sheet. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ArenaExample
{
	@Test
	public void play() throws Exception
	{
		// Must come before any drawing, or ResourceManager.get returns null.
		ResourceManager.init(RuntimeEnvironment.getApplication().getResources());
		GameView layout = new GameView(RuntimeEnvironment.getApplication());
		DeskState state = new DeskState();
		String[] names = { "east", "south", "west" };
		for(int s = 0; s < 3; s++)
		{
			state.players[s].name = names[s];
			state.players[s].score = 1000;
			for(int i = 0; i < 14; i++)
			{
				// Hand tiles sit 68 px apart from x 650, on row 940.
				Tile t = new Tile((short)(650 + 68 * i), (short)940);
				// Values cycle through 0x21 to 0x29: tile 9 gives 0x21 again and tile 13 gives
				// 0x25.
				t.setValue((short)(0x21 + i % 9));
				state.players[s].handTiles.add(t);
			}
			state.players[s].handCount = 14;
		}
		state.rankButton = new Button(711, 580, (short)40, R.drawable.begin_normal, R.drawable.begin_press, R.drawable.begin_normal);
		state.cancelAutoButton = new Button(790, 760, (short)41, R.drawable.cancel_normal, R.drawable.cancel_select, R.drawable.cancel_normal);
		int[] images = { R.drawable.peng_normal, R.drawable.gang_normal, R.drawable.liang_normal, R.drawable.hu_normal, R.drawable.guo_normal };
		for(int i = 0; i < 5; i++)
		{
			// Action buttons 241 px apart from x 420, with codes 1 to 5.
			Button b = new Button(420 + 241 * i, 770, (short)(i + 1), images[i], images[i], images[i]);
			b.setVisible(true);
			state.optionButtons.add(b);
		}
		for(int i = 0; i < 2; i++)
		{
			PlayerSprite kong = new PlayerSprite((short)(630 + 84 * i), (short)740);
			// Two kong items, 0x25 and 0x26, and two an-dao triplets, 0x81 and 0x82.
			kong.setValue((short)(0x25 + i));
			state.gangPanel.sprites.add(kong);
			Tile triplet = new Tile((short)(600 + 130 * i), (short)360);
			triplet.setValue((short)(0x81 + i));
			state.anDaoPanel.tiles.add(triplet);
		}
		state.anDaoPanel.okButton = new Button(560, 560, (short)34, R.drawable.confirm_normal, R.drawable.confirm_select, R.drawable.confirm_select);
		state.anDaoPanel.cancelButton = new Button(1010, 560, (short)35, R.drawable.cancel_normal, R.drawable.cancel_select, R.drawable.cancel_select);

		GameKeyHandler keys = new GameKeyHandler(RuntimeEnvironment.getApplication(), layout, state);
		keys.dispatcher = new GameCallback()
		{
			public void onAction(short code)
			{
				System.out.println("arena: action " + code);
			}

			public void onConfirm()
			{
				System.out.println("arena: confirm tile " + state.lastTouchMjIndex);
			}

			public void onClose()
			{
				System.out.println("arena: kong " + state.selectedGang);
			}
		};
		keys.setNoGameState();
		// Key codes are Android's: 23 is DPAD_CENTER, 22 right, 21 left, 20 down.
		keys.onKeyDown(23);
		keys.setGamingState();
		state.showingOptions = true;
		keys.setSelectOpt();
		// With the options showing, right moves the focus and centre presses the focused option.
		keys.onKeyDown(22);
		keys.onKeyDown(23);
		state.showingOptions = false;
		state.choosingGang = true;
		// Two kong items are offered, matching the two sprites added above.
		keys.setWhichGang((byte)2);
		keys.onKeyDown(23);
		state.choosingGang = false;
		state.choosingAnDao = true;
		keys.setWhichAnDao((byte)2);
		keys.onKeyDown(23);
		// Centre picks a triplet, down moves the focus to the buttons, and the second centre
		// presses one.
		keys.onKeyDown(20);
		keys.onKeyDown(23);
		state.choosingAnDao = false;
		// Thirteen hand tiles in play; left moves the tile focus before the centre press.
		keys.setMjState((byte)13);
		keys.onKeyDown(21);
		keys.onKeyDown(23);

		ScoreSheetRenderer sheet = new ScoreSheetRenderer(RuntimeEnvironment.getApplication(), layout, state.players);
		short[] east = sheet.players[0].scoreData;
		// Liang mark 0, two hand-type pairs, (2, 2) and (7, 4).
		short[] hand = { 0, 2, 2, 2, 7, 4, 0 };
		System.arraycopy(hand, 0, east, 0, hand.length);
		// Three kongs at [40], four shorts each from [41]: (1, 0x23, 6, 1), (2, 0x15, 5, 0), (3,
		// 0x89, 2, 0).
		short[] kongs = { 3, 1, 0x23, 6, 1, 2, 0x15, 5, 0, 3, 0x89, 2, 0 };
		System.arraycopy(kongs, 0, east, 40, kongs.length);
		sheet.players[0].highlighted = true;
		sheet.players[0].huScore = 96;
		sheet.players[0].totalScore = 1200;
		// South carries the liang mark.
		sheet.players[1].scoreData[0] = 1;
		// Totals sum to zero: 1200 - 600 - 600.
		sheet.players[1].totalScore = -600;
		sheet.players[2].totalScore = -600;
		sheet.baseBet = 100;
		sheet.dealerIndex = 0;
		keys.setGameOverPanel(sheet);
		keys.setGameOverState();
		// The close button is made active so that the following centre press hits it.
		sheet.closeButton.active = true;
		keys.onKeyDown(23);
		keys.closeFight(sheet);
		keys.onKeyDown(23);

		save(sheet, "target/arena-score.png");

		ScoreSheetRenderer drawn = new ScoreSheetRenderer(RuntimeEnvironment.getApplication(), layout, state.players);
		// The second sheet is a drawn game with a liang mark on south.
		drawn.drawGame = 1;
		drawn.players[1].scoreData[0] = 1;
		drawn.flipIndex = 1;
		drawn.flipScore = 2;
		save(drawn, "target/arena-draw.png");
	}

	private static void save(ScoreSheetRenderer sheet, String name) throws Exception
	{
		// The bitmap matches the 1920x1080 design size the sheet draws in.
		Bitmap png = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		sheet.draw(new Canvas(png));
		// The stream closes even if compress throws; the path is relative to the working
		// directory.
		try(FileOutputStream out = new FileOutputStream(name))
		{
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("arena: score sheet in " + name);
	}
}
