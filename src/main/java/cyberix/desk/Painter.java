/*
 * Static drawing helpers, called by the desk with a table and the KeyHandler that owns the focus
 * frames. Tile faces come from ResourceManager by drawable id. Seat 0 is the local player and is
 * drawn large and face up. The other seats use small 34x26 tiles and show the shared back bitmap
 * while face down.
 */
package cyberix.desk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fendatia.Player;
import com.fendatia.Tile;
import com.fendatia.keys.KeyHandler;
import com.quarolio.Sprite;
import com.ui.Button;
import com.util.ResourceManager;

import java.util.List;

/**
 * Draws the desk's parts: seats with hands, pools and melds, the action buttons, the gang panel,
 * the an-dao dialog and the waiting line. Focus frames come from KeyHandler.
 */
public final class Painter
{
	/**
	 * Shared by every label drawn here: white, 30 px.
	 */
	private static final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static final Paint mark = new Paint();

	static
	{
		text.setColor(Color.WHITE);
		text.setTextSize(30);
	}

	private static void drawFace(Canvas canvas, int face, float x, float y, int w, int h)
	{
		Sprite.drawBitmap(canvas, ResourceManager.getInstance().get(face), x, y, w, h);
	}

	public static void drawPlayer(Canvas canvas, Player player, byte seat, Bitmap tileBitmap, KeyHandler turnFlow)
	{
		// Name and score go at the seat's own label point.
		canvas.drawText(player.name + "  " + player.score, player.labelX, player.labelY, text);
		// Pool tiles are drawn at 42x58 for every seat.
		for(byte i = 0; i < player.spriteCount; i++)
		{
			Tile t = player.sprites.get(i);
			drawFace(canvas, t.resId, t.x, t.y, 42, 58);
		}
		for(byte m = 0; m < player.meldCount; m++)
		{
			TileSlot meld = player.melds.get(m);
			// A peng draws three tiles and every kind of kong draws four.
			int count = meld.kind == RuleHelper.PENG ? 3 : 4;
			for(int k = 0; k < count; k++)
			{
				// A concealed kong shows its fourth tile only.
				int face = meld.kind == RuleHelper.AN_GANG && k < 3 ? R.drawable.inhand_back : Tile.faceOf(meld.value);
				if(seat == 0)
				{
					// Seat 0 lays a meld out in a row 44 px apart; the fourth tile (k = 3 gives k
					// % 3 = 0, k / 3 = 1) sits over the first one, 16 px higher.
					drawFace(canvas, face, meld.x + (k % 3) * 44, meld.y - (k / 3) * 16, 42, 58);
				}else
				{
					// Other seats stack a meld downward 26 px apart; the fourth tile sits over the
					// first, 10 px higher.
					drawFace(canvas, face, meld.x, meld.y + (k % 3) * 26 - (k / 3) * 10, 34, 26);
				}
			}
		}
		for(byte i = 0; i < player.tileCount; i++)
		{
			Tile t = player.tiles.get(i);
			if(!t.visible)
			{
				continue;
			}
			if(seat == 0)
			{
				t.draw(canvas);
				// Declared tiles (state set by RuleHelper.markDeclared) get a bar, as do tiles
				// another seat's shown hand holds (highlighted by markTiles). When both apply, the
				// state colour wins.
				if(t.highlighted || t.state > 0)
				{
					mark.setColor(t.state > 0 ? 0x8000B0FF : 0x80FF1744);
					// The bar covers only the top 12 px of the tile.
					canvas.drawRect(t.x, t.y, t.x + t.getWidth(), t.y + 12, mark);
				}
				if(t.selected)
				{
					// The focus frame sits 3 px left of and 4 px above the tile.
					turnFlow.drawMjFrame(canvas, t.x - 3, t.y - 4);
				}
			}else if(t.faceUp)
			{
				drawFace(canvas, t.face, t.x, t.y, 34, 26);
			}else
			{
				Sprite.drawBitmap(canvas, tileBitmap, t.x, t.y, 34, 26);
			}
		}
	}

	public static void drawGangPanel(Canvas canvas, DeskInfo table, KeyHandler turnFlow)
	{
		GangPanel panel = table.gangPanel;
		Sprite.drawBitmap(canvas, panel.bitmap, panel.x, panel.y, panel.width, panel.height);
		// Only face-up items are real options; getGangOptions hides and resets the unused ones.
		for(Tile item : panel.sprites)
		{
			if(item.faceUp)
			{
				item.draw(canvas);
				if(item.selected)
				{
					turnFlow.drawMjFrame(canvas, item.x - 3, item.y - 4);
				}
			}
		}
	}

	/** The action row (the first five buttons) with the remote's focus. */
	public static void drawButtons(Canvas canvas, List<Button> buttons, KeyHandler turnFlow)
	{
		// Only the first five buttons form the action row, so any later button in the list is
		// never drawn here.
		for(int i = 0; i < 5 && i < buttons.size(); i++)
		{
			Button b = buttons.get(i);
			if(b.isVisible())
			{
				Button.draw(canvas, b.image(), b.getX(), b.getY());
				if(b.active)
				{
					// The active button gets the option frame, 11 px to the left and 4 px up.
					turnFlow.drawOptFrame(canvas, b.getX() - 11, b.getY() - 4);
				}
			}
		}
	}

	/** The an-dao dialog: triplets (raised when chosen), confirm and cancel. */
	public static void drawTurnTips(Canvas canvas, DeskInfo table, KeyHandler turnFlow)
	{
		ConfirmDialog dialog = table.confirmDialog;
		// No dialog means the table has no an-dao choice, so nothing is drawn.
		if(dialog == null)
		{
			return;
		}
		dialog.background.draw(canvas);
		canvas.drawText("选择要暗倒的刻子", dialog.background.x + 40, dialog.background.y + 30, text);
		for(Tile t : dialog.tiles)
		{
			if(t.faceUp)
			{
				// A chosen triplet is raised 20 px, and its focus frame moves with it.
				float y = t.selected ? t.y - 20 : t.y;
				// The tile base is drawn first and the face over it.
				drawFace(canvas, R.drawable.player0_handin, t.x, y, 0, 0);
				drawFace(canvas, t.face, t.x, y, 0, 0);
				if(t.focused)
				{
					turnFlow.drawAndaoFrame(canvas, t.x - 25, y - 32);
				}
			}
		}
		for(Button b : dialog.buttons)
		{
			Button.draw(canvas, b.image(), b.getX(), b.getY());
		}
		turnFlow.drawAnDaoButtons(canvas);
	}

	public static void drawWaiting(Canvas canvas, boolean first, String line)
	{
		// A new Paint is made on every call, separate from the shared label paint.
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(first ? Color.WHITE : Color.YELLOW);
		p.setTextSize(36);
		// The line is centred on x = 960, the middle of the 1920 design width; a 200 px line
		// starts at 860. The first line sits at y 760, any other at 700.
		canvas.drawText(line, 960 - p.measureText(line) / 2, first ? 760 : 700, p);
	}
}
