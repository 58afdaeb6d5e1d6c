/*
 * Turns arrow and OK key presses into focus moves and actions on a tile-game table whose state
 * lives in a shared DeskInfo. onKeyDown picks one of three screen states set by setNoGameState,
 * setGamingState and setGameOverState; all three flags start false, so keys do nothing until one
 * setter runs. During play, each arrow handler checks areas in a set order: clear the timeout
 * count, then the extra buttons, gang panel, confirm dialog, operation buttons and finally the
 * hand. Focus is kept as byte indices, with -1 meaning none, into those lists and mirrored into
 * the sprites' selected, active, focused and y fields, which the draw methods read to place
 * highlight frames.
 */
package com.fendatia.keys;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;

import app.callback.GameCallback;
import common.TileMetrics;

import com.fendatia.Tile;
import com.util.Log;
import com.ui.Button;
import com.quarolio.GameView;
import com.quarolio.PlayerSprite;
import com.quarolio.Sprite;
import com.quarolio.QuaroLioRenderer;

import cyberix.desk.DeskInfo;
import cyberix.desk.R;

/**
 *	按键处理器
 */
public final class KeyHandler {

	public Context context;
	public GameView view;
	public DeskInfo desk;
	private boolean noGame = false;//没进入游戏之前状态
	private boolean gaming = false;//游戏中的状态
	private boolean gameOver = false;//游戏结束之后的状态
	public boolean ready = false;
	//玩家的焦点操作下标
	private byte buttonIndex = -1;
	/**
	 * Position of the focused tile in desk.seats[0].tiles, or -1 when the hand has no focus; most
	 * methods test for 0..13 before touching the list.
	 */
	private byte mjIndex = -1;
	private byte lastGangIndex = -1;
	
	private byte andaoIndex = -1;//暗倒的焦点操作下标
	/**
	 * Focused entry in desk.gangPanel.sprites, or -1 when the panel has no focus.
	 */
	private byte gangIndex = -1;
	/**
	 * Both bounds are recomputed by setAndaoMjIndex and stay -1 when no hand tile matches
	 * savedTiles; dealMjLeft and dealMjRight wrap the focus between them.
	 */
	private byte andaoLeftIndex = -1;//暗倒可出牌的最左焦点位置
	private byte andaoRightIndex = -1;//暗倒听牌最后一张牌焦点位置
	private Sprite gameFrame;
	/**
	 * Receives the actions this class triggers: onAction with a button's action, onClose after a
	 * gang pick, and onConfirm after a hand tile pick.
	 */
	public GameCallback actionSink;
	/**
	 * Highlight sprite shared by every button kind; the draw methods pass each button's own
	 * position, so one instance serves them all.
	 */
	private Sprite optFrame;
	private Sprite mjFrame;
	private Sprite huFrame;
	//关闭战绩框
	private Sprite closeFrame;
	private Sprite andaoFrame;
	public byte flag;
	
	/**
	 * Assigned from outside; when non-null and active it wins the OK key on the game-over screen.
	 */
	public Button returnButton;
	
	/**
	 * Builds the six highlight sprites once at the origin; each draw call supplies its own
	 * coordinates.
	 */
	public KeyHandler(Context context, GameView v, DeskInfo deskInfo) {
		this.context = context;
		this.view = v;
		this.desk = deskInfo;				
		if (gameFrame == null) {
			gameFrame = new Sprite((short) 0, (short) 0, R.drawable.gamekuang);
		}
		if (optFrame == null) {
			optFrame = new Sprite((short) 0, (short) 0, R.drawable.opt_kuang);
		}
		if (mjFrame == null) {
			mjFrame = new Sprite((short) 0, (short) 0, R.drawable.mj_kuang);
		}
		if (huFrame == null) {
			huFrame = new Sprite((short) 0, (short) 0, R.drawable.mj_hukuang);
		}
		if (closeFrame == null) {
			closeFrame = new Sprite((short) 0, (short) 0, R.drawable.closezhanji_select);
		}
		if (andaoFrame == null) {
			andaoFrame = new Sprite((short) 0, (short) 0, R.drawable.andaomj_kuang1);
		}
	}

	/**
	 * Moves focus one step left in whichever area owns it, testing areas in order so that a
	 * visible gang panel or dialog takes the key before the hand does. Exceptions from list access
	 * are logged and dropped, so a stale index only loses that key press.
	 */
	private void dealKeyLeft() {
		try {
			// While timeoutCount is above 1, any arrow or OK press only resets it to 0 and does
			// nothing else.
			if (desk.timeoutCount > 1) {
				Log.print("dealKeyLeft取消托管");
				desk.timeoutCount = 0;
			} else if (desk.isLocked && desk.extraButtonA != null && !desk.extraButtonA.active) {//漂按钮
				desk.extraButtonA.active = true;
				desk.extraButtonB.active = false;
			} else {
				// Runs only when gangIndex is above 0. The scan steps left to the nearest
				// selectable sprite, so with gangIndex 3 and sprite 2 unselectable, focus lands on
				// 1. If nothing selectable lies to the left, the key is used up with focus
				// unchanged, while at index 0 the key falls through to the areas below.
				if (desk.hasGuo && gangIndex > 0) {//杠
					Log.print("dealKeyLeft -- >gangindex1 : " + gangIndex);
					for (byte i = (byte) (gangIndex - 1); i >= 0; i--) {
						PlayerSprite sp = desk.gangPanel.sprites.get(i);
						if (sp.selectable) {
							PlayerSprite oldSprite = desk.gangPanel.sprites.get(gangIndex);
							oldSprite.selected = false;
							gangIndex = i;
							desk.gangPanel.sprites.get(gangIndex).selected = true;
							Log.print("dealKeyLeft -- >gangindex2 : " + gangIndex);
							return;
						}
					}
					return;
				}
				if (desk.hasDiscard) {//暗倒
					// Inside the dialog, left first moves the highlight from Cancel to OK; only
					// when that swap does not apply does it move among the dialog tiles.
					if (desk.confirmDialog.okButton != null) {
						if (!desk.confirmDialog.okButton.active && desk.confirmDialog.cancelButton.active) {
							desk.confirmDialog.okButton.active = true;
							desk.confirmDialog.cancelButton.active = false;
							return;
						}
						
					}
					// At andaoIndex 0 or -1 this block is skipped, so the press continues to the
					// operation buttons or the hand.
					if (andaoIndex > 0) {
						Log.print("dealKeyLeft -- >andaoindex1 : " + andaoIndex);
						for (byte i = (byte) (andaoIndex - 1); i >= 0; i--) {
							Tile sp = desk.confirmDialog.tiles.get(i);
							if (sp.selectable) {
								Tile tile = desk.confirmDialog.tiles.get(andaoIndex);
								tile.focused = false;
								andaoIndex = i;
								desk.confirmDialog.tiles.get(andaoIndex).focused = true;
								Log.print("dealKeyLeft -- >andaoindex2 : " + andaoIndex);
								return;
							}
						}
						return;
					}
				}
				// The button at buttonIndex must still be active. Candidates must be enabled and
				// report state 0, so disabled buttons are stepped over.
				if (desk.hasGang && buttonIndex > 0 && desk.buttons.get(buttonIndex).active) {//操作码
					Log.print("dealKeyLeft --> buttonindex1 :  " + buttonIndex);
					for (byte i = (byte) (buttonIndex - 1); i >= 0; i--) {
						Button temp = desk.buttons.get(i);
						if (temp.isEnabled() && temp.state() == 0) {
							desk.buttons.get(buttonIndex).active = false;
							buttonIndex = i;
							desk.buttons.get(buttonIndex).active = true;
							Log.print("dealKeyLeft --> buttonindex2 :  " + buttonIndex);
							return;
						}
					}
					return;
				}
				//手牌
				dealMjLeft();
			}
		} catch (Exception e) {
			Log.print("err in dealKeyLeft: " + e.toString());
		}
	}

