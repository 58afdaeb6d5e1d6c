/*
 * Holds the frame list, timing and position of one animation; it does not advance itself, and
 * drawFrame paints the given frame index as a throwaway Sprite at x, y.
 */
package com.quarolio;

import android.graphics.Canvas;

/**
 * Frames by drawable id; the caller advances frameIndex every interval ms and draws one.
 */
public final class Animation
{
	public int[] frames;
	public byte frameCount;
	public int frameIndex;
	public long lastTime;
	public int interval;
	public short x;
	public short y;
	public byte direction;

	public Animation(int interval, int[] frames, short x, short y)
	{
		this.interval = interval;
		this.frames = frames;
		// frameCount is fixed from the array when constructed; frameIndex, lastTime and direction
		// start at 0.
		this.frameCount = (byte)frames.length;
		this.x = x;
		this.y = y;
	}

	public void drawFrame(Canvas canvas, int index)
	{
		new Sprite(x, y, frames[index]).draw(canvas);
	}
}
