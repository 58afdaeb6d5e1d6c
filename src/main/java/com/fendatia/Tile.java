/*
 * Draws a tile as two layers, the body bitmap first and then, when face up, the value's face
 * bitmap at the same spot and size. setValue keeps the value, its face drawable and whether the
 * tile can be picked in step. reset blanks a tile for reuse and keeps its body; release also drops
 * the body.
 */
package com.fendatia;

import android.graphics.Canvas;

import com.quarolio.Sprite;
import com.util.ResourceManager;

import cyberix.desk.R;

/**
 * A tile: resId is the tile's body (a face-down back or a front blank), face the drawable of its
 * value, drawn over the body while faceUp. selected marks a raised or chosen tile.
 */
public class Tile extends Sprite
{
	/**
	 * Faces in lookup order: nine of group 2, nine of group 8, then three of group 1; faceOf maps
	 * each group onto its own slice of this table.
	 */
	private static final int[] FACES = {
		R.drawable.tile_21, R.drawable.tile_22, R.drawable.tile_23, R.drawable.tile_24, R.drawable.tile_25,
		R.drawable.tile_26, R.drawable.tile_27, R.drawable.tile_28, R.drawable.tile_29,
		R.drawable.tile_81, R.drawable.tile_82, R.drawable.tile_83, R.drawable.tile_84, R.drawable.tile_85,
		R.drawable.tile_86, R.drawable.tile_87, R.drawable.tile_88, R.drawable.tile_89,
		R.drawable.tile_15, R.drawable.tile_16, R.drawable.tile_17 };

	private short value;
	public int face;
	public boolean faceUp;
	public boolean highlighted;
	public byte state;
	public boolean selectable;
	public boolean focused;
	public boolean selected;

	public Tile(short x, short y)
	{
		super(x, y, 0);
	}

	/**
	 * Drawable of a tile value (group << 4 | rank), or 0 for none.
	 */
	public static int faceOf(short value)
	{
		// The low nibble is the rank and the rest the group; for example 0x25 gives group 2 and
		// rank 5, which maps to FACES[4].
		int rank = value & 0xf;
		switch(value >> 4)
		{
		case 2:
			return rank >= 1 && rank <= 9 ? FACES[rank - 1] : 0;
		case 8:
			// Group 8 starts at index 9, so rank 1 gives FACES[9] and rank 9 gives FACES[17].
			return rank >= 1 && rank <= 9 ? FACES[8 + rank] : 0;
		case 1:
			// Only ranks 5 to 7 exist for group 1, and they land on the last three entries, 18 to
			// 20; any other rank or group gives 0.
			return rank >= 5 && rank <= 7 ? FACES[13 + rank] : 0;
		default:
			return 0;
		}
	}

	public final void setValue(short value)
	{
		this.value = value;
		this.face = faceOf(value);
		// Value 0 marks an empty tile, which can never be picked.
		this.selectable = value != 0;
	}

	public final short value()
	{
		return value;
	}

	@Override
	public short getWidth()
	{
		short w = super.getWidth();
		// When the body has no size of its own, the tile takes its size from the face bitmap, so a
		// tile with only a face still gets measured and scaled.
		return w > 0 || face == 0 ? w : (short)ResourceManager.getInstance().get(face).getWidth();
	}

	@Override
	public short getHeight()
	{
		short h = super.getHeight();
		return h > 0 || face == 0 ? h : (short)ResourceManager.getInstance().get(face).getHeight();
	}

	@Override
	public void draw(Canvas canvas)
	{
		// The body is drawn first so the face always lands on top of it.
		super.draw(canvas);
		if(faceUp && face != 0)
		{
			drawBitmap(canvas, ResourceManager.getInstance().get(face), x + offsetX, y + offsetY, getWidth(), getHeight());
		}
	}

	/**
	 * Back to a blank, unraised, unmarked tile.
	 */
	public void reset()
	{
		setValue((short)0);
		faceUp = false;
		highlighted = false;
		state = 0;
		focused = false;
		selected = false;
	}

	public final void release()
	{
		reset();
		// After reset the value is already 0, so a released tile has neither a body nor a face,
		// and draws nothing until both are set again.
		resId = 0;
	}
}
