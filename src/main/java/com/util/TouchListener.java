/*
 * Callbacks for a countdown: every tick with the seconds left, the timeout with a mode, and going
 * idle.
 */
package com.util;

/**
 * Receives the countdown's ticks and its timeout.
 */
public interface TouchListener
{
	void onTimerTick(byte seconds);

	void onTimeout(byte mode);

	void onIdle();
}
