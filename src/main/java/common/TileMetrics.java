package common;

/**
 * Tile sizes shared by the desks.
 */
public final class TileMetrics
{
	/** How far a focused hand tile is raised above its row. */
	public static final short liftHeight = 40;
}
