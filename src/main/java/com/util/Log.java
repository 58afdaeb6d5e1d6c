/*
 * Sends the desk's messages to the Android log under one tag, print at info level and debug at
 * debug level.
 */
package com.util;

/**
 * The desk's log: print is the normal level, debug the detailed one.
 */
public final class Log
{
	private static final String TAG = "desk";

	public static void print(String text)
	{
		android.util.Log.i(TAG, text);
	}

	public static void debug(String text)
	{
		android.util.Log.d(TAG, text);
	}
}
