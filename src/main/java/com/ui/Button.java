/*
 * Holds a button's position, an action code and three image ids, where the state picks which image
 * is shown and whether the action is live. setEnabled switches only between normal and disabled;
 * the pressed image appears only through setState. Sizes default to the current image's bitmap.
 */
package com.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.quarolio.Sprite;
import com.util.ResourceManager;

/**
 * A button with three images: state 0 normal, 1 pressed, 2 disabled. active marks the remote's
 * focus. A disabled button answers getAction() with -1.
 */
public final class Button
{
	private float x;
	private float y;
	private short width;
	private short height;
	private short code;
	private byte state;
	private int[] images;
	public boolean visible;
	public boolean active;

	public Button(float x, float y, short code, int normal, int press, int disable)
	{
		this.x = x;
		this.y = y;
		this.code = code;
		this.images = new int[] { normal, press, disable };
	}

	public static void draw(Canvas canvas, Bitmap image, float x, float y)
	{
		Sprite.drawBitmap(canvas, image, x, y, 0, 0);
	}

	public Bitmap image()
	{
		// After release the images are null, so this returns null and the button draws nothing.
		return images == null ? null : ResourceManager.getInstance().get(images[state]);
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public float getWidth()
	{
		Bitmap b = image();
		// A set width wins; without one the current state's image decides, so the size can change
		// with the state.
		return width > 0 || b == null ? width : b.getWidth();
	}

	public float getHeight()
	{
		Bitmap b = image();
		return height > 0 || b == null ? height : b.getHeight();
	}

	public void setWidth(short width)
	{
		this.width = width;
	}

	public void setHeight(short height)
	{
		this.height = height;
	}

	public short getAction()
	{
		// Callers get -1 for a disabled button, however it was pressed.
		return state == 2 ? -1 : code;
	}

	public byte state()
	{
		return state;
	}

	public void setState(byte state)
	{
		this.state = state;
	}

	public boolean isEnabled()
	{
		return state != 2;
	}

	public void setEnabled(boolean enabled)
	{
		// Enabling always returns to state 0, which clears any pressed state.
		state = enabled ? (byte)0 : (byte)2;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public void release()
	{
		images = null;
		visible = false;
		active = false;
	}
}