	/**
	 * Moves the lifted hand tile one step left, wrapping from the leftmost reachable tile to the
	 * rightmost. Nothing moves while roundScores[0] is 1. With pendingGang set, only tiles whose
	 * value appears in savedTiles are reachable, bounded by andaoLeftIndex and andaoRightIndex. In
	 * that mode the press does nothing if roundScores[0] is not 0 or savedTiles is null.
	 */
	private void dealMjLeft() {
		Log.print("dealMjLeft： mjindex： " + mjIndex);
		Log.print("dealMjLeft： deskInfo.tingPai[0]： " + desk.roundScores[0]);
		if (desk.roundScores[0] != 1) {
			if (desk.pendingGang) {//暗倒
				if (desk.roundScores[0] == 0 && desk.savedTiles != null) {
					if (mjIndex > andaoLeftIndex) {
						mjIndex--;
						// The downward scan lets focus slide past tiles not in savedTiles. When
						// the tile at mjIndex has no match it is lowered and mjIndex drops again,
						// and the next lower i meets the new mjIndex. With only tiles 1 and 4
						// matching and focus at 4, one press tries 3, then 2, and lands on 1.
						for (byte i = (byte) (desk.seats[0].tileCount - 1); i >= 0; i--) {
							if (mjIndex == i) {
								int m = desk.savedTiles.length;
								byte n = 0;
								for (; n < m; n++) {
									if (desk.seats[0].tiles.get(i).value() == desk.savedTiles[n]) {
										// A lifted tile sits 40 px above its resting row at
										// handY + 6. With handY 500, that is 466 against
										// 506.
										desk.seats[0].tiles.get(i).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
										desk.meldIndexB = i;
										desk.seats[0].tiles.get(i).selected = true;
										Log.print("dealMjLeft mjindex = " + mjIndex);
										break;
									}
								}
								if (n == m) {
									if (mjIndex > andaoLeftIndex) {
										desk.seats[0].tiles.get(i).y = (short) (view.handY + 6);
										desk.seats[0].tiles.get(i).selected = false;
										mjIndex--;
										Log.print("dealMjLeft1 mjindex = " + mjIndex);
									}
								}
								
							} else {
								int m = desk.savedTiles.length;
								byte n = 0;
								for (; n < m; n++) {
									if (desk.seats[0].tiles.get(i).value() == desk.savedTiles[n]) {
										// Tiles found in savedTiles keep the lifted offset even
										// when unfocused. Only the focused one gets selected = true,
										// so here selected, not y, marks the focus.
										desk.seats[0].tiles.get(i).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
										desk.seats[0].tiles.get(i).selected = false;
										break;
									}
								}
								if (n == m) {
									desk.seats[0].tiles.get(i).y = (short) (view.handY + 6);
									desk.seats[0].tiles.get(i).selected = false;
								}
								
							}
						}
					} else if (mjIndex == andaoLeftIndex) {
						Log.print("焦点在第一张牌上，继续点击左键");
						desk.seats[0].tiles.get(mjIndex).selected = false;
						desk.seats[0].tiles.get(mjIndex).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
						mjIndex = andaoRightIndex;
						desk.seats[0].tiles.get(mjIndex).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
						desk.meldIndexB = mjIndex;
						desk.seats[0].tiles.get(mjIndex).selected = true;
						Log.print("dealMjLeft mjindex = " + mjIndex);
					}
					
				}
			} else {
				// Outside pendingGang mode every tile is reachable. The loop rewrites y and
				// selected for the whole hand, so only the new focus ends up lifted. For example,
				// with five tiles and focus at 2, focus moves to 1, tile 1 is raised and the rest
				// sit at handY + 6.
				if (mjIndex > 0) {
					mjIndex--;
					for (byte i = 0; i < desk.seats[0].tileCount; i++) {
						if (mjIndex == i) {
							desk.seats[0].tiles.get(i).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
							desk.meldIndexB = i;
							desk.seats[0].tiles.get(i).selected = true;
							Log.print("dealMjLeft mjindex = " + mjIndex);
							
						} else {
							desk.seats[0].tiles.get(i).y = (short) (view.handY + 6);
							desk.seats[0].tiles.get(i).selected = false;
						}
					}
				} else if (mjIndex == 0) {
					// Wrap from tile 0 to the last tile at tileCount - 1. An mjIndex of -1 matches
					// neither branch, so a press with no hand focus leaves the hand alone.
					if (mjIndex == 0) {
						Log.print("焦点在能出的第一张牌上，继续点击左键");
						desk.seats[0].tiles.get(mjIndex).selected = false;
						desk.seats[0].tiles.get(mjIndex).y = (short) (view.handY + 6);
						mjIndex = (byte) (desk.seats[0].tileCount - 1);
						desk.seats[0].tiles.get(mjIndex).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
						desk.meldIndexB = mjIndex;
						desk.seats[0].tiles.get(mjIndex).selected = true;
						Log.print("dealMjLeft mjindex = " + mjIndex);
					}
				}
				
			}
		}
	}

