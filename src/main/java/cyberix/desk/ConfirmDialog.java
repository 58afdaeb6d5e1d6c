/*
 * Holds the an-dao dialog's state: the offered triplet tiles, the buttons, the background and
 * whether it shows. Painter.drawTurnTips draws it, and release empties it for reuse.
 */
package cyberix.desk;

import com.fendatia.Tile;
import com.quarolio.Sprite;
import com.ui.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * The an-dao dialog: the concealed triplets offered when declaring liang, with confirm and cancel.
 */
public final class ConfirmDialog
{
	public short count;
	public boolean visible;
	public Sprite background;
	public Button okButton;
	public Button cancelButton;
	public List<Button> buttons = new ArrayList<Button>();
	public List<Tile> tiles = new ArrayList<Tile>();

	public ConfirmDialog(short count)
	{
		this.count = count;
	}

	public void release()
	{
		// Every button gets its own release call before the list drops the references.
		for(Button b : buttons)
		{
			b.release();
		}
		buttons.clear();
		tiles.clear();
		// After release the dialog is hidden as well as empty.
		visible = false;
	}
}
