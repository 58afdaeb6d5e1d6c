/*
 * Holds the kong-choice panel: its background bitmap and bounds, whether it shows, and the item
 * sprites that RuleHelper.getGangOptions fills and Painter.drawGangPanel draws.
 */
package cyberix.desk;

import android.graphics.Bitmap;

import com.quarolio.PlayerSprite;

import java.util.ArrayList;
import java.util.List;

/**
 * The kong choice: each face-up item is one way to kong (value, gangType = kong kind).
 */
public final class GangPanel
{
	public short x;
	public short y;
	public short width;
	public short height;
	public Bitmap bitmap;
	public boolean shown;
	public List<PlayerSprite> sprites = new ArrayList<PlayerSprite>();
}