	/**
	 * Mirrors dealKeyLeft with the same area order, moving focus one step right. The upper bounds
	 * gangIndex < 7 and buttonIndex <= 4 gate each area before its scan, and a scan that finds
	 * nothing uses up the key.
	 */
	private void dealKeyRight() {
		try {
			if (desk.timeoutCount > 1) {
				Log.print("dealkeyup取消托管");
				desk.timeoutCount = 0;
			} else if (desk.isLocked && desk.extraButtonB != null && !desk.extraButtonB.active) {//漂按钮
				desk.extraButtonB.active = true;
				desk.extraButtonA.active = false;
			} else {
				if (desk.hasGuo && gangIndex >= 0 && gangIndex < 7) {//杠
					Log.print("dealKeyRight -- >gangindex1 : " + gangIndex);
					for (byte i = (byte) (gangIndex + 1); i < desk.gangPanel.sprites.size(); i++) {
						PlayerSprite sp = desk.gangPanel.sprites.get(i);
						if (sp.selectable) {
							PlayerSprite hasSelected = desk.gangPanel.sprites.get(gangIndex);
							hasSelected.selected = false;
							gangIndex = i;
							desk.gangPanel.sprites.get(gangIndex).selected = true;
							Log.print("dealKeyRight -- >gangindex2 : " + gangIndex);
							return;
						}
					}
					return;
				}
				if (desk.hasDiscard) {//暗倒
					// Right first moves the highlight from OK to Cancel; tile scanning runs only
					// when that swap does not apply.
					if (desk.confirmDialog.cancelButton != null) {
						if (!desk.confirmDialog.cancelButton.active
								&& desk.confirmDialog.okButton.active) {
							desk.confirmDialog.cancelButton.active = true;
							desk.confirmDialog.okButton.active = false;
							return;
						}
					}
					// Unlike the left handler, andaoIndex 0 enters this block, so a right press
					// from the first dialog tile never reaches the hand; -1 still falls through.
					if (andaoIndex >= 0
							&& andaoIndex < desk.confirmDialog.tiles.size()) {
						Log.print("dealKeyRight -- >andaoindex1 : " + andaoIndex);
						for (byte i = (byte) (andaoIndex + 1); i < desk.confirmDialog.tiles.size(); i++) {
							Tile sp = desk.confirmDialog.tiles.get(i);
							if (sp.selectable) {
								Tile tile = desk.confirmDialog.tiles
										.get(andaoIndex);
								tile.focused = false;
								andaoIndex = i;
								desk.confirmDialog.tiles.get(andaoIndex).focused = true;
								Log.print("dealKeyRight -- >andaoindex2 : "
										+ andaoIndex);
								return;
							}
						}
						return;
					}
				}
				if (desk.hasGang && buttonIndex >= 0 && buttonIndex <= 4
						&& desk.buttons.get(buttonIndex).active) {//操作码
					Log.print("dealKeyRight -- >buttonindex1 : " + buttonIndex);
					for (byte i = (byte) (buttonIndex + 1); i < desk.buttons.size(); i++) {
						Button temp = desk.buttons.get(i);
						if (temp.isEnabled() && temp.state() == 0) {
							desk.buttons.get(buttonIndex).active = false;
							buttonIndex = i;
							desk.buttons.get(buttonIndex).active = true;
							Log.print("dealKeyRight -- >buttonindex2 : " + buttonIndex);
							return;
						}
					}
					return;
				}
				//手牌
				dealMjRight();
			}
		} catch (Exception e) {
			Log.print("err in dealKeyRight: " + e.toString());
		}
	}

	/**
	 * Moves the lifted tile one step right with wraparound. It follows the same roundScores[0],
	 * pendingGang and savedTiles rules as dealMjLeft, but is bounded above by andaoRightIndex in
	 * pendingGang mode and by the last tile otherwise.
	 */
	private void dealMjRight() {
		Log.print("dealMjRight: mjindex:" + mjIndex);
		Log.print("dealMjRight： deskInfo.tingPai[0]： " + desk.roundScores[0]);
		if (desk.roundScores[0] != 1) {
			if (desk.pendingGang) {//暗倒牌
				if (desk.roundScores[0] == 0 && desk.savedTiles != null) {
					if (mjIndex < andaoRightIndex) {//不是最后一张牌
						mjIndex++;
						// This scan runs upward, so an unmatched tile at mjIndex pushes mjIndex on
						// and the next higher i picks it up. Focus thus skips rightward over tiles
						// whose value is not in savedTiles and stops no later than
						// andaoRightIndex.
						for (byte i = 0; i < desk.seats[0].tileCount; i++) {
							if (mjIndex == i) {
								int m = desk.savedTiles.length;
								byte n = 0;
								for (; n < m; n++) {
									if (desk.seats[0].tiles.get(i).value() == desk.savedTiles[n]) {
										desk.seats[0].tiles.get(i).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
										desk.meldIndexB = i;
										desk.seats[0].tiles.get(i).selected = true;
										Log.print("dealMjRight mjindex = " + mjIndex);
										break;
									}
								}
								if (n == m) {
									if (mjIndex < andaoRightIndex) {
										desk.seats[0].tiles.get(i).y = (short) (view.handY + 6);
										desk.seats[0].tiles.get(i).selected = false;
										mjIndex++;
										Log.print("dealMjRight1 mjindex = " + mjIndex);
									}
								}
								
							} else {
								int m = desk.savedTiles.length;
								byte n = 0;
								for (; n < m; n++) {
									if (desk.seats[0].tiles.get(i).value() == desk.savedTiles[n]) {
										desk.seats[0].tiles.get(i).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
										desk.meldIndexB = i;
										desk.seats[0].tiles.get(i).selected = false;
										break;
									}
								}
								if (n == m) {
									desk.seats[0].tiles.get(i).y = (short) (view.handY + 6);
									desk.seats[0].tiles.get(i).selected = false;
								}
								
							}
						}
						
					} else if (mjIndex == andaoRightIndex) {
						desk.seats[0].tiles.get(mjIndex).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
						desk.seats[0].tiles.get(mjIndex).selected = false;
						Log.print("焦点在能出最后一张牌上继续点击右键1dealMjRight mjindex = " + mjIndex);
						mjIndex = andaoLeftIndex;
						desk.seats[0].tiles.get(mjIndex).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
						desk.meldIndexB = mjIndex;
						desk.seats[0].tiles.get(mjIndex).selected = true;
						Log.print("焦点在能出最后一张牌上继续点击右键2dealMjRight mjindex = " + mjIndex);
					}
				}
			} else {
				Log.print("dealMjRight: mjindex:" + mjIndex);
				//焦点不在最右手边的牌上
				if (mjIndex < desk.seats[0].tileCount - 1) {
					mjIndex++;
					for (byte i = 0; i < desk.seats[0].tileCount; i++) {
						if (mjIndex == i) {
							desk.seats[0].tiles.get(i).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
							desk.meldIndexB = i;
							desk.seats[0].tiles.get(i).selected = true;
							Log.print("dealMjRight mjindex = " + mjIndex);
						} else {
							desk.seats[0].tiles.get(i).y = (short) (view.handY + 6);
							desk.seats[0].tiles.get(i).selected = false;
						}
					}
				} else if (mjIndex == desk.seats[0].tileCount - 1) {
					desk.seats[0].tiles.get(mjIndex).y = (short) (view.handY + 6);
					desk.seats[0].tiles.get(mjIndex).selected = false;
					Log.print("焦点在最后一张牌上继续点击右键1dealMjRight mjindex = " + mjIndex);
					mjIndex = 0;
					desk.seats[0].tiles.get(mjIndex).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
					desk.meldIndexB = mjIndex;
					desk.seats[0].tiles.get(mjIndex).selected = true;
					Log.print("焦点在最后一张牌上继续点击右键2dealMjRight mjindex = " + mjIndex);
				}
				
			}
		}
	}

