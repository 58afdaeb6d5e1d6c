/*
 * Keeps the animation state of a round start between frames: how much of the wall stands, when the
 * dice began rolling and how many deal calls have come. Each frame calls step, drawDice or
 * animate, and the calls that work on the wall or deal are synchronized with the thread that
 * finishes the wall. The listener must be set before any of these reaches a callback.
 */
package cyberix.desk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fendatia.Player;
import com.quarolio.Sprite;
import com.util.BitmapLoader;
import com.util.Log;

/**
 * The round-start animations. step builds the wall, four tiles a call; once it stands,
 * onTurnFinished and then startDealing run on a thread of their own. drawDice rolls the dice for
 * a second, shows the two thrown and calls onDiceStopped. animate deals from the wall, a group of
 * four (then one) to a seat every third call, and ends with onDealingFinished.
 */
public final class Renderer
{
	/**
	 * The dice roll for 1000 ms, then the thrown faces stay 500 ms more before onDiceStopped.
	 */
	private static final int ROLL_MS = 1000;
	private static final int SHOW_MS = 500;
	private DeskCallback listener;
	private int built;
	private long diceStart;
	private int dealCalls;

	public Renderer(Context context)
	{
	}

	public void setListener(DeskCallback listener)
	{
		this.listener = listener;
	}

	public synchronized void step(Sprite[] wall)
	{
		// Once the wall is complete, calls return here until the wall thread resets built to 0.
		if(built >= wall.length)
		{
			return;
		}
		// Four slots become visible per call; a 10-slot wall takes three calls (4, 4, 2).
		for(int i = 0; i < 4 && built < wall.length; i++)
		{
			wall[built++].visible = true;
		}
		if(built == wall.length)
		{
			// The listener is copied, so the thread still has it if release clears the field
			// later.
			final DeskCallback callback = listener;
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						callback.onTurnFinished();
						callback.startDealing();
					}catch(RuntimeException e)
					{
						Log.print("Exception in the round start: " + e);
					}
					// built is reset under the lock only after both callbacks return, so step
					// calls made meanwhile do nothing.
					synchronized(Renderer.this)
					{
						built = 0;
					}
				}
			}, "wall").start();
		}
	}

	public void drawDice(Canvas canvas, int dice, Bitmap[] rolling, Bitmap[] faces)
	{
		long now = System.currentTimeMillis();
		// 0 means no roll is running; the first call starts the clock.
		if(diceStart == 0)
		{
			diceStart = now;
		}
		long elapsed = now - diceStart;
		if(elapsed < ROLL_MS)
		{
			// The rolling frame changes every 100 ms: at 350 ms elapsed, frame 3 modulo the frame
			// count is shown.
			Sprite.drawBitmap(canvas, rolling[(int)(elapsed / 100 % rolling.length)], 905, 420, 0, 0);
			return;
		}
		// The low byte holds the first die and the next byte the second, both counting from 1:
		// dice 0x0503 shows faces[2] and faces[4]. Values outside faces draw nothing, but the
		// timer still runs out.
		int a1 = (dice & 0xff) - 1;
		int a2 = (dice >> 8 & 0xff) - 1;
		if(a1 >= 0 && a1 < faces.length && a2 >= 0 && a2 < faces.length)
		{
			Sprite.drawBitmap(canvas, faces[a1], 913, 447, 0, 0);
			Sprite.drawBitmap(canvas, faces[a2], 957, 447, 0, 0);
		}
		if(elapsed >= ROLL_MS + SHOW_MS)
		{
			// The clock is cleared before the callback, so the next call starts a new roll instead
			// of calling onDiceStopped again.
			diceStart = 0;
			listener.onDiceStopped();
		}
	}

	public static void drawCenter(Canvas canvas, Sprite[] wall)
	{
		if(wall == null)
		{
			return;
		}
		for(Sprite tile : wall)
		{
			if(tile != null && tile.visible)
			{
				tile.draw(canvas);
			}
		}
	}

	/**
	 * One call of the deal from wall slot dealStart: nine groups of four tiles, then one more tile
	 * each, seat by seat from the dealer.
	 */
	public synchronized void animate(short dealStart, byte eastSeat, Sprite[] wall, Player[] seats)
	{
		// Only every third call deals: dealCalls 0, 3, 6 and so on pass, and the increment happens
		// first.
		if(dealCalls++ % 3 != 0)
		{
			return;
		}
		// After the increment, dealCalls 1 gives group 0 and 4 gives group 1; the call at 36
		// reaches group 12 and ends the deal.
		int group = dealCalls / 3;
		if(group >= 12)
		{
			dealCalls = 0;
			listener.onDealingFinished();
			return;
		}
		// The seat rotates from the dealer's local index: group 0 goes to the dealer, group 1 to
		// the next seat, and so on modulo 3.
		Player p = seats[(BitmapLoader.getSeatIndex(eastSeat, seats[0].serverSeat) + group) % 3];
		// Groups 0 to 8 show hand slots 0-3, 4-7 and 8-11, three groups per block (group 5 gives 5
		// / 3 * 4 = 4). Groups 9 to 11 show slot 12, so each seat ends with 13 tiles.
		int from = group < 9 ? group / 3 * 4 : 12;
		int count = group < 9 ? 4 : 1;
		for(int k = from; k < from + count && k < p.tileCount; k++)
		{
			p.tiles.get(k).visible = true;
		}
		// Only the four-tile groups clear wall slots, counting on from dealStart and wrapping:
		// dealStart 80, group 1 on an 84-slot wall hides slots 0 to 3.
		for(int k = 0; group < 9 && k < 4; k++)
		{
			wall[(dealStart + group * 4 + k) % wall.length].visible = false;
		}
	}

	public void release()
	{
		listener = null;
	}
}
