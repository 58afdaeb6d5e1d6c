/*
 * Plain data for one score-sheet column: name, scores, a highlight flag, the scoreData block and
 * the column's text positions.
 */
package n;

/**
 * One column of the arena score sheet. scoreData: [0] liang mark, [1] hand-type pair count, pairs
 * (type, multiplier) from [2]; [40] kong count, kongs from [41], four shorts each.
 */
public final class PlayerState
{
	public String name = "";
	public long initialScore;
	public long huScore;
	public long totalScore;
	public boolean highlighted;
	/**
	 * 80 shorts leave room for nine kongs of four shorts each, from 41 to 76.
	 */
	public short[] scoreData = new short[80];
	public short nameX;
	public short nameY;
	public short textX;
	public short textTop;
	public short textY;
	public short totalY;
}