	/**
	 * Handles Up while the confirm dialog is open, moving focus from the hand, or from the
	 * OK/Cancel buttons, onto the first selectable dialog tile. A hand focus in 0..13 is cleared
	 * and lowered first. If neither a hand tile nor a dialog button had focus nothing changes, and
	 * if no dialog tile is selectable andaoIndex keeps its old value.
	 */
	private void setOnInWhichAnDao() {
		if (mjIndex >= 0 && mjIndex <= 13) {
			Log.print("setOnInWhitchGang清掉手牌焦点： " + mjIndex);
			desk.seats[0].tiles.get(mjIndex).selected = false;
			desk.seats[0].tiles.get(mjIndex).y = (short) (view.handY + 6);
			mjIndex = -1;
			for (byte i = 0; i < desk.confirmDialog.tiles.size(); i++) {
				Tile sp = desk.confirmDialog.tiles.get(i);
				if (sp.selectable) {
					andaoIndex = i;
					desk.confirmDialog.tiles.get(andaoIndex).focused = true;
					break;
				}
			}
		} else if (desk.confirmDialog.okButton.active
				|| desk.confirmDialog.cancelButton.active) {
			desk.confirmDialog.okButton.active = false;
			desk.confirmDialog.cancelButton.active = false;
			for (byte i = 0; i < desk.confirmDialog.tiles.size(); i++) {
				Tile sp = desk.confirmDialog.tiles.get(i);
				if (sp.selectable) {
					andaoIndex = i;
					desk.confirmDialog.tiles.get(andaoIndex).focused = true;
					break;
				}
			}
		}
	}

	/**
	 * Handles Up while the gang panel is shown. It drops any hand focus, then focuses the first
	 * selectable panel sprite; the scan starts from index 0 on each call.
	 */
	private void setOnInWhichGang() {
		if (mjIndex >= 0 && mjIndex <= 13) {
			Log.print("setOnInWhitchGang清掉手牌焦点： " + mjIndex);
			desk.seats[0].tiles.get(mjIndex).selected = false;
			desk.seats[0].tiles.get(mjIndex).y = (short) (view.handY + 6);
			mjIndex = -1;
		}
		for (byte i = 0; i < desk.gangPanel.sprites.size(); i++) {
			PlayerSprite sp = desk.gangPanel.sprites.get(i);
			if (sp.selectable) {
				gangIndex = i;
				desk.gangPanel.sprites.get(gangIndex).selected = true;
				break;
			}
		}
	}

	/**
	 * Handles Up for the operation buttons. It drops hand focus, then picks the first button that
	 * is enabled with state 0. Because the loop breaks at once when buttonIndex is not -1, Up
	 * never moves a button focus that already exists.
	 */
	private void setOnOpt() {
		if (mjIndex >= 0 && mjIndex <= 13) {
			Log.print("6号指令清掉手牌焦点： " + mjIndex);
			desk.seats[0].tiles.get(mjIndex).selected = false;
			desk.seats[0].tiles.get(mjIndex).y = (short) (view.handY + 6);
			mjIndex = -1;
		}
		for (byte i = 0; i < desk.buttons.size(); i++) {
			Button button = desk.buttons.get(i);
			Log.print("case 6： setOnOpt的buttonindex必须是一个-1的值，否则必错： " + buttonIndex);
			if (buttonIndex == -1) {
				if (button.isEnabled() && button.state() == 0) {
					Log.print("6号指令setOnOpt从手牌移到操作码上：" + i);
					buttonIndex = i;
					desk.buttons.get(buttonIndex).active = true;
					break;
				}
			} else {
				break;
			}
		}
	}

	/**
	 * Each of the three state setters raises one flag and clears the other two, so onKeyDown
	 * follows exactly one branch.
	 */
	public final void setNoGameState() {
		this.noGame = true;
		this.gaming = false;
		this.gameOver = false;
	}

	/**
	 * Gives the hand focus at index and lifts that tile. Other tiles are left as they are, so any
	 * earlier lift stays until a navigation method rewrites the row.
	 */
	public final void setMjState(byte index) {
		Log.print("setMjState: " + index);
		desk.seats[0].tiles.get(index).selected = true;
		desk.seats[0].tiles.get(index).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
		this.mjIndex = index;
		Log.print("第一次初始化麻将焦点： " + this.mjIndex);
	}

