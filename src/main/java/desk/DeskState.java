/*
 * Shared state between the arena desk's controller and its key handler: seats, option and panel
 * buttons, the gang and an-dao panels, which mode is showing and what was picked.
 */
package desk;

import c.SeatInfo;

import com.fendatia.Tile;
import com.ui.Button;

import cyberix.desk.ConfirmDialog;
import cyberix.desk.GangPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * What the arena desk's key handler reads and writes: the seats, the option buttons, the gang and
 * an-dao panels and the choices made on them. The arena desk's controller fills it.
 */
public final class DeskState
{
	public SeatInfo[] players = { new SeatInfo(), new SeatInfo(), new SeatInfo() };
	public List<Button> optionButtons = new ArrayList<Button>();
	public Button rankButton;
	public Button cancelAutoButton;
	public GangPanel gangPanel = new GangPanel();
	public ConfirmDialog anDaoPanel = new ConfirmDialog((short)0);
	public boolean showingOptions;
	public boolean choosingGang;
	public boolean choosingAnDao;
	public boolean anDaoDeclared;
	/**
	 * Three entries, one per seat.
	 */
	public short[] tingPai = new short[3];
	public short[] playableTiles;
	/**
	 * -1 until a kong is chosen.
	 */
	public byte selectedGang = -1;
	/**
	 * -1 until a hand tile is touched.
	 */
	public byte lastTouchMjIndex = -1;
}
