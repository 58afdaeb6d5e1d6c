/*
 * Runs a three-second count on the desk, timed from the first draw after it is shown. Each draw
 * works out the seconds left from the wall clock; when the count ends it hides itself and sets
 * showing and startTime, so the caller can switch to drawTimed. reset stops both phases and makes
 * the next count start again at 3.
 */
package com.quarolio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The countdown before a round: while visible it counts 3, 2, 1 on the desk, then shows
 * "开始" as the timed overlay for 1.5 s (showing, from startTime).
 */
public final class OverlayPanel
{
	public boolean visible;
	public boolean showing;
	public long startTime;
	private long countFrom;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public OverlayPanel(Context context)
	{
		paint.setColor(Color.YELLOW);
		paint.setTextSize(160);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void draw(Canvas canvas)
	{
		long now = System.currentTimeMillis();
		// A countFrom of 0 means the count has not started, so the first draw stamps the start
		// time.
		if(countFrom == 0)
		{
			countFrom = now;
		}
		// Integer division gives 3 for 0 to 999 ms, 2 for 1000 to 1999 ms and 1 for 2000 to 2999
		// ms; at 3000 ms the result is 0 and the count ends.
		long left = 3 - (now - countFrom) / 1000;
		if(left <= 0)
		{
			visible = false;
			// countFrom is cleared here so the next time the panel is shown, the count starts
			// fresh.
			countFrom = 0;
			showing = true;
			startTime = now;
			return;
		}
		canvas.drawText(Long.toString(left), 960, 500, paint);
	}

	public void drawTimed(Canvas canvas)
	{
		// This only draws the word; it does not check startTime, so the time limit depends on when
		// it is called.
		canvas.drawText("开始", 960, 500, paint);
	}

	public void reset()
	{
		visible = false;
		showing = false;
		countFrom = 0;
	}
}
