/*
 * Draws one bitmap looked up by resId, at x, y plus an offset. Every size and draw call goes
 * through drawBitmap, which skips bitmaps that are missing or recycled and scales only when both
 * sizes are set.
 */
package com.quarolio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.util.ResourceManager;

/**
 * A drawable at a position; its bitmap comes from ResourceManager by resId. A width or height of
 * 0 means the bitmap's own.
 */
public class Sprite
{
	public short x;
	public short y;
	public short offsetX;
	public short offsetY;
	public short width;
	public short height;
	public int resId;
	public boolean visible;

	public Sprite()
	{
	}

	public Sprite(short x, short y, int resId)
	{
		this.x = x;
		this.y = y;
		this.resId = resId;
	}

	public final Bitmap bitmap()
	{
		return ResourceManager.getInstance().get(resId);
	}

	public short getWidth()
	{
		Bitmap b = bitmap();
		// A set width wins; without a bitmap the result is the stored width, 0 when unset.
		return width > 0 || b == null ? width : (short)b.getWidth();
	}

	public short getHeight()
	{
		Bitmap b = bitmap();
		return height > 0 || b == null ? height : (short)b.getHeight();
	}

	public void draw(Canvas canvas)
	{
		draw(canvas, x + offsetX, y + offsetY);
	}

	public final void draw(Canvas canvas, float left, float top)
	{
		// This passes the raw width and height fields, not getWidth(), so unset sizes draw the
		// bitmap at its natural size rather than a measured one.
		draw(canvas, left, top, width, height);
	}

	public final void draw(Canvas canvas, float left, float top, short w, short h)
	{
		drawBitmap(canvas, bitmap(), left, top, w, h);
	}

	public static void drawBitmap(Canvas canvas, Bitmap b, float left, float top, int w, int h)
	{
		// A missing or recycled bitmap is skipped without drawing anything, which makes it safe to
		// draw before resources load.
		if(b == null || b.isRecycled())
		{
			return;
		}
		// If either size is 0 or less the bitmap draws unscaled; otherwise it is stretched into
		// the rectangle from left, top to left + w, top + h.
		if(w <= 0 || h <= 0)
		{
			canvas.drawBitmap(b, left, top, null);
		}else
		{
			canvas.drawBitmap(b, null, new RectF(left, top, left + w, top + h), null);
		}
	}
}