	/**
	 * 按键码：19:上, 20:下, 21:左, 22:右, 23/66:确定
	 */
	public final void onKeyDown(int keyCode) {
		// Dispatches on the screen state. noGame toggles between beginButton and backButton,
		// gaming runs the arrow and OK handling, and gameOver toggles continueButton and
		// backButton. Unlisted keys have no effect, and exceptions are logged and swallowed.
		try {
			Log.print("onkeydown 游戏状态，nogame：" + noGame + " gameing: " + gaming
					+ " gameover: " + gameOver);
			if (noGame) {
				Log.print("第一次进入游戏： " + keyCode);
				switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_LEFT: {
						// Left activates beginButton and clears backButton; a second press changes
						// nothing because the guard sees beginButton already active.
						if (!desk.beginButton.active) {
							desk.beginButton.active = true;
							desk.backButton.active = false;
						}
						return;
					}
					case KeyEvent.KEYCODE_DPAD_RIGHT: {
						if (!desk.backButton.active) {
							desk.beginButton.active = false;
							desk.backButton.active = true;
						}
						return;
					}
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER: {
						// OK sends the action of whichever of the two buttons is active; with
						// neither active the press is ignored.
						if (desk.beginButton.active) {
							actionSink.onAction(desk.beginButton.getAction());
							return;
						} else if (desk.backButton.active) {
							actionSink.onAction(desk.backButton.getAction());
							return;
						}
						return;
					}
					default :
						break;
				}
			} else if (gaming) {
				Log.print("游戏中： " + keyCode);
				switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_UP: {//上移
						try {
							// As in the arrow handlers, a timeoutCount above 1 makes this press
							// only reset the count.
							if (desk.timeoutCount > 1) {
								Log.print("dealKeyUp取消托管");
								desk.timeoutCount = 0;
							} else {
								// Up chooses its target with the same precedence: gang panel, then
								// dialog, then operation buttons. With none of them showing, the
								// key does nothing.
								if (desk.hasGuo) { //杠
									Log.print("杠上移: " + gangIndex);
									setOnInWhichGang();
								} else if (desk.hasDiscard) {//暗倒
									Log.print("暗倒上移: " + andaoIndex);
									setOnInWhichAnDao();
								} else if (desk.hasGang) {//操作码
									Log.print("操作码上移: ");
									setOnOpt();
								}
							}
						} catch (Exception e) {
							Log.print("err in dealKeyUp: " + e.toString());
						}
						break;
					}
					case KeyEvent.KEYCODE_DPAD_DOWN: {//下移
						try {
							if (desk.timeoutCount > 1) {
								Log.print("dealKeyDown取消托管");
								desk.timeoutCount = 0;
							} else {
								if (desk.hasGuo) {//杠
									Log.print("杠下移： " + gangIndex);
									Log.print("setmjIndexfromGang： deskInfo.tingPai[0]： "
											+ desk.roundScores[0]);
									// Down returns focus from the gang panel to the last hand
									// tile, except when roundScores[0] is 1 or no panel sprite has
									// focus. With 14 tiles, the lifted tile becomes index 13.
									if (desk.roundScores[0] == 1 || gangIndex < 0) {
									} else {
										desk.gangPanel.sprites.get(gangIndex).selected = false;
										gangIndex = -1;
										mjIndex = (byte) (desk.seats[0].tileCount - 1);
										desk.seats[0].tiles.get(desk.seats[0].tileCount - 1).selected = true;
										desk.seats[0].tiles.get(desk.seats[0].tileCount - 1).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
									}
									
								} else {
									if (desk.hasDiscard) {//暗倒
										Log.print("暗倒下移： " + andaoIndex);
										// Down inside the dialog works in two steps: from a
										// focused dialog tile to the OK button, then from OK or
										// Cancel down to the last hand tile.
										if (desk.confirmDialog.okButton.active
												|| desk.confirmDialog.cancelButton.active) {
											desk.confirmDialog.okButton.active = false;
											desk.confirmDialog.cancelButton.active = false;
											mjIndex = (byte) (desk.seats[0].tileCount - 1);
											desk.seats[0].tiles.get(desk.seats[0].tileCount - 1).selected = true;
											desk.seats[0].tiles.get(desk.seats[0].tileCount - 1).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
										} else {
											if (andaoIndex >= 0) {
												desk.confirmDialog.tiles.get(andaoIndex).focused = false;
												andaoIndex = -1;
												desk.confirmDialog.okButton.active = true;
											}
										}
									} else {
										if (desk.hasGang) {//操作码
											// From an active operation button, Down clears the
											// button focus and lifts the last hand tile; this is
											// again skipped when roundScores[0] is 1.
											if (buttonIndex >= 0) {
												if (desk.buttons.get(buttonIndex).active) {
													Log.print("操作码下移： ");
													Log.print("setmjIndex： deskInfo.tingPai[0]： "
															+ desk.roundScores[0]);
													if (desk.roundScores[0] == 1) {
													} else {
														Log.print("操作码下移：" + buttonIndex);
														desk.buttons
																.get(buttonIndex).active = false;
														buttonIndex = -1;
														mjIndex = (byte) (desk.seats[0].tileCount - 1);
														desk.seats[0].tiles
																.get(desk.seats[0].tileCount - 1).selected = true;
														desk.seats[0].tiles
																.get(desk.seats[0].tileCount - 1).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
													}
												}
											}
										}
									}
								}
							}
						} catch (Exception e) {
							Log.print("err in dealKeyDown: " + e.toString());
						}
						break;
					}
					case KeyEvent.KEYCODE_DPAD_LEFT: {//左
						dealKeyLeft();
						break;
					}
					case KeyEvent.KEYCODE_DPAD_RIGHT: {//右
						dealKeyRight();
						break;
					}
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER: {//确定
						try {
							Log.print("ok键处理1");
							if (desk.timeoutCount > 1) {
								Log.print("center键取消托管");
								desk.timeoutCount = 0;
							} else {
								Log.print("ok键处理2");
								// OK is offered to each area in turn, and the first area that owns
								// focus uses it up through break: extra buttons, gang panel,
								// dialog, operation buttons, then the hand. If isLocked is set but
								// neither extra button is active, checking continues below.
								if (desk.isLocked) { //漂按钮
									if (desk.extraButtonA != null) {
										if (desk.extraButtonA.active) {
											Log.print("漂按钮响应事件："
													+ desk.extraButtonA.getAction());
											actionSink.onAction(desk.extraButtonA.getAction());
											break;
										}
									}
									if (desk.extraButtonB != null) {
										if (desk.extraButtonB.active) {
											Log.print("漂按钮响应事件："
													+ desk.extraButtonB.getAction());
											actionSink.onAction(desk.extraButtonB.getAction());
											break;
										}
									}
									
								}
								Log.print("ok键处理3");
								if (desk.hasGuo) {//杠
									if (gangIndex >= 0) {
										Log.print("center键杠牌选中");
										// onClose takes no argument, so the chosen index is
										// handed over through desk.gangChoice first.
										desk.gangChoice = gangIndex;
										actionSink.onClose();
										break;
									}
								}
								if (desk.hasDiscard) {//暗倒
									// A focused dialog tile takes the press. With andaoIndex -1,
									// whichever of OK or Cancel is active sends its action
									// instead.
									if (andaoIndex >= 0) {
										Tile sp = desk.confirmDialog.tiles
												.get(andaoIndex);
										// OK on a dialog tile only toggles its selected flag.
										// Nothing is sent until the OK or Cancel button itself is
										// pressed.
										sp.selected = !sp.selected;
										break;
									} else {
										if (desk.confirmDialog.okButton != null) {
											if (desk.confirmDialog.okButton.active) {
												Log.print("暗倒确认按钮响应事件："
														+ desk.confirmDialog.okButton.getAction());
												actionSink.onAction(desk.confirmDialog.okButton.getAction());
												break;
											}
										}
										if (desk.confirmDialog.cancelButton != null) {
											if (desk.confirmDialog.cancelButton.active) {
												Log.print("暗倒取消按钮响应事件："
														+ desk.confirmDialog.cancelButton.getAction());
												actionSink.onAction(desk.confirmDialog.cancelButton.getAction());
												break;
											}
										}
									}
								}

								Log.print("ok键处理4");
								if (desk.hasGang) {//操作码
									// Button focus is dropped right after onAction, so a later OK
									// finds buttonIndex at -1 until setOnOpt or another setter
									// focuses a button again.
									if (buttonIndex >= 0
											&& buttonIndex <= 4) {
										if (desk.buttons.get(buttonIndex).active) {
											Log.print("dealKeyCenter -- >buttonindex: " + buttonIndex);
											actionSink.onAction(desk.buttons.get(buttonIndex).getAction());
											Log.print("操作码Ok处理： " + buttonIndex);
											if (buttonIndex != -1) {
												desk.buttons.get(buttonIndex).active = false;
												buttonIndex = -1;
											}
											break;
										}
									}

								}
								Log.print("ok键处理5：" + mjIndex);
								// Reached only when no earlier area used up the key; mjIndex must
								// lie in 0..13.
								if (mjIndex >= 0 && mjIndex < 14) {
									Log.print("dealkeycenter: mjindex: " + mjIndex);
									// onConfirm takes no argument; meldIndexB carries the
									// focused tile to it.
									desk.meldIndexB = mjIndex;
									Log.print("dealKeyCenter: deskInfo.last_touchmj_index"
											+ desk.meldIndexB);
									actionSink.onConfirm();
									break;
								}
							}
						} catch (Exception e) {
							Log.print("err in dealkeycenter: " + e.toString());
						}
						break;
					}
				}
			} else if (gameOver) {
				Log.print("游戏结束：" + keyCode);
				try {
					switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_LEFT: {
							if (!desk.continueButton.active) {
								desk.continueButton.active = true;
								desk.backButton.active = false;
							}
							break;
						}
						case KeyEvent.KEYCODE_DPAD_RIGHT: {
							if (!desk.backButton.active) {
								desk.continueButton.active = false;
								desk.backButton.active = true;
							}
							break;
						}
						case KeyEvent.KEYCODE_DPAD_CENTER:
						case KeyEvent.KEYCODE_ENTER: {
							// returnButton, when present and active, takes precedence over
							// continueButton and backButton.
							if (returnButton != null && returnButton.active) {
								Log.print("游戏结束返回按钮响应事件："
										+ returnButton.getAction());
								actionSink.onAction(returnButton.getAction());
							} else if (desk.continueButton.active) {
								actionSink.onAction(desk.continueButton.getAction());
							} else if (desk.backButton.active) {
								actionSink.onAction(desk.backButton.getAction());
							}
							break;
						}
						default :
							break;
					}
				} catch (Exception e) {
					Log.print("err in dealGameOver: " + e.toString());
				}
			}
		} catch (Exception e) {
			Log.print("err in OnKey.onKeyDown()： " + e.toString());
		}
	}

	/**
	 * Draws optFrame 11 px left of and 4 px above each active start-screen button, with fixed
	 * width and height arguments. Both frames show if both buttons are active.
	 */
	public final void drawGameButtons(Canvas canvas) {
		if (desk.beginButton.active) {
			optFrame.draw(canvas, desk.beginButton.getX() - 11, desk.beginButton.getY() - 4, (short) 212, (short) 102);
		}
		if (desk.backButton.active) {
			optFrame.draw(canvas, desk.backButton.getX() - 11, desk.backButton.getY() - 4, (short) 212, (short) 102);
		}
	}

	/**
	 * Draws the tile highlight at coordinates chosen by the caller.
	 */
	public final void drawMjFrame(Canvas canvas, float x, float y) {
			mjFrame.draw(canvas, x, y);
	}

	/**
	 * 关闭战绩
	 */
	public final void onCloseBattle(QuaroLioRenderer bd) {
		Log.print("关闭战绩");
		if (bd != null) {
			// Closing the record view clears visible and moves the game-over focus from the close
			// button to continue.
			bd.visible = false;
		}
		// Clearing returnButton.active hands the game-over OK key to continueButton or backButton.
		if (returnButton != null) {
			returnButton.active = false;
		}
		// continueButton takes the focus only if it was not already active, and backButton is
		// cleared along with it.
		if (desk.continueButton != null) {
			if (!desk.continueButton.active) {
				desk.continueButton.active = true;
				desk.backButton.active = false;
			}
		}
	}

	public final void setGamingState() {
		this.noGame = false;
		this.gaming = true;
		this.gameOver = false;
	}

	public final void drawGameOverButtons(Canvas canvas) {
			if (desk.continueButton.active) {
				optFrame.draw(canvas, desk.continueButton.getX() - 11, desk.continueButton.getY() - 4, (short) 212, (short) 102);
			}
			if (desk.backButton.active) {
				optFrame.draw(canvas, desk.backButton.getX() - 11, desk.backButton.getY() - 4, (short) 212, (short) 102);
			}
	}

	public final void drawOptFrame(Canvas canvas, float x, float y) {
		optFrame.draw(canvas, x, y);
	}

	/**
	 * Prepares the dialog when it opens: every selectable tile is marked selected. Focus then goes
	 * to tile 0 when ret is 1, without checking that it is selectable, or otherwise to the first
	 * selectable tile.
	 */
	public final void setWhichAnDao(byte ret) {
		Log.print("setWhitchAnDao --> buttonindex1: " + andaoIndex + " 杠的数目ret: " + ret);
		for (byte k = 0; k < desk.confirmDialog.tiles.size(); k++) {
			Tile sp = desk.confirmDialog.tiles.get(k);
			if (sp.selectable) {
				sp.selected = true;
			}
		}
		if (1 == ret) {
			andaoIndex = 0;
			desk.confirmDialog.tiles.get(andaoIndex).focused = true;
		} else {
			for (byte i = 0; i < desk.confirmDialog.tiles.size(); i++) {
				Tile sp = desk.confirmDialog.tiles.get(i);
				if (sp.selectable) {
					andaoIndex = i;
					sp.focused = true;
					Log.print("setWhitchAnDao --> buttonindex2: " + andaoIndex);
					break;
				}
			}
		}
	}

	public final void setGameOverState() {
		this.noGame = false;
		this.gaming = false;
		this.gameOver = true;
	}

	/**
	 * Sets the first gang focus from ret. When ret is 1, sprite 0 is focused directly; otherwise
	 * the scan skips index 0 even if it is selectable and focuses the next selectable sprite. If
	 * only sprite 0 is selectable and ret is not 1, gangIndex stays unchanged.
	 */
	public final void setWhichGang(byte ret) {
		Log.print("setWhitchGang --> buttonindex1: " + buttonIndex + " 杠的数目ret: " + ret);
		if (1 == ret) {
			gangIndex = 0;
			desk.gangPanel.sprites.get(0).selected = true;
		} else {
			for (byte i = 0; i < desk.gangPanel.sprites.size(); i++) {
				PlayerSprite sp = desk.gangPanel.sprites.get(i);
				if (sp.selectable) {
					if (i == 0) {
						Log.print("多个杠牌不让聚焦到赖子上面上");
					} else {
						gangIndex = i;
						desk.gangPanel.sprites.get(i).selected = true;
						Log.print("setWhitchGang --> buttonindex2: " + buttonIndex);
						break;
					}
				}
			}
		}
	}

	/**
	 * Draws the highlight around each active extra button, using larger fixed size arguments than
	 * the start-screen buttons.
	 */
	public final void drawGangButtons(Canvas canvas) {
		if (desk.extraButtonA.active) {
			optFrame.draw(canvas, desk.extraButtonA.getX() - 11, desk.extraButtonA.getY() - 4, (short) 263, (short) 128);
		}
		if (desk.extraButtonB.active) {
			optFrame.draw(canvas, desk.extraButtonB.getX() - 11, desk.extraButtonB.getY() - 4, (short) 263, (short) 128);
		}
	}

	public final void drawHuFrame(Canvas canvas, float x, float y) {
			huFrame.draw(canvas, x, y);
	}

	/**
	 * Moves focus from the hand to the button at the fixed index 3, but only when no button had
	 * focus. The target's enabled state is not checked.
	 */
	public final void setOnHuOpt2() {
		if (mjIndex >= 0 && mjIndex <= 13) {
			Log.print("setOnHuOpt()6号指令清掉手牌焦点： " + mjIndex);
			desk.seats[0].tiles.get(mjIndex).selected = false;
			desk.seats[0].tiles.get(mjIndex).y = (short) (view.handY + 6);
			mjIndex = -1;
		}
		Log.print("setOnHuOpt() buttonindex: " + buttonIndex);
		if (buttonIndex == -1) {
			buttonIndex = 3;
			desk.buttons.get(buttonIndex).active = true;
		}
	}

	/**
	 * Draws the frame around the active OK or Cancel button of the confirm dialog.
	 */
	public final void drawAnDaoButtons(Canvas canvas) {
		if (desk.confirmDialog.okButton.active) {
			optFrame.draw(canvas, desk.confirmDialog.okButton.getX() - 11,
					desk.confirmDialog.okButton.getY() - 4,(short) 362, (short) 138);
		}
		if (desk.confirmDialog.cancelButton.active) {
			optFrame.draw(canvas,desk.confirmDialog.cancelButton.getX() - 11,
					desk.confirmDialog.cancelButton.getY() - 4,(short) 362, (short) 138);
		}
	}

	public final void drawAndaoFrame(Canvas canvas, float x, float y) {
		andaoFrame.draw(canvas, x, y, (short) 114, (short) 156);
	}

	/**
	 * Same steps as setOnHuOpt2, but targets button index 1.
	 */
	public final void setOnHuOptFirst() {
		if (mjIndex >= 0 && mjIndex <= 13) {
			Log.print("setOnHuOpt()6号指令清掉手牌焦点： " + mjIndex);
			desk.seats[0].tiles.get(mjIndex).selected = false;
			desk.seats[0].tiles.get(mjIndex).y = (short) (view.handY + 6);
			mjIndex = -1;
		}
		Log.print("setOnHuOpt() buttonindex: " + buttonIndex);
		if (buttonIndex == -1) {
			buttonIndex = 1;
			desk.buttons.get(buttonIndex).active = true;
		}
	}

	/**
	 * Draws closeFrame 14 px up and left of returnButton while it is active.
	 */
	public final void drawCloseFrame(Canvas canvas) {
		if (returnButton.active) {
			closeFrame.draw(canvas, returnButton.getX() - 14, returnButton.getY() - 14, (short) 137, (short) 137);
		}
	}

	/**
	 * Works like setOnOpt but without the buttonIndex == -1 guard, so it refocuses the first
	 * enabled button with state 0. It does not clear the active flag of any button focused before.
	 */
	public final void setSelectOpt2() {
		Log.print("setSelectOpt() buttonindex: " + buttonIndex);
		if (mjIndex >= 0 && mjIndex <= 13) {
			Log.print("6号指令清掉手牌焦点： " + mjIndex);
			desk.seats[0].tiles.get(mjIndex).selected = false;
			desk.seats[0].tiles.get(mjIndex).y = (short) (view.handY + 6);
			mjIndex = -1;
		}
		for (byte i = 0; i < desk.buttons.size(); i++) {
			Button button = desk.buttons.get(i);
			Log.print("case 6： setSelectOpt的buttonindex必须是一个-1的值，否则必错： "
					+ buttonIndex);
			if (button.isEnabled()) {
				if (button.state() == 0) {
					Log.print("6号指令setSelectOpt移到操作码上：" + i);
					buttonIndex = i;
					desk.buttons.get(buttonIndex).active = true;
					break;
				}
			}
		}
	}

	/**
	 * Only when focus is on the last tile is that tile deselected. mjIndex is reassigned the value
	 * it already holds, and y is not lowered here.
	 */
	public final void afterDiscard() {
		Log.print("出牌之后麻将的索引： " + mjIndex);
		Log.print("出牌之后手牌的数目： " + desk.seats[0].tileCount);
		//焦点在最后一张牌上
		if (mjIndex == desk.seats[0].tileCount - 1) {
			desk.seats[0].tiles.get(mjIndex).selected = false;
			mjIndex = (byte) (desk.seats[0].tileCount - 1);
		}
	}

	/**
	 * Restores hand focus after the hand changes size. If mjIndex now equals tileCount, one past
	 * the end, or is -1, focus moves to the last tile; for example, with 14 tiles focused at 13, a
	 * discard leaves 13 tiles and focus moves to 12. Any other index is kept and lifted again. The
	 * method is skipped while roundScores[0] is 1.
	 */
	public final void updateMjIndex() {
		Log.print("出牌之后麻将的索引： " + mjIndex);
		Log.print("出牌之后手牌的数目： " + desk.seats[0].tileCount);
		Log.print("UpdateMjindex： deskInfo.tingPai[0]： " + desk.roundScores[0]);
		if (desk.roundScores[0] == 1) {
		} else {
			//焦点在最右面一张牌上，然后出牌指令
			if (mjIndex == desk.seats[0].tileCount) {
				mjIndex = (byte) (desk.seats[0].tileCount - 1);
			} else if (mjIndex == -1) {
				mjIndex = (byte) (desk.seats[0].tileCount - 1);
			}
			desk.seats[0].tiles.get(mjIndex).selected = true;
			desk.seats[0].tiles.get(mjIndex).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
		}
	}

	/**
	 * Walks a fixed 14 hand slots, lowering each and clearing selected and highlighted, then drops
	 * the focus.
	 */
	public final void clearMjIndex() {
		Log.print("15号指令清掉麻将索引： " + mjIndex);
		for (byte i = 0; i < 14; i++) {
			desk.seats[0].tiles.get(i).selected = false;
			desk.seats[0].tiles.get(i).highlighted = false;
			desk.seats[0].tiles.get(i).y = (short) (view.handY + 6);
		}
		mjIndex = -1;
	}

	public final void setAndaoMjIndex() {
		// Both bounds reset to -1 and stay there if no hand tile matches savedTiles; then no tile
		// takes the focus.
		andaoLeftIndex = -1;
		andaoRightIndex = -1;
		// The first scan finds the leftmost hand tile whose value is in savedTiles, and the second
		// finds the rightmost. With hand values 3, 5, 5, 7, 9 and savedTiles 5 and 9, left is 1
		// and right is 4.
		if (desk.pendingGang) {
			if (desk.roundScores[0] == 0 && desk.savedTiles != null) {
				for (byte i = 0; i < desk.seats[0].tileCount; i++) {
					byte m = (byte) desk.savedTiles.length;
					byte n = 0;
					for (; n < m; n++) {
						if (desk.seats[0].tiles.get(i).value() == desk.savedTiles[n]) {
							break;
						}
					}
					if (n < m) {
						andaoLeftIndex = i;// 暗倒的左键索引
						break;// 终止循环
					}
				}
				for (byte i = (byte) (desk.seats[0].tileCount - 1); i >= 0; i--) {
					byte m = (byte) desk.savedTiles.length;
					byte n = 0;
					for (; n < m; n++) {
						if (desk.seats[0].tiles.get(i).value() == desk.savedTiles[n]) {
							break;
						}
					}
					if (n < m) {
						andaoRightIndex = i;
						break;
					}
				}
			}
		}
		Log.print("SetAndaomjindex:andaoleftindex = " + andaoLeftIndex);
		Log.print("SetAndaomjindex:andaorightindex = " + andaoRightIndex);
		// Focus starts on the rightmost matching tile, which dealMjRight treats as its wrap point.
		if (desk.pendingGang) {
			if (desk.roundScores[0] == 0 && desk.savedTiles != null && andaoRightIndex >= 0) {
				mjIndex = andaoRightIndex;
				Log.print("SetAndaomjindex mjindex = ：" + mjIndex);
				desk.seats[0].tiles.get(mjIndex).selected = true;
				desk.seats[0].tiles.get(mjIndex).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
			}
		}
	}

	/**
	 * Clears every gang panel selection and every active button, then resets the three indices. If
	 * the hand has no focus and roundScores[0] is not 1, it focuses a tile: the rightmost one
	 * whose value is in savedTiles when pendingGang is set, or else the last tile. An existing
	 * hand focus is left as it is.
	 */
	public final void clearFlagAndSetMjIndex() {
		for (byte i = 0; i < desk.gangPanel.sprites.size(); i++) {
			if (desk.gangPanel.sprites.get(i).selected) {
				desk.gangPanel.sprites.get(i).selected = false;
			}
		}
		for (byte i = 0; i < desk.buttons.size(); i++) {
			if (desk.buttons.get(i).active) {
				desk.buttons.get(i).active = false;
			}
		}
		gangIndex = -1;
		lastGangIndex = -1;
		buttonIndex = -1;
		Log.print("倒扑指令之后清掉吃杠选择：" + mjIndex);
		Log.print("clearflagAndSetmjindex： deskInfo.tingPai[0]： "
				+ desk.roundScores[0]);
		if (desk.roundScores[0] == 1) {
		} else {
			if (mjIndex == -1) {
				if (desk.pendingGang) {
					if (desk.roundScores[0] == 0 && desk.savedTiles != null) {
						for (byte i = (byte) (desk.seats[0].tileCount - 1); i >= 0; i--) {
							byte m = (byte) desk.savedTiles.length;
							byte n = 0;
							for (; n < m; n++) {
								if (desk.seats[0].tiles.get(i).value() == desk.savedTiles[n]) {
									break;
								}
							}
							if (n < m) {
								mjIndex = i;
								Log.print("clearflagAndSetmjindex andao mjindex ："
										+ mjIndex);
								desk.seats[0].tiles.get(mjIndex).selected = true;
								desk.seats[0].tiles.get(mjIndex).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
								return;

							}
						}
					}
				} else {
					mjIndex = (byte) (desk.seats[0].tileCount - 1);
					Log.print("倒扑之后手牌数目：" + desk.seats[0].tileCount);
					Log.print("倒扑指令之后，重新对mjindex赋值为：" + mjIndex);
					desk.seats[0].tiles.get(mjIndex).selected = true;
					desk.seats[0].tiles.get(mjIndex).y = (short) (view.handY + 6 - TileMetrics.liftHeight);
				}
				
			}
		}
	}

	/**
	 * Returns the byte index widened to int, so -1 still means no hand focus.
	 */
	public final int getMjIndex2() {
		Log.print("getMjIndex() mjindex: " + mjIndex);
		return mjIndex;
	}

	/**
	 * Returns buttonIndex widened to int; -1 means no operation button has focus.
	 */
	public final int getButtonIndex2() {
		Log.print("getButtonIndex() buttonindex: " + buttonIndex);
		return buttonIndex;
	}

	/**
	 * 进入游戏结束聚焦操作
	 */
	public final void onGameOverSelect() {
		// Activating returnButton gives it precedence for the game-over OK key and makes
		// drawCloseFrame draw its frame.
		Log.print("进入游戏结束聚焦操作！");
		if (returnButton != null) {
			returnButton.active = true;
		}
	}

	/**
	 * 释放资源
	 */
	public final void release() {
		if (gameFrame != null) {
			// resId is zeroed before each reference is dropped. desk and view become null, so
			// this handler cannot take keys or draw after release.
			gameFrame.resId = 0;
			gameFrame = null;
		}
		if (optFrame != null) {
			optFrame.resId = 0;
			optFrame = null;
		}
		if (mjFrame != null) {
			mjFrame.resId = 0;
			mjFrame = null;
		}
		if (huFrame != null) {
			huFrame.resId = 0;
			huFrame = null;
		}
		if (closeFrame != null) {
			closeFrame.resId = 0;
			closeFrame = null;
		}
		if (andaoFrame != null) {
			andaoFrame.resId = 0;
			andaoFrame = null;
		}
		if (returnButton != null) {
			returnButton = null;
		}
		if (view != null) {
			view = null;
		}
		if (desk != null) {
			desk = null;
		}
		if (context != null) {
			context = null;
		}
	}

}
