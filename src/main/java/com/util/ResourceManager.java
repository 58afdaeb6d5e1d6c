/*
 * Keeps one shared cache of decoded drawables: init stores the Resources, get decodes a drawable
 * through BitmapLoader on first use and keeps it under its id, and release empties the map so that
 * later calls decode again.
 */
package com.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Bitmap cache keyed by drawable id; release() drops every bitmap, which load again on use.
 */
public final class ResourceManager
{
	private static ResourceManager instance;
	/**
	 * Static and set only by init, so every get returns null until init has run.
	 */
	private static Resources resources;
	private final Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

	public static synchronized ResourceManager getInstance()
	{
		if(instance == null)
		{
			instance = new ResourceManager();
		}
		return instance;
	}

	public static void init(Resources res)
	{
		resources = res;
	}

	/**
	 * Returns the bitmap of a drawable, or null for id 0 or before init.
	 */
	public synchronized Bitmap get(int resId)
	{
		if(resId == 0 || resources == null)
		{
			return null;
		}
		Bitmap bitmap = bitmaps.get(resId);
		// A bitmap recycled elsewhere is decoded again and replaces the stale entry instead of
		// being handed out.
		if(bitmap == null || bitmap.isRecycled())
		{
			bitmap = BitmapLoader.load(resources, resId);
			bitmaps.put(resId, bitmap);
		}
		return bitmap;
	}

	public synchronized void release()
	{
		bitmaps.clear();
	}
}
