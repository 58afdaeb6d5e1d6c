/*
 * Shows a short text badge beside a local seat after update(), drawn while under 2 s old. There is
 * one shared instance with a timestamp and type per seat; draw polls the wall clock each frame, so
 * nothing else has to expire a badge.
 */
package com.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Short-lived seat badges: update(3, seat) shows a liang, update(4, seat) a piao, each for 2 s
 * beside that local seat.
 */
public final class ButtonManager
{
	private static ButtonManager instance;
	/**
	 * One anchor per local seat: bottom for 0, right for 1, left for 2.
	 */
	private static final float[][] ANCHORS = { { 860, 820 }, { 1480, 300 }, { 330, 300 } };
	private final long[] shownAt = new long[3];
	private final byte[] types = new byte[3];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static synchronized ButtonManager getInstance()
	{
		if(instance == null)
		{
			instance = new ButtonManager();
		}
		return instance;
	}

	public void update(byte type, byte seat)
	{
		// seat must be a local index from 0 to 2; a new update on the same seat replaces its badge
		// and restarts its 2 s.
		types[seat] = type;
		shownAt[seat] = System.currentTimeMillis();
	}

	public void draw(Canvas canvas)
	{
		paint.setTextSize(64);
		paint.setColor(Color.YELLOW);
		for(int i = 0; i < 3; i++)
		{
			// A zero timestamp means no badge; after 2000 ms the badge stops drawing, but its
			// timestamp stays set.
			if(shownAt[i] != 0 && System.currentTimeMillis() - shownAt[i] < 2000)
			{
				// Any type other than 3 shows the piao text.
				canvas.drawText(types[i] == 3 ? "亮倒!" : "漂!", ANCHORS[i][0], ANCHORS[i][1], paint);
			}
		}
	}

	public void release()
	{
		for(int i = 0; i < 3; i++)
		{
			shownAt[i] = 0;
		}
	}
}
