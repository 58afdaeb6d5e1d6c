/*
 * Ticks once a second on the main looper, decrementing seconds before each report; at 0 or below
 * it reports the timeout and stops rescheduling.
 */
package com.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts seconds down on the main thread: each second onTimerTick gets what is left, and at zero
 * onTimeout gets the mode the starter chose.
 */
public final class CountdownTimer
{
	public byte seconds;
	public byte mode;
	private TouchListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable()
	{
		public void run()
		{
			// With seconds 15, the ticks report 14 down to 0, and the timeout follows the tick
			// that reports 0; starting at 0 reports -1 and then times out.
			seconds--;
			if(listener != null)
			{
				listener.onTimerTick(seconds);
			}
			if(seconds <= 0)
			{
				if(listener != null)
				{
					listener.onTimeout(mode);
				}
				return;
			}
			handler.postDelayed(this, 1000);
		}
	};

	public void setListener(TouchListener listener)
	{
		this.listener = listener;
	}

	public void start()
	{
		// Any pending tick is removed first, so restarting never leaves two countdowns running.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, 1000);
	}

	public void stop()
	{
		handler.removeCallbacks(tick);
	}
}
