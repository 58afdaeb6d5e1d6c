/*
 * Draws the tip text centered on a dark band, timing it from the first draw of that text and
 * hiding it after 3 s. A different text restarts the timer; a null text hides the tip at once.
 */
package com.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A tip line on a dark band in the middle of the desk; it hides itself 3 s after it was first drawn.
 */
public final class TipView
{
	public boolean visible;
	private long shownAt;
	private String shownText;

	public void draw(Canvas canvas, String text, Paint paint)
	{
		if(text == null)
		{
			visible = false;
			return;
		}
		long now = System.currentTimeMillis();
		if(shownAt == 0 || !text.equals(shownText))
		{
			shownAt = now;
			shownText = text;
		}
		if(now - shownAt > 3000)
		{
			visible = false;
			// Clearing the stamp means drawing the same text again later starts a new 3 s showing.
			shownAt = 0;
			return;
		}
		float width = paint.measureText(text);
		Paint band = new Paint();
		band.setColor(Color.argb(170, 0, 0, 0));
		// The band is 30 wider than the text on each side, spans y 440 to 510 and is centered on x
		// 960; the text baseline is at y 490.
		canvas.drawRect(960 - width / 2 - 30, 440, 960 + width / 2 + 30, 510, band);
		canvas.drawText(text, 960 - width / 2, 490, paint);
	}
}
