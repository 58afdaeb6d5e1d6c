/*
 * Draws desk frames into 1920x1080 bitmaps and checks single-pixel colours at fixed design
 * coordinates, and that nothing was logged as an error. Each sampled point lies a few pixels
 * inside where an element is expected, so a moved or missing element changes the colour read. The
 * dice test keeps drawing frames, sleeping in between, until wall building, the roll and the deal
 * are all over.
 */
package cyberix.desk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawTest extends DeskTestBase
{
	@Test
	public void aFrameShowsTheDeskWithoutError()
	{
		Bitmap bitmap = frame();
		assertFalse(logged("err") || logged("Exception"));
		assertEquals(0xFF1B5E20, bitmap.getPixel(20, 500));
	}

	@Test
	public void aDiceRollRunsTheWallDiceAndDealToAShownHand() throws Exception
	{
		seat();
		desk.onGameMessage(msg(0x1, 1, 13, 0, DeskFlowTest.HAND));
		desk.onGameMessage(state(4, 0x02040503));
		long end = System.currentTimeMillis() + 8000;
		boolean rolled = false;
		// The first loop waits for dealing to start and records whether the dice rolled at some
		// point. The second loop draws frames until dealing ends, and both share one 8-second
		// deadline.
		while(desk.table.isBuildingWall || desk.table.isRollingDice || !desk.table.isDealing)
		{
			assertTrue(System.currentTimeMillis() < end);
			frame();
			rolled |= desk.table.isRollingDice;
			Thread.sleep(20);
		}
		while(desk.table.isDealing)
		{
			assertTrue(System.currentTimeMillis() < end);
			frame();
		}
		assertTrue(rolled);
		assertTrue(desk.table.seats[0].tiles.get(12).visible);
		// The dealt hand is shown in a different order from HAND, with 0x15 first.
		assertEquals(0x15, desk.table.seats[0].tiles.get(0).value());
		assertEquals(0xFFFFFFFF, frame().getPixel(913 + 4, 447 + 4));
	}

	@Test
	public void theHandButtonsAndClockShowWhereTheyBelong()
	{
		deal(DeskFlowTest.HAND);
		desk.onGameMessage(msg(0x2, 2, 0, 0x25));
		desk.onGameMessage(msg(0xA, 1, 2, 15));
		Bitmap bitmap = frame();
		// One point each is sampled from the hand, the buttons and the clock area after a peng
		// prompt.
		assertEquals(0xFFFCE4EC, bitmap.getPixel(650 + 4, 940 + 80));
		assertEquals(0xFFF9A825, bitmap.getPixel(420 + 4, 770 + 4 + 10));
		assertEquals(0xFF757575, bitmap.getPixel(420 + 241 + 10, 770 + 10));
		assertEquals(0xFFECEFF1, bitmap.getPixel(1500 + 55, 620 + 10));
	}
}
