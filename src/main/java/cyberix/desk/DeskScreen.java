/*
 * Runs the local side of a three-seat tile table. It turns server messages into changes on the
 * shared DeskInfo state, and turns touches, keys and countdown timeouts into outgoing packets. It
 * also paints that state every frame. onGameMessage, onTouchEvent and the listener callbacks write
 * flags and indices on table, such as hasGang, canDiscard, meldIndexB, selectedIndex and hasBegin,
 * and drawFrame reads those same flags to decide which layers to paint. Several callbacks block in
 * sleep loops until another callback clears a flag (isDealing, isRollingDice, isBuildingWall,
 * diceReady), so they must run on a different thread from the one that clears it. destroy nulls
 * nearly every field, after which most methods would throw on the null table.
 */
package cyberix.desk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;

import app.callback.GameCallback;
import common.TileMetrics;
import com.fendatia.keys.KeyHandler;
import com.fendatia.Player;
import com.fendatia.Tile;
import com.scoring.CommandHandler;
import com.scoring.PacketFactory;
import com.scoring.ReplayListener;
import com.ui.Button;
import com.ui.ButtonManager;
import com.ui.TipView;
import com.util.BitmapLoader;
import com.util.Config;
import com.util.CountdownTimer;
import com.util.Log;
import com.util.ResourceManager;
import com.util.TouchListener;
import com.quarolio.Animation;
import com.quarolio.GameMessage;
import com.quarolio.GameView;
import com.quarolio.OverlayPanel;
import com.quarolio.PlayerState;
import com.quarolio.Sprite;
import com.quarolio.SeatInfo;
import com.quarolio.TuoGuanPanel;
import com.quarolio.VipAnimations;
import com.quarolio.QuaroLioRenderer;

import java.util.Calendar;

public final class DeskScreen
  implements ReplayListener, GameCallback, TouchListener, DeskCallback
{

	/**
	 * Android context used to load drawables and look up resource ids by name; destroy drops it.
	 */
	private Context context;
	/**
	 * Shared table state: the message, touch, key and timer handlers write it, and drawFrame reads
	 * it on every frame.
	 */
	public DeskInfo table;

	/**
	 * Besides key handling, it draws focus frames over buttons in drawFrame and reports key
	 * presses back through actionSink. The constructor points actionSink at this object, so key
	 * presses arrive in onAction, onConfirm and onClose.
	 */
	private KeyHandler turnFlow;	//按键焦点处理类
	/**
	 * countdown.seconds and countdown.mode are set before each start(); onTimeout branches on the
	 * same values used here for mode (0, 10, 30, 40, 60), and onTimerTick reads mode to choose
	 * what to show.
	 */
	private CountdownTimer countdown;	//时钟引擎类
	/**
	 * Outgoing side: packets, sounds, chat lines, tips and room navigation. It stays null until
	 * setSender, and no path here checks it for null, so setSender must come before the first
	 * message, touch or timeout.
	 */
	private MessageSender sender;
	/**
	 * Screen positions for hands, buttons, dialogs and animations; the same instance is handed to
	 * DeskInfo, KeyHandler and TuoGuanPanel, so all of them measure against one layout.
	 */
	private GameView layout;	//麻将桌面排版器
	/**
	 * Frame counter for the animated dots of the two waiting texts. It runs 0 to 79 and wraps, and
	 * waitTick / 20 picks 0 to 3 dots, so each dot count stays on screen for 20 drawn frames.
	 */
	byte waitTick = (byte)0;	//等待提示的动画计数
	private Painter painter;
	/**
	 * Draws the rolling dice, advances wall building through step, and runs the deal animation
	 * through animate; it reports back to this object as its listener.
	 */
	private Renderer renderer;
	/**
	 * Instance methods apply discards, draws, actions and hand layout to table; static RuleHelper
	 * methods do the hit tests and the hand checks used by the touch code.
	 */
	private RuleHelper rules;		//麻将规则类
	/**
	 * Reads incoming messages into table and the seats; it reports back to this object as its
	 * listener.
	 */
	private CommandHandler commandHandler;	//指令管理器
	/**
	 * Builds outgoing packets. Its sequence field is overwritten from every turn message (0x6),
	 * and the hand-built hu packet copies it, so packets carry the session of the latest turn.
	 */
	private PacketFactory packetFactory;	//数据包生成类
	/**
	 * Holds the cancel button that drawFrame shows once timeoutCount exceeds 1.
	 */
	private TuoGuanPanel tuoGuanPanel;	//托管管理器
	/**
	 * Round result panel. It is null until the first result message (0x9) of a round creates it,
	 * and that same first message releases the panel of the previous round.
	 */
	private QuaroLioRenderer resultPanel;		//总结算面板
	/**
	 * Shows table.message; the handlers set the message text first and then turn visible on.
	 */
	private TipView tipView;	//提示面板

	/**
	 * Animations and frame arrays for the per-seat direction animation chosen by
	 * table.dirAnimIndex.
	 */
	private VipAnimations vipAnimations;
	/**
	 * Countdown overlay: message 0xD turns its visible part on, and drawFrame turns its timed part
	 * off 1500 ms after startTime.
	 */
	private OverlayPanel overlayPanel;	//倒计时面板
	/**
	 * Clears no paint flags and adds anti-aliasing and bitmap filtering to every draw on the
	 * canvas it is set on, so bitmaps scaled through scaleMatrix are smoothed.
	 */
	private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/**
	 * Order matters here. layout must exist before DeskInfo and KeyHandler, which both take it.
	 * turnFlow gets its listener before setNoGameState() in case that already reports through it.
	 */
	public DeskScreen(Context context)
	{
		this.context = context;
		commandHandler = new CommandHandler(context);
		commandHandler.setListener(this);
		packetFactory = new PacketFactory();
		layout = new GameView(context);
		// DeskInfo takes the layout here and keeps the positions it needs from it, such as the
		// hand line used by the touch code.
		table = new DeskInfo(context,layout);
		painter = new Painter();
		renderer = new Renderer(context);
		renderer.setListener(this);
		rules = new RuleHelper(context);
		countdown = new CountdownTimer();
		countdown.setListener(this);
		tipView = new TipView();
		tuoGuanPanel = new TuoGuanPanel(layout);
		overlayPanel = new OverlayPanel(context);
		vipAnimations = new VipAnimations();
		// The key handler needs both layout and table, so it can only be built after both exist.
		turnFlow = new KeyHandler(context,layout,table);
		turnFlow.actionSink = this;
		turnFlow.setNoGameState();
	}

	/**
	 * 渲染画面
	 */
	public final void drawFrame(Canvas canvas)
	{
		try
		{
		    // setMatrix replaces the whole canvas transform, so every coordinate below is a layout
		    // coordinate and scaleMatrix maps it to the screen; onTouchEvent converts touch points
		    // back into the same space.
		    canvas.setMatrix(table.scaleMatrix);
		    canvas.setDrawFilter(drawFilter);
		    // Layers are painted back to front in the order of this method. Most layers sit in
		    // their own try/catch, so a failing layer is logged and the rest of the frame still
		    // draws; the outer catch only takes what escapes those.
		    Sprite background = table.background;
		    if(background != null)
		    {
		    	try
		    	{
		    		canvas.save();
		    		canvas.scale(1.0f, 1.0f);
		    		background.draw(canvas);
		    		canvas.restore();
		    	}catch(Exception e)
		    	{
		    		Log.print("Exception in DrawBackGround err:"+e.toString());
		    	}
		    }
		    // Three centre markers, one per local seat index; message 0x4 makes the dealer's
		    // marker visible.
		    for(byte i = 0; i < 3; i++)
		    {
		    	if(table.centerTiles[i].visible)
		    	{
		    		table.centerTiles[i].draw(canvas);
		    	}
		    }
		    // dirAnimIndex picks whose direction animation plays: 0 self, 1 right, 2 left.
		    // Messages 0x2 and 0x9 set it to -1, which turns the animation off.
		    if(table.dirAnimIndex >= 0)
		    {
		    	byte direction = table.dirAnimIndex;
		    	if(direction != -1)
		    	{
		    		try
		    		{
		    			short animX;
		    			short animY;
		    			// Any other index falls to position (0, 0) and then finds no animation, so
		    			// nothing is drawn for it.
		    			switch(direction)
		    			{
		    			case 0:
		    				animX = layout.selfAnimX;
		    				animY = layout.selfAnimY;
		    				break;
		    			case 1:
		    				animX = layout.rightAnimX;
		    				animY = layout.rightAnimY;
		    				break;
		    			case 2:
		    				animX = layout.leftAnimX;
		    				animY = layout.leftAnimY;
		    				break;
		    			default:
		    				animY = 0;
		    				animX = 0;
		    				break;
		    			}
		    			Animation anim = null;
		    			if(direction == 0)
		    			{
		    				anim = vipAnimations.selfAnim;
		    			}else if(1 == direction)
		    			{
		    				anim = vipAnimations.rightAnim;
		    			}else if(2 == direction)
		    			{
		    				anim = vipAnimations.leftAnim;
		    			}
		    			if(anim != null)
		    			{
		    				anim.x = animX;
		    				anim.y = animY;
		    				// Frames advance by time, not by draw call: the index moves on only
		    				// after interval ms have passed since lastTime, and the modulo below
		    				// cycles it. Example: with frameCount 4 and frameIndex 6, frame 2 is
		    				// drawn.
		    				if(System.currentTimeMillis() - anim.lastTime >= anim.interval)
		    				{
		    					anim.frameIndex++;
		    					anim.lastTime = System.currentTimeMillis();
		    				}
		    				// The frameCount check keeps the modulo from dividing by zero when the
		    				// animation has no frames.
		    				if(anim.frameCount > 0)
		    				{
		    					anim.drawFrame(canvas, anim.frameIndex % anim.frameCount);
		    				}
		    			}
		    		}catch(Exception e)
		    		{
		    			Log.print("Exception in drawDiretAni err:"+e.toString());
		    		}
		    	}
		    }

		    // roundScores serves here as a per-seat flag array: a 1 at index j draws liangBitmap
		    // at seat j's liang position. Messages 0x2 and 0x7 set the flags, and onDiceRoll and
		    // room event 3 clear them.
		    if(table.hasLiang)
		    {
		    	for(byte j = 0; j < 3; j++)
		    	{
		    		if(1 == table.roundScores[j])
		    		{
		    			Bitmap liang = table.liangBitmap;
		    			if(liang != null)
		    			{
		    				try
		    				{
		    					if(!liang.isRecycled())
		    					{
		    						switch(j)
		    						{
		    						case 0:
		    							canvas.drawBitmap(liang, layout.liangX0, layout.liangY0, null);
		    							break;
		    						case 1:
		    							canvas.drawBitmap(liang, layout.liangX1, layout.liangY1, null);
		    							break;
		    						case 2:
		    							canvas.drawBitmap(liang, layout.liangX2, layout.liangY2, null);
		    							break;
		    						default:
		    							break;
		    						}
		    					}
		    				}catch(Exception e)
		    				{
		    					Log.print("Exception in drawLiang err:"+e.toString());
		    				}
		    			}
		    		}
		    	}
		    }
		    // scores works the same way for the piao mark, which message 0x8 sets. The mark is
		    // drawn at the liang position shifted per seat: seat 0 by 50 left and 10 down, seat 1
		    // by 20 right, and seat 2 by 12 left.
		    if(table.hasPiao)
		    {
		    	for(byte j = 0; j < 3; j++)
		    	{
		    		if(1 == table.scores[j])
		    		{
		    			Bitmap piao = table.piaoBitmap;
		    			if(piao != null)
		    			{
		    				try
		    				{
		    					if(!piao.isRecycled())
		    					{
		    						switch(j)
		    						{
		    						case 0:
		    							canvas.drawBitmap(piao, layout.liangX0 - 50, layout.liangY0 + 10, null);
		    							break;
		    						case 1:
		    							canvas.drawBitmap(piao, layout.liangX1 + 20, layout.liangY1, null);
		    							break;
		    						case 2:
		    							canvas.drawBitmap(piao, layout.liangX2 - 12, layout.liangY2, null);
		    							break;
		    						default:
		    							break;
		    						}
		    					}
		    				}catch(Exception e)
		    				{
		    					Log.print("Exception in drawPiao err:"+e.toString());
		    				}
		    			}
		    		}
		    	}
		    }
		    //当前时间
		    try
		    {
		    	// Wall clock drawn as HH:MM with zero padding: 9 h 5 min becomes "09:05" and 14 h
		    	// 30 min becomes "14:30". A new Paint is built on every frame.
		    	Calendar now = Calendar.getInstance();
		    	byte hour = (byte)now.get(Calendar.HOUR_OF_DAY);
		    	byte minute = (byte)now.get(Calendar.MINUTE);
		    	Paint p = new Paint();
		    	p.setTextSize(20.0f);
		    	p.setColor(Color.WHITE);
		    	p.setFlags(Paint.ANTI_ALIAS_FLAG);
		    	String text;
		    	if(hour < 10)
		    	{
		    		text = "0"+Byte.toString(hour)+":";
		    	}else
		    	{
		    		text = Byte.toString(hour)+":";
		    	}
		    	canvas.drawText(minute < 10 ? text+"0"+Byte.toString(minute) : text+Byte.toString(minute), 1700.0f, 1050.0f, p);
		    }catch(Exception e)
		    {
		    	Log.print("Exception in draw\tTimer err:"+e.toString());
		    }
		    // Seats are painted from 2 down to 0, so the local seat 0 is painted last and lies on
		    // top of the others.
		    for(byte i = 2; i >= 0; i--)
		    {
		    	if(table.seats[i].visible)
		    	{
		    		Painter.drawPlayer(canvas, table.seats[i], i, table.tileBitmap, turnFlow);
		    	}
		    }
		    // Avatars show while players wait; message 0x8 and onDiceRoll hide them.
		    for(byte i = 0; i < 3; i++)
		    {
		    	if(table.avatars[i].visible)
		    	{
		    		table.avatars[i].draw(canvas);
		    	}
		    }
		    // Rolling dice are shown only while isRollingDice is set and the app is in the
		    // foreground; in the background finishAnimations skips ahead instead.
		    if(table.isRollingDice && !table.inBackground)
		    {
		    	 renderer.drawDice(canvas,table.diceValue,table.diceAnimFrames,table.diceFrames);
		    }
		    // isStarted is set once the dice have stopped, by onDiceStopped or by
		    // finishAnimations. From then on the two faces are static bitmaps taken from the upper
		    // two bytes of diceValue.
		    if(table.isStarted)
		    {
		    	int dice = table.diceValue;
		    	Bitmap[] frames = table.diceFrames;
		    	// Each byte of diceValue holds one die face counted from 1, and subtracting 1
		    	// gives its index in diceFrames. Only the third and fourth bytes are drawn here.
		    	// Example: diceValue 0x05020403 gives checkB1 = 1 and checkB2 = 4, so frames[1]
		    	// and frames[4] are drawn.
		    	byte checkA1 = (byte)(dice - 1);
		    	byte checkA2 = (byte)((dice >> 8) - 1);
		    	byte checkB1 = (byte)((dice >> 16) - 1);
		    	byte checkB2 = (byte)((dice >> 24) - 1);
		    	try
		    	{
		    		Log.print("sezhi = "+dice+"checkA1 = "+checkA1+" checkA2 = "+checkA2+" cheackB1 = "+checkB1+" checkB2 = "+checkB2);
		    		// A face byte of 0 turns into -1, and a face past the end of diceFrames fails
		    		// the upper bound, so both cases are skipped without throwing.
		    		if(checkB1 >= 0 && checkB1 < frames.length && checkB2 >= 0 && checkB2 < frames.length)
		    		{
		    			canvas.drawBitmap(frames[checkB1], 913.0f, 447.0f, null);
		    			canvas.drawBitmap(frames[checkB2], 957.0f, 447.0f, null);
		    		}
		    	}catch(Exception e)
		    	{
		    		Log.print("Exception in RollContinue"+e.toString());
		    	}
		    }
            // During wall building in the foreground, each frame calls step once; in the
            // background, onDiceRoll and finishAnimations call it in a loop instead.
            if(table.isBuildingWall && !table.inBackground)
		    {
		    	renderer.step(table.wallTiles);
		    }
	        // The centre wall is drawn on every frame, whatever phase the table is in.
	        Renderer.drawCenter(canvas,table.wallTiles);
		    // While isDealing is set, animate is called once per frame; onDealingFinished clears
		    // the flag.
		    if(table.isDealing)
		    {
		    	renderer.animate(table.dealStart, table.eastSeat, table.wallTiles, table.seats);
		    }
		    if(table.isPlaying)
		    {
		    	Tile outTile = table.outTile;
		    	Animation anim = table.outCardAnim;
		    	try
		    	{
		    		// The discarded tile and its burst animation are drawn only while
		    		// outTile.faceUp is set. Message 0x9 clears it after moving the tile into the
		    		// discarding seat's pool.
		    		if(outTile.faceUp)
		    		{
		    			if(System.currentTimeMillis() - anim.lastTime >= anim.interval)
		    			{
		    				anim.frameIndex++;
		    				anim.lastTime = System.currentTimeMillis();
		    			}
		    			// The burst is placed relative to the tile: for direction 0 its corner is
		    			// 48 left of and 34 above the tile, and for directions 1 and 2 it is 32
		    			// left and 36 above.
		    			switch(anim.direction)
		    			{
		    			case 0:
		    				anim.x = (short)(outTile.x - 48);
		    				anim.y = (short)(outTile.y - 34);
		    				break;
		    			case 1:
		    			case 2:
		    				anim.x = (short)(outTile.x - 32);
		    				anim.y = (short)(outTile.y - 36);
		    				break;
		    			default:
		    				break;
		    			}
		    			// The burst plays once: frames are drawn while frameIndex is at most 5.
		    			// After that, only the tile remains, even though frameIndex keeps
		    			// counting.
		    			boolean finished = anim.frameIndex > 5;
		    			if(anim.frameCount > 0 && !finished)
		    			{
		    				anim.drawFrame(canvas, anim.frameIndex % anim.frameCount);
		    			}
		    			outTile.draw(canvas);
		    		}
		    	}catch(Exception e)
		    	{
		    		Log.print("Exception in drawOutCard err:"+e.toString());
		    	}
		    }

		    // hasGuo is set together with gangPanel.shown when there is more than one gang choice,
		    // and it makes the choice panel visible.
		    if(table.hasGuo)
		    {
		    	Painter.drawGangPanel(canvas, table, turnFlow);
		    }
		    // hasGang gates the row of action buttons in table.buttons; selectButton hit-tests
		    // that same list only while the flag is set.
		    if(table.hasGang)
		    {
		    	Painter.drawButtons(canvas, table.buttons, turnFlow);
		    }
		    // The wealth banner is drawn only for a multiplier of 2 or more.
		    if(table.wealthMultiplier > 1)
		    {
		    	Paint p = new Paint();
				p.setColor(Color.YELLOW);
				p.setTextSize(36.0f);
				p.setFlags(Paint.ANTI_ALIAS_FLAG);
				canvas.drawText("财富加倍 × "+table.wealthMultiplier,860,380, p);
		    }
		    // hasDiscard marks the declare dialog that action 1 in setTimerValue opens.
		    if(table.hasDiscard)
		    {
		      Painter.drawTurnTips(canvas, table, turnFlow);
		    }
		    // hasBegin means a countdown is running, and onTimeout acts only while it is set.
		    if(table.hasBegin)
		    {
		    	SeatInfo panel = table.panel;
		    	boolean dialogShown = table.hasDiscard;
		    	try
		    	{
		    		if(panel.isOpen)
		    		{
		    			Paint p = new Paint();
		    			p.setTextSize(46.0f);
		    			p.setColor(Color.BLUE);
		    			p.setFlags(Paint.ANTI_ALIAS_FLAG);
		    			//暗倒对话框显示时,时钟放在固定位置
		    			if(dialogShown)
		    			{
		    				panel.clock.draw(canvas, 930.0f, 85.0f);
		    			}else
		    			{
		    				panel.clock.draw(canvas, panel.x, panel.y);
		    			}
		    			// Seconds below 10 are zero-padded, and below 5 they turn red: 7 shows
		    			// "07" in blue, 3 shows "03" in red, and 12 shows "12".
		    			if(panel.seconds < 10)
		    			{
		    				if(panel.seconds < 5)
		    				{
		    					p.setColor(Color.RED);
		    				}
		    				if(dialogShown)
		    				{
		    					canvas.drawText("0"+Byte.toString(panel.seconds), 970.0f, 178.0f, p);
		    				}else
		    				{
		    					canvas.drawText("0"+Byte.toString(panel.seconds), panel.textX, panel.textY, p);
		    				}
		    			}else if(dialogShown)
		    			{
		    				canvas.drawText(Byte.toString(panel.seconds), 970.0f, 178.0f, p);
		    			}else
		    			{
		    				canvas.drawText(Byte.toString(panel.seconds), panel.textX, panel.textY, p);
		    			}
		    		}
		    	}catch(Exception e)
		    	{
		    		Log.print("Exception in drawTimer err:"+e.toString());
		    	}
		    }

		    // Handlers turn tipView on after putting its text into table.message.
		    if(tipView.visible == true)
		    {
		    	String text = table.message;
		    	try
		    	{
		    		Paint p = new Paint();
		    		p.setColor(Color.WHITE);
		    		p.setTextSize(40.0f);
		    		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		    		tipView.draw(canvas, text, p);
		    	}catch(Exception e)
		    	{
		    		Log.print("Exception in drawTips err:"+e.toString());
		    	}
		    }

		    // Lobby stage: the begin and back buttons, each with turnFlow's focus frame drawn over
		    // them.
		    if(table.showOptions)
		    {
		    	if(table.beginButton != null)
		    	{
		    		Button.draw(canvas, table.beginButton.image(), (int)table.beginButton.getX(), (int)table.beginButton.getY());
		    		turnFlow.drawGameButtons(canvas);
		    	}
		    	if(table.backButton != null)
		    	{
		    		Button.draw(canvas, table.backButton.image(), (int)table.backButton.getX(), (int)table.backButton.getY());
		    		turnFlow.drawGameButtons(canvas);
		    	}
		    }
		    // The continue and back buttons appear only 2000 ms after elapsedTime, which
		    // onRoomEvent stamps when it opens the continue prompt.
		    if(System.currentTimeMillis() - table.elapsedTime > 2000 && table.showContinue)
		    {
		    	if(table.continueButton != null)
		    	{
		    		Button.draw(canvas, table.continueButton.image(), (int)table.continueButton.getX(), (int)table.continueButton.getY());
		    		turnFlow.drawGameOverButtons(canvas);
		    	}
		    	if(table.backButton != null)
		    	{
		    		Button.draw(canvas, table.backButton.image(), (int)table.backButton.getX(), (int)table.backButton.getY());
		    		turnFlow.drawGameOverButtons(canvas);
		    	}
		    }
		    // isLocked stays true while the piao choice from message 0x8 is open. Either choice or
		    // the mode-60 timeout clears it.
		    if(table.isLocked)
		    {
		    	if(table.extraButtonA != null)
		    	{
		    		Button.draw(canvas, table.extraButtonA.image(), (int)table.extraButtonA.getX(), (int)table.extraButtonA.getY());
		    		turnFlow.drawGangButtons(canvas);
		    	}
		    	if(table.extraButtonB != null)
		    	{
		    		Button.draw(canvas, table.extraButtonB.image(), (int)table.extraButtonB.getX(), (int)table.extraButtonB.getY());
		    		turnFlow.drawGangButtons(canvas);
		    	}
		    }
		    // Buttons held by the ButtonManager singleton are drawn over everything painted so
		    // far.
		    ButtonManager.getInstance().draw(canvas);

		    // isDiscardPending is set by the begin button and shows the first waiting text, with
		    // one more dot every 20 frames; waitTick goes back to 0 after 79.
		    if(table.isDiscardPending == true)
		    {
		    	if(waitTick/20 == 0)
		    	{
		    		Painter.drawWaiting(canvas,true,"等待其他用户进入游戏,欢迎加入QQ群12345678");
		    	}
		    	else if(1 == waitTick/20)
		    	{
		    		Painter.drawWaiting(canvas,true,"等待其他用户进入游戏,欢迎加入QQ群12345678.");
		    	}
		    	else if(2 == waitTick/20)
		    	{
		    		Painter.drawWaiting(canvas,true,"等待其他用户进入游戏,欢迎加入QQ群12345678..");
		    	}else if(3 == waitTick/20)
		    	{
		    		Painter.drawWaiting(canvas,true,"等待其他用户进入游戏,欢迎加入QQ群12345678...");
		    	}
		    	waitTick = (79 == waitTick )?(byte)0:(byte)(waitTick + 1 );
		    }
		    // showBegin is set by the continue button or by the mode-10 timeout, and shows the
		    // second waiting text using the same counter.
		    if(table.showBegin == true)
		    {
		    	if(waitTick/20 == 0)
		    	{
		    		Painter.drawWaiting(canvas,false,"等待其他用户重新开局");
		    	}
		    	else if(1 == waitTick/20)
		    	{
		    		Painter.drawWaiting(canvas,false,"等待其他用户重新开局.");
		    	}
		    	else if(2 == waitTick/20)
		    	{
		    		Painter.drawWaiting(canvas,false,"等待其他用户重新开局..");
		    	}else if(3 == waitTick/20)
		    	{
		    		Painter.drawWaiting(canvas,false,"等待其他用户重新开局...");
		    	}

		    	waitTick = (79 == waitTick )?(byte)0:(byte)(waitTick + 1 );
		    }

			if(overlayPanel.visible)
			{
	            overlayPanel.draw(canvas);
			}
			// The timed part of the overlay is drawn for 1500 ms after startTime. The frame that
			// crosses the limit switches it off but still draws it once.
			if(overlayPanel.showing)
			{
				long currentTime = System.currentTimeMillis();
				if(currentTime - overlayPanel.startTime > 1500)
				{
					overlayPanel.showing = false;
				}
				overlayPanel.drawTimed(canvas);
			}
            long currentTime = System.currentTimeMillis();
		    // The result panel appears only 2000 ms after lastActionTime, which message 17 stamps
		    // when the third detail arrives. While it shows, onGameOverSelect is called on every
		    // frame.
		    if(currentTime - table.lastActionTime > 2000 && resultPanel != null)
		    {
		    	if(resultPanel.visible)
		    	{
		    		resultPanel.draw(canvas);
		    		turnFlow.onGameOverSelect();
		    		if(resultPanel.okButton != null)
		    		{
		    			Button.draw(canvas, resultPanel.okButton.image(), resultPanel.okButton.getX(), resultPanel.okButton.getY());
		    			turnFlow.drawCloseFrame(canvas);
		    		}
		    	}
		    }

		    // isSettled shows table.message as a fixed line at (550, 620); message 0x2 clears it.
		    if(table.isSettled)
		    {
		    	String text = table.message;
		    	try
		    	{
		    		Paint p = new Paint();
		    		p.setColor(Color.WHITE);
		    		p.setTextSize(36.0f);
		    		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		    		canvas.drawText(text, 550.0f, 620.0f, p);
		    	}catch(Exception e)
		    	{
		    		Log.print("Exception in drawAnDaoFailTip err:"+e.toString());
		    	}
		    }
		    // timeoutCount goes above 1 after two counted timeouts (see advanceCounter), which
		    // shows the cancel button; a touch sets it back to 0.
		    if(table.timeoutCount > 1)
		    {
		    	TuoGuanPanel panel = tuoGuanPanel;
		    	try
		    	{
		    		if(panel.cancelButton != null)
		    		{
		    			panel.cancelButton.draw(canvas);
		    		}
		    	}catch(Exception e)
		    	{
		    		Log.print("Exception in drawCancelTuoGuan err:"+e.toString());
		    	}
		    }

    	}catch(Exception e)
    	{
    		Log.print("in draw err:"+e.toString());
    	}
	}

    /**
     * 处理麻将桌面触碰事件
     */
	public final void onTouchEvent(MotionEvent event)
	{
		try{
		// Raw screen coordinates are divided by the screen scale, so every hit test below works in
		// the same layout coordinates that drawFrame draws in.
		float x = event.getX()/Config.scaleX;
		float y = event.getY()/Config.scaleY;
		Log.print("onTouch:"+event.getAction());
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
	           	// A touch on the desk cancels auto-play, as the arrow and OK keys do.
	           	if(table.timeoutCount > 1)
	           	{
	           		table.timeoutCount = 0;
	           	}
	           	// While the result panel shows, a tap in the left region (x from 0 to leftBoxX) or
	           	// the right region (x from leftBoxX + boxGap to 1280) hides the panel and ends
	           	// this touch. The tap must also fall in the band from boxY + 60 to boxY + 60 +
	           	// boxH.
	           	if(resultPanel != null && resultPanel.visible)
	           	{
		   		  if(((x > 0 && x < layout.leftBoxX && y > layout.boxY + 60 && y < layout.boxY + 60 + layout.boxH)
		   				  ||(x > layout.leftBoxX + layout.boxGap && x < 1280&& y > layout.boxY + 60 && y < layout.boxY + 60 + layout.boxH)))
		   		  {
		   			  resultPanel.visible = false;
		   			  break;
		   		  }
		   	    }
	   		    if(table.isPaused)
	   		    {
	   		      table.isPaused = false;
	   		    }
	   		    // A lifted tile rests liftHeight above handY + 6, so any touch below that line
	   		    // counts as a touch on the hand, and nothing else is hit-tested for it.
	   		    if(y > (layout.handY + 6) - TileMetrics.liftHeight)
	   		    {
		   		     handleTileDown(x, y);
		   		     break;
	   		    }
	   		    // A touch elsewhere drops the lifted tile back to handY + 6 and clears the lift;
	   		    // the index range check guards the list access.
	   		    if(table.meldIndexB >=0 && table.meldIndexB < 14)
	   		    {
	   		    	table.seats[0].tiles.get(table.meldIndexB).y = (short)(layout.handY + 6);
	   		    }
	   		    table.meldIndexB = -1;
	   		    // discardIndex holds the y of the press that lifted a tile. Setting it to 0 tells
	   		    // the swipe test in onRelease that no press point is stored.
	   		    table.discardIndex=0;
	   		    Log.print("dealTouchDownEvent1");
	   		    selectButton(x, y);
	   		    Log.print("dealTouchDownEvent2");
	   		    Log.print("touchDownInButtonFor2" + table.hasGang);
	   		    // The begin, continue, back and piao buttons are hit-tested only when the action
	   		    // buttons are not active. selectedIndex becomes getAction()-1, so each of these
	   		    // buttons must sit at position getAction()-1 in table.buttons, where onRelease reads
	   		    // it back.
	   		    if (!table.hasGang)
	   		    {
	   		    	// Lobby and piao buttons go from state 0 to 1 when pressed. The press is
	   		    	// carried out on ACTION_UP and undone on ACTION_MOVE if the finger leaves the
	   		    	// button.
	   		    	Log.print("touchDownInButtonFor2 = "+table.beginButton.isVisible()+(int)table.beginButton.state());
	   		    	if(table.beginButton.isVisible())
	   		    	{
	   		    		if(RuleHelper.hitRect(table.beginButton.getX(),table.beginButton.getY(),table.beginButton.getWidth(), table.beginButton.getHeight(), x, y) && table.beginButton.state() == 0)
	   		    		{
	   		    			table.selectedIndex = (short)(table.beginButton.getAction()-1);
	   		    			table.beginButton.setState((byte)1);
	   		    		}
	   		    	}
	   		    	//判断是否点击了继续游戏按钮
	   		    	if(table.continueButton.isVisible())
	   		    	{
	   		    		if(RuleHelper.hitRect(table.continueButton.getX(),table.continueButton.getY(),table.continueButton.getWidth(),table.continueButton.getHeight(),x, y) && table.continueButton.state() == 0)
	   		    		{
	   		    			table.selectedIndex =(short)( table.continueButton.getAction()-1);
	   		    			table.continueButton.setState((byte)1);
	   		    		}
	   		    	}
	   		    	//判断是否点击了返回按钮
	   		    	if(table.backButton.isVisible() )
	   		    	{
	   		    		if(RuleHelper.hitRect(table.backButton.getX(),table.backButton.getY(),table.backButton.getWidth(),table.backButton.getHeight(),x, y) && table.backButton.state() == 0)
	   		    		{
	   		    			table.selectedIndex = (short)(table.backButton.getAction()-1);
	   		    			table.backButton.setState((byte)1);
	   		    		}
	   		    	}
	   		    	if(table.isLocked )
	   		    	{
	   		    		if(table.extraButtonA != null && table.extraButtonA.isVisible())
	   		    		{
	   		    			if(RuleHelper.hitRect(table.extraButtonA.getX(),table.extraButtonA.getY(),table.extraButtonA.getWidth(),table.extraButtonA.getHeight(),x, y) && table.extraButtonA.state() == 0)
	   		    			{
	   		    				table.selectedIndex = (short)(table.extraButtonA.getAction()-1);
	   		    				table.extraButtonA.setState((byte)1);
	   		    			}
	   		    		}
	   		    		if(table.extraButtonB != null && table.extraButtonB.isVisible())
	   		    		{
	   		    			if(RuleHelper.hitRect(table.extraButtonB.getX(),table.extraButtonB.getY(),table.extraButtonB.getWidth(),table.extraButtonB.getHeight(),x, y) && table.extraButtonB.state() == 0)
	   		    			{
	   		    				table.selectedIndex = (short)(table.extraButtonB.getAction()-1);
	   		    				table.extraButtonB.setState((byte)1);
	   		    			}
	   		    		}
	   		    	}
	   		    	Log.print("touchDownInButtonFor2 = "+ table.selectedIndex);
	   		    }

	   		    // The gang choice is hit-tested only while its panel is shown. Otherwise an
	   		    // earlier choice is cleared, so ACTION_UP cannot send it.
	   		    if(table.gangPanel.shown )
	   		    {
	   		    	selectGang(x,y);
	   		    } else
	   		    {
	   		    	table.gangChoice = -1;
	   		    }
	   		    // With the declare dialog open, cancel sends a declare with count 0, confirm sends
	   		    // the selection, and any other tap goes to the option tiles.
	   		    if(table.hasDiscard )
	   		    {
	   		    	//点击了暗倒取消
	   		    	if(RuleHelper.hitRect(layout.cancelX, layout.rowY, layout.rowW, layout.rowH, x, y))
	   		    	{
	   		    		countdown.stop();
	   		    		table.hasBegin = false;
	   		    		table.hasDiscard = false;
	   		    		if(!table.isFirstRound)
	   		    		{
	   		    			// isFirstRound works as a reply guard throughout this class: a pass,
	   		    			// action or declare is sent only while it is false, and sending sets
	   		    			// it to true.
	   		    			sender.send(packetFactory.declareAnDao(table.seats[0].serverSeat, (byte)0, null));
	   		    			table.isFirstRound = true;
	   		    		}
	   		    		break;
	   		    	}
	   		    	//点击了暗倒确定
	   		    	if(RuleHelper.hitRect(layout.confirmX, layout.rowY, layout.rowW, layout.rowH, x, y))
	   		    	{
	   		    		confirmSelection();
	   		    		break;
	   		    	}
	   		    	handleDeclareTap(x,y);
	   		    }

	   		    // A tap inside the result panel's close box hides the panel, after the checks
	   		    // above have already run for the same tap.
	   		    if(resultPanel != null && resultPanel.visible)
	   		    {
	   		    	if(x > layout.closeX && x < layout.closeX+layout.closeW && y > layout.closeY &&  y < layout.closeY+layout.closeH)
	   		    	{
	   		    		resultPanel.visible = false;
	   		    	}
	   		    }
	            break;

	        // Tile discards, button actions and gang choices are all carried out on release; a
	        // press only selects.
	        case MotionEvent.ACTION_UP:
	        	onRelease(x, y);
	        	break;

	        case MotionEvent.ACTION_MOVE:
	        	//有吃碰杠操作时牌是不能移动的
	        	if(table.meldIndexB != -1)
	        	{
	        		 if((table.seats[0].tileCount-2)%3 != 0 || !table.canDiscard )
	        		 {
	        			 dragTiles(x, y);
	        		 }
	        	}
	        	// Sliding off the pressed button cancels the press: its state returns to 0 and
	        	// selectedIndex to -1, so the release does nothing.
	        	if(-1 != table.selectedIndex  )
	        	{
	        		Log.print("selectButton 2= "+table.selectedIndex);
	        		if(-1 != table.selectedIndex )
		        	{
		        		Button b = table.buttons.get(table.selectedIndex);
		        		if(b != null)
		        		{
		        			if(!RuleHelper.hitRect(b.getX(),b.getY(),b.getWidth(), b.getHeight(), x, y))
		        			{
		        				table.selectedIndex = -1;
		        				b.setState((byte)0);
		        			}
		        		}
		        	}
	        	}
	        	// Sliding off the chosen gang tile clears the choice in the same way.
	        	if(-1 !=table.gangChoice && table.gangPanel.shown )
	        	{
	        		Tile b = table.gangPanel.sprites.get(table.gangChoice);
	        		if(!RuleHelper.hitTile(b, x, y))
	        		{
	        			 table.gangChoice = -1;
	        		}
	        	}
	          break;
	        default:
	        	break;
		}
		}catch(Exception e)
		{
			Log.print("err in onTouch:"+e.toString());
		}
	}

	/**
	 * 处理网络消息
	 */
	public final void onGameMessage(GameMessage msg)
	{
	   try {
		   // A message carries a command id, a seat byte whose low four bits hold the server seat,
		   // two int values and a data array. getSeatIndex maps a server seat to a local index,
		   // where 0 is the local player.
		   short cmd = msg.cmd;
		   Log.print("Game cmd = 0x"+Integer.toHexString(msg.cmd));
		   switch(cmd)
		   {
	        case 0x1:
	        	// Message 0x1 fills in the hand only when it is addressed to the local seat.
	        	if((msg.seat & 0xf) == table.seats[0].serverSeat)
	        	{
	        		commandHandler.onHand(msg, table.seats);
	        	}
	        	table.isAnimating = true;
	        	break;
	        case 0x2:
	        {
	        	// Discard message: it closes any open prompt and clock, puts the value on outTile,
	        	// and records the discarding seat. lastAction = 1 then lets the next draw message
	        	// settle this discard first.
	        	table.canDiscard = false;
	        	table.isFirstRound = true;
	        	countdown.mode = 0;
	        	table.hasBegin = false;
	        	table.isSettled = false;
	        	countdown.stop();
	        	table.dirAnimIndex = -1;
	        	short outValue = (short)msg.valueB;
	        	table.outTile.setValue(outValue);
	        	table.discardSeat = BitmapLoader.getSeatIndex((byte)(msg.seat & 0xf), table.seats[0].serverSeat);
	        	Log.print("处理出牌指令:牌值为 "+msg.valueB+" mj = "+(short)msg.valueB+"  座位号为:"+(msg.seat & 0xf));
	        	table.lastAction = 1;
	        	table.canDiscard = false;
	        	table.hasGang = false;
	        	// For the local seat, rules.outCard is wrapped by afterDiscard before it and
	        	// updateMjIndex after it, which keeps the key focus in step with the shrinking
	        	// hand.
	        	if(BitmapLoader.getSeatIndex((byte)(msg.seat & 0xf), table.seats[0].serverSeat) == 0)
	        	{
	        		Log.print("case 2 :手牌数目： "+table.seats[0].tileCount);
	        		turnFlow.afterDiscard();
	        	}
	        	rules.outCard((byte)(msg.seat & 0xf), (short)(msg.valueB & 0xff), table, layout);
	        	if(BitmapLoader.getSeatIndex((byte)(msg.seat & 0xf), table.seats[0].serverSeat) == 0)
	        	{
	        		Log.print("case 2 :手牌数目： "+table.seats[0].tileCount);
	        		turnFlow.updateMjIndex();
	        	}
	        	byte outSeat = BitmapLoader.getSeatIndex((byte)(msg.seat & 0xf), table.seats[0].serverSeat);
	        	Log.print("in 2号指令 seat1 = "+outSeat+" msg.arr[0] = "+msg.data[0]);
	        	// A data[0] of 1 or 2 marks a discard that comes with a liang. The seat's flag in
	        	// roundScores is set, and the liang image is loaded the first time it is needed.
	        	if(1 == msg.data[0] || 2 == msg.data[0])
	        	{
	        		Log.print("出牌指令！");
	        		table.roundScores[outSeat] = 1;
	        		table.hasLiang = true;
	        		turnFlow.setAndaoMjIndex();
	        		if(table.liangBitmap == null)
	        		{
	        			table.liangBitmap = BitmapLoader.load(context.getResources(), R.drawable.owner_liang);
	        		}
	        		// Another seat's shown tiles go into tileGrid row outSeat - 1, where data[30]
	        		// is the count, kept in column 14, and the values follow from data[31].
	        		// Example: seat 2 with 3 tiles sets tileGrid[1][14] = 3 and fills
	        		// tileGrid[1][0..2] from data[31..33].
	        		if(outSeat != 0)
	        		{
	        			//别人亮牌,记录亮出的牌张
	        			byte snumber = msg.data[30];
	        			if(table.tileGrid == null)
	        			{
	        				table.tileGrid = new short[2][15];
	        			}
	        			table.tileGrid[outSeat -1][14] = snumber;
	        			for(byte p = 0; p < snumber; p++)
	        			{
	        				table.tileGrid[outSeat-1][p] = (short)(msg.data[p + 31] & 0xff);
	        			}
	        			// The local hand is marked against those tiles only while the local player
	        			// has no liang.
	        			if(table.roundScores[0] != 1)
	        			{
	        				RuleHelper.markTiles(table.seats[0], table.tileGrid);
	        			}
	        			rules.showOpen(msg, table.seats[outSeat], layout, outSeat, table);
	        		}
	        		else
	        		{
	        			byte tileCount = table.seats[0].tileCount;
	        			for(byte i = 0; i < tileCount; i++)
	        			{
	        				table.seats[0].tiles.get(i).highlighted = false;
	        			}
	        			for(byte i = 0; i < table.seats[0].tileCount; i++)
	        			{
	        				table.seats[0].tiles.get(i).y = (short)(layout.handY + 6);
	        			}
	        			if(table.tileIds != null)
	        			{
	        				RuleHelper.markDeclared(table.seats[outSeat], table);
	        			}
	        		}
	        	}
	        	Log.print("role = "+table.seats[BitmapLoader.getSeatIndex((byte)(msg.seat & 0xf), table.seats[0].serverSeat)].role);
	        	// A plain discard plays the tile's own sound: the value itself for role 0, or the
	        	// value plus 768 otherwise, so value 21 plays 789. A liang discard plays 258 or
	        	// 514 instead and updates ButtonManager for that seat.
	        	if(1 != msg.data[0] && 2 != msg.data[0])
	        	{
	        		if(table.seats[outSeat].role == 0)
	        		{
	        			sender.playSound((short)(msg.valueB & 0xff));
	        			break;
	        		}
	        		short sound = (short)((short)(msg.valueB & 0xff) + 768);
	        		Log.print("soundindexaaaa = "+sound);
	        		sender.playSound(sound);
	        		break;
	        	}
	        	if(table.seats[outSeat].role == 0)
	        	{
	        		sender.playSound((short)258);
	        	}else
	        	{
	        		sender.playSound((short)514);
	        	}
	        	ButtonManager.getInstance().update((byte)3, outSeat);
	        	break;
	        }
	        case 0x5:
	        {
	        	if(-1 != turnFlow.getMjIndex2())
	        	{
	        		turnFlow.clearFlagAndSetMjIndex();
	        	}
	        	//等待发牌动画结束
	        	while(table.isDealing)
	        	{
	        		try {
	        			Thread.sleep(20);
	        		} catch (InterruptedException e) {
	        			e.printStackTrace();
	        		}
	        	}
	        	byte drawSeat = (byte)(msg.seat & 0xf);
	        	int drawValue = msg.valueB;
	        	VipAnimations animations = this.vipAnimations;
	        	try
	        	{
	        		// If the last discard is still on show, a random pause of 500 to 800 ms comes
	        		// first: a random 320 becomes 500, 950 becomes 800, and 650 stays 650.
	        		if(-1 != table.discardSeat && table.outTile.faceUp)
	        		{
	        			short delay = (short)(int)(Math.random() * 1000.0);
	        			if(delay < 500)
	        			{
	        				delay = 500;
	        			}
	        			Thread.sleep(delay > 800 ? (short)800 : delay);
	        		}
	        		// The previous step is settled before the new tile is drawn. lastAction 1, set
	        		// by message 0x2, settles the discard, and lastAction 2 settles an action.
	        		if(1 == table.lastAction)
	        		{
	        			RuleHelper.settleOutCard(table);
	        		}else if(2 == table.lastAction)
	        		{
	        			RuleHelper.settleAction(table);
	        		}
	        		rules.drawTile(drawSeat, table, drawValue, layout, turnFlow, animations);
	        		// A local hand of 13 tiles after the draw is rearranged. Any exception in this
	        		// block is swallowed without a log line.
	        		if(table.seats[0].serverSeat == drawSeat && table.seats[0].tileCount == 13)
	        		{
	        			RuleHelper.arrangeHand(table.seats[0]);
	        		}
	        	}catch(Exception e)
	        	{
	        	}
	        	break;
	        }
	        case 0x6:
	            // Turn message: it clears the key handler flag, lets CommandHandler open the turn
	            // and its clock, and keeps the session for later packets.
	            turnFlow.flag = 0;
	            CommandHandler.onTurn(msg, table,countdown,turnFlow );
	            packetFactory.sequence = msg.session;
	            // While the app is in the background, the local player's turn raises a tip through
	            // sender.
	            if(table.inBackground)
	            {
	            	if((msg.seat & 0xf) == table.seats[0].serverSeat){
	            		sender.showTip("轮到您操作了...");
	            	}
	            }
	            break;
	        case 0x7:
	        {
	          	byte seatindex = BitmapLoader.getSeatIndex((byte)(msg.seat & 0xf), table.seats[0].serverSeat);
	          	// Action message: the seat's action is applied first, and then the local hand is
	          	// marked against tileGrid, unless the local player has a liang.
	          	rules.applyAction(seatindex,msg.valueA, msg.valueB, table, (byte)(msg.seat & 0xf), layout);
	          	if((msg.seat & 0xf) == table.seats[0].serverSeat)
			    {
	          		if(table.roundScores[0] != 1)
					{
	          			RuleHelper.markTiles(table.seats[0], table.tileGrid);
					}
	          	}
	          	// The action code sits in the upper 16 bits of valueA. Codes 16 and 32 may come
	          	// with a liang in data[0], which is recorded as in message 0x2.
	          	short action = (short)(msg.valueA>>16);
	          	if(action == 16 || action == 32)
	          	{
	          		if(1 != msg.data[0] && 2 != msg.data[0])
	          		{
	          			if(2 == msg.data[0])
	          			{
	          				short[] liangStates = table.roundScores;
	          			}
	          		}
	          		else if(seatindex != 0)
	          		{
	          			//别人亮牌,记录亮出的牌张
	          			byte snumber = msg.data[30];
	          			if(table.tileGrid == null)
	          			{
	          				table.tileGrid = new short[2][15];
	          			}
	          			table.tileGrid[seatindex -1][14] = snumber;
	          			for(byte p = 0; p < snumber; p++)
	          			{
	          				table.tileGrid[seatindex-1][p] = (short)(msg.data[p + 31 ] & 0xff);
	          				Log.print("case 7--> hupai_mj = "+(short)(msg.data[p + 31] & 0xff));
	          			}
	          			if(table.roundScores[0] != 1)
	          			{
	          				RuleHelper.markTiles(table.seats[0], table.tileGrid);
	          			}
	          			rules.showOpen(msg, table.seats[seatindex], layout, seatindex, table);
	          		}
	          		else
	          		{
	          			byte tileCount = table.seats[0].tileCount;
	          			for(byte i = 0; i < tileCount; i++)
	          			{
	          				table.seats[0].tiles.get(i).highlighted = false;
	          			}
	          		}
	          	}

	          	byte seat2 = BitmapLoader.getSeatIndex((byte)(msg.seat & 0xf), table.seats[0].serverSeat);
	          	// One sound per action code. For role 0, code 8 plays 256, codes 16, 32 and 64
	          	// play 257, and code 128 plays 259; any other role plays the same id plus 256.
	          	switch((short)(msg.valueA>>16))
	          	{
	          	case 8:
	          		if(table.seats[seat2].role == 0)
	          		{
	          			sender.playSound((short)256);
	          			break;
	          		}
	          		sender.playSound((short)512);
	          		break;
	          	case 16:
	          	case 32:
	          	case 64:
	          		if(table.seats[seat2].role == 0)
	          		{
	          			sender.playSound((short)257);
	          			break;
	          		}
	          		sender.playSound((short)513);
	          		break;
	          	case 128:
	          		if(table.seats[seat2].role == 0)
	          		{
	          			sender.playSound((short)259);
	          			break;
	          		}
	          		sender.playSound((short)515);
	          		break;
	          	default:
	          		break;
	          	}

	          	// Key focus is reset after every local action, but after another seat's action
	          	// only when no button holds focus (getButtonIndex2 returns -1).
	          	if( BitmapLoader.getSeatIndex((byte)(msg.seat & 0xf), table.seats[0].serverSeat) == 0)
	          	{
	          		Log.print("自己吃碰杠操作");
	          		turnFlow.clearFlagAndSetMjIndex();
	          		break;
	          	}
	          	if(BitmapLoader.getSeatIndex((byte)(msg.seat & 0xf), table.seats[0].serverSeat   ) != 0 && -1 == turnFlow.getButtonIndex2())
	          	{
	          		Log.print("别人吃碰杠操作");
	          		turnFlow.clearFlagAndSetMjIndex();
	          	}
	            break;
	        }
	        case 0x8:
	        {
	            for(byte i = 0; i <4; i++)
	            {
	            	table.avatars[i].visible = false;
	            }
	            // A low 12 bits of valueA equal to 1 opens the local piao choice. Two buttons with
	            // actions 9 and 10 are added to table.buttons, and a 10-second clock in mode 60
	            // starts; its timeout answers as if action 10 had been chosen.
	            if(1 == (msg.valueA & 0xFFF))
	            {
	            	turnFlow.setGamingState();
	            	//显示漂和不漂按钮
	            	table.extraButtonA = new Button(711.0f,700.0f,(short)9,R.drawable.piao_normal,R.drawable.piao_disable,R.drawable.piao_normal);
	            	table.buttons.add(table.extraButtonA);
	            	table.extraButtonB = new Button(1011.0f,700.0f,(short)10,R.drawable.guo_normal,R.drawable.guo_disable,R.drawable.guo_normal);
	            	table.buttons.add(table.extraButtonB);
	            	table.extraButtonA.setVisible(true);
	            	table.extraButtonA.active = true;
	            	table.extraButtonB.setVisible(true);
	            	table.extraButtonB.active = false;
	            	table.isLocked = true;
	            	table.panel.seconds = 10;
	            	table.panel.isOpen = true;
	            	countdown.seconds = table.panel.seconds;
	            	countdown.mode = 60;
	            	countdown.start();
	            	table.hasBegin = true;
	            	break;
	            }
	            // Otherwise, a low 12 bits of valueB equal to 1 reports that a seat chose piao,
	            // and that seat's scores flag makes drawFrame paint the piao mark there.
	            if(1 == (msg.valueB & 0xFFF))
	            {
	            	if(table.piaoBitmap == null)
	            	{
	            		table.piaoBitmap  = BitmapLoader.load(context.getResources(),R.drawable.piao_flag);
	            	}
	            	byte seat1 = BitmapLoader.getSeatIndex((byte)(msg.seat & 0xf), table.seats[0].serverSeat);
	            	table.hasPiao = true;
	            	table.scores[seat1] = 1;
	            	ButtonManager.getInstance().update((byte)4,seat1);
	            }
	        	break;
	        }
	        case 0x9:
	        {
	        	// The first result message of a round finds isDraw false, so it releases the
	        	// previous panel and sets isDraw. Message 17 clears isDraw after the third detail,
	        	// so the next round starts with a new panel.
	        	if(table.isDraw == false)
	        	{
	        		if(this.resultPanel != null)
	        		{
	        		   this.resultPanel.visible = false;
	        		   this.resultPanel.release();
	        		   this.resultPanel = null;
	        		   Log.print("战绩释放！");
	        		}
	        		table.isDraw = true;
	        	}
	    		// A result also stops the direction animation and resets the timeout counter,
	    		// which hides the cancel button.
	    		table.isAnimating = false;
	    		table.dirAnimIndex = -1;
	    		table.timeoutCount = 0;
	            Log.print("发送胡牌算分9号指令");
	        	if(resultPanel == null)
	    		{
	    			// The panel is created once per round, with the seat names and running scores
	    			// copied from table.
	    			resultPanel = new QuaroLioRenderer(context,layout,table.seats[0].serverSeat,table.roundScores);
	    			turnFlow.returnButton = resultPanel.okButton;
	    			resultPanel.multiplier = table.wealthMultiplier;
	    			for(byte i = 0; i < 3;i++)
	    			{
	    				resultPanel.seats[i].name = table.seats[i].name;
	    				resultPanel.seats[i].score = table.seats[i].score;
	    			}
	    		}
	        	table.gangIndex++;
	        	//读取玩家结算信息
	    		PlayerState p3= resultPanel.seats[BitmapLoader.getSeatIndex((byte)(msg.seat & 0xf), table.seats[0].serverSeat)];
	    		byte baseScore = (byte)msg.valueB;
	    		Log.print("基础分:"+baseScore);
	    		p3.totalScore = BitmapLoader.readLong(msg.data,(short)0);
	    		if((byte)msg.valueA == 0)
	    	    {
	    	    	p3.totalScore = 0 - p3.totalScore;
	    	    }
	    		p3.fanCount = msg.data[100];
    		    long totalmoney = p3.totalScore;
    		    long totalmoney1 = BitmapLoader.readLong(msg.data,(short)16);
    		    byte[] data = msg.data;
    		    // The value at data[16..23] is put together big-endian, with data[16] as the most
    		    // significant byte, and is only written to the log.
    		    long totalmoney2 = (long)(data[16] & 0xff) << 56 | (long)(data[17] & 0xff) << 48 | (long)(data[18] & 0xff) << 40
    		    		| (long)(data[19] & 0xff) << 32 | (long)(data[20] & 0xff) << 24
    		    		| (long)(data[21] & 0xff) << 16 | (long)(data[22] & 0xff) << 8 | data[23] & 0xff;
    	        Log.print("totalmoney = "+totalmoney + " totalmoney1 = "+totalmoney1+" totalmoney2 = "+totalmoney2);
	    		// A discard still on show is moved into the discarding seat's pool. The sprite at
	    		// index spriteCount takes its face and becomes visible, spriteCount grows by one,
	    		// and outTile and discardSeat are cleared so the same tile is not moved twice.
	    		if(-1 != table.discardSeat )
	            {
	    			if(table.outTile.faceUp == true)
	            	{
	    			   //将桌面上最后打出的牌放入牌池
	    			   Log.print("胡牌算分9号指令桌面上最后一张牌在牌池中显示："+table.meldIndexB);
	            	   table.seats[table.discardSeat].sprites.get(table.seats[table.discardSeat].spriteCount).resId = table.outTile.face;
	                   table.seats[table.discardSeat].sprites.get(table.seats[table.discardSeat].spriteCount).visible =true;
	                   table.seats[table.discardSeat].spriteCount++;
	                   table.outTile.faceUp = false;
	                   table.discardSeat = -1;
	            	}
	            }
	            table.meldIndexD = -1;
	        	break;
	        }
	        case 0xA:
	        	CommandHandler.onActionPrompt(msg, table, layout, turnFlow);
	        	// The clock starts from the value the prompt handler put into panel.seconds.
	        	// Countdown mode 0 makes a timeout pass or auto-discard.
	        	countdown.seconds = table.panel.seconds;
	        	countdown.mode = 0;
	        	table.panel.isOpen = true;
	        	countdown.start();
	        	table.hasBegin = true;
	        	break;
	        case 0xB:
	        	// Declare prompt: its clock starts in mode 0, as for prompt 0xA, from the seconds
	        	// the handler placed in panel.seconds.
	        	CommandHandler.onDeclarePrompt(msg, table, layout, turnFlow);
	        	countdown.seconds = table.panel.seconds;
	        	countdown.mode = 0;
	        	table.panel.isOpen = true;
	        	countdown.start();
	        	table.hasBegin = true;
	        	break;
	        case 0xD:
	        	Log.print("播放倒计时动画1！case 13 "+msg.valueA);
	        	// Countdown overlay message: when bits 16 to 23 of valueA equal 2, every waiting
	        	// text, lobby button and continue prompt is closed, and the overlay is shown.
	        	if(2 == (msg.valueA >> 16 & 0xff))
	        	{
	        		Log.print("播放倒计时动画2！case 13 "+(msg.valueA >> 16 & 0xff));
	        		table.isDiscardPending = false;
	        		table.showOptions = false;
	        		table.showBegin = false;
	        		if(table.showContinue)
	        		{
	        			countdown.stop();
	        			table.hasBegin = false;
	        			table.showContinue = false;
	        			if(table.continueButton != null)
	        			{
	        				table.continueButton.setVisible(false);
	        			}
	        		}
	        		if(table.beginButton != null)
	        		{
	        			table.beginButton.setVisible(false);
	        		}
	        		if(table.backButton != null)
	        		{
	        			table.backButton.setVisible(false);
	        		}
	        		overlayPanel.visible = true;
	        	}
	        	break;
	        case 0x3:
	  	    	  // Open message: table is reset before CommandHandler reads the new state into
	  	    	  // it.
	  	    	  if(table != null)
	  	    	  {
	  	    		table.reset(layout);
	  	    	  }
		          CommandHandler.onOpen(msg,table);
		          break;
	        case 0x4:
	        {
		          // Seat message: it sets the server seats and records the dealer in eastSeat. The
		          // centre marker of the local index whose server seat matches is then shown,
		          // using the drawable named "zhuang" followed by that index.
		          commandHandler.onSeats(msg,table.seats);
		          table.eastSeat = (byte) (msg.seat & 0xf);
		          Log.print("庄家座位号为: seat_east = " + table.eastSeat);
		          for(byte i = 0; i < 3;i++)
		          {
		        	  Log.print("deskInfo.players["+i+"].serverseat: "+table.seats[i].serverSeat);
		        	  if(table.seats[i].serverSeat == table.eastSeat)
		        	  {
		        		 String band1 = "zhuang"+i;
		        		 int res1 =  BitmapLoader.resId(context, band1);
		        		 table.centerTiles[i].resId = res1;
		  	    		 table.centerTiles[i].visible = true;
		        	  }
		          }
		          // The sender is told the seats are ready, and a background tip is raised when
		          // the app is not in front.
		          sender.onReady();
	              if (table.inBackground)
	              {
	                sender.showTip("游戏开始了...");
	              }
	          break;
	        }
	        case 15:
	        {
	        	// Message 15: the local tiles are unmarked and their states cleared. Values are
	        	// then copied into handGrid row seat3 until tileCount values are copied or a zero
	        	// byte is reached, with the number copied kept in column 14. Example: tileCount 13
	        	// and data starting 5, 7, 0 copy two values and set column 14 to 2.
	        	turnFlow.clearMjIndex();
		        if(table.handGrid == null)
		        {
		        	table.handGrid =  new short[3][15];
		        }
	        	byte seat3 = BitmapLoader.getSeatIndex((byte)(msg.seat & 0xf), table.seats[0].serverSeat);
		        if(seat3 == 0)
				{
					for(byte index1 = 0; index1 < table.seats[0].tileCount; index1++)
					{
						table.seats[0].tiles.get(index1).highlighted = false;
						if(table.seats[0].tiles.get(index1).state > 0)
					    {
							table.seats[0].tiles.get(index1).state = 0;
					    }
					}
				}
	        	byte k = 0;
				while( k < table.seats[seat3].tileCount && msg.data[k] != 0)
				{
					table.handGrid[seat3][k] = (short)(msg.data[k]& 0xFF);
					k++;
					table.handGrid[seat3][14] = (short)k;
				}
	            rules.layoutHand(table,table.suitCodes,table.suitSpacing,layout);
	            turnFlow.setAndaoMjIndex();
	        	break;
	        }
	        case 16:
	        	commandHandler.onStateUpdate(msg, table);
	        	break;
	        case 17:
	        {
		        Log.print("发送胡牌详细信息17号指令");
		        // resultCount counts the result messages of this round. The panel opens on the
		        // third, so resultPanel must already exist from case 0x9.
		        table.resultCount++;
		    	Log.print("deskInfo.result_count11111 = "+table.resultCount);
			    byte i = BitmapLoader.getSeatIndex((byte)(msg.seat & 0xf), table.seats[0].serverSeat);
			    // A positive data[42] sets the panel's bonus.
			    if(msg.data[42] > 0)
			    {
			    	resultPanel.bonus = msg.data[42];
			    }
			    CommandHandler.onResult(msg, resultPanel.seats[i]);
			    resultPanel.seats[i].group = (byte)(msg.seat & 0xf);
			    Log.print("seat = "+i+" hupaikind = "+resultPanel.seats[i].flags);
			    // The seat's finalScore is added to its running score in table, and seats with a
			    // positive score are highlighted.
			    table.seats[i].score += resultPanel.seats[i].finalScore;
			    if( resultPanel.seats[i].finalScore > 0 )
			    {
			    	resultPanel.seats[i].highlighted = true;
			    }
			    //三家结算信息都已收到
		        if(3 == table.resultCount)
		        {
		        	table.isDraw = false;
				    byte r = 0;
			    	// The loop stops at the first nonzero final score, so finished is true only
			    	// when all three final scores are 0.
			    	for(; r < 3 && resultPanel.seats[r].finalScore == 0; r++);
			    	if(r >= 3 )
			    	{
			    		 resultPanel.finished = true;
			    	}else
			    	{
			    		 resultPanel.finished = false;
			    	}
			    	Log.print("result_count222 = "+table.resultCount);
		        	resultPanel.visible = true;
		        	turnFlow.setGameOverState();
		        	// Stamping lastActionTime holds the panel back for 2000 ms in drawFrame, and
		        	// resetting resultCount readies the counter for the next round.
		        	table.lastActionTime = System.currentTimeMillis();
		        	table.resultCount = 0;
		        	if(table.inBackground )
		        	{
		        		sender.showTip("游戏结束了...");
		        	}
		        }
	        	break;
	        }
	        case 19:
	        {
	        	 Log.print("收到聊天消息 seat="+(msg.seat&0xf)+"value(0)="+(msg.valueA>>16)+" value(3)="+((msg.valueB>>16)&0xFF)+" valueB="+msg.valueB);
	    		 boolean sendFlag = false;
	  	        String value2;
	  	        // Chat message. Server seat 0 carries free text that is shown as it is. For other
	  	        // seats, a valueA upper part of 1 or 2 picks a stock phrase, using the low byte of
	  	        // valueB as a 1-based index, so 3 gives chatPhrases[2]. Anything else is free text
	  	        // shown raw once, and sendFlag then stops it from being shown again with the name.
	  	        if( 0 == (msg.seat & 0xf) )
	  	        {
	  	    	    value2 = BitmapLoader.readString(msg.data, 0, BitmapLoader.strLength(msg.data, 0, 200));
	  	    	    sender.chat(value2);
	  	    	    Log.print("收到聊天消息:自定义消息为2"+value2);
	  	        } else
	  	        {
	  	    	     if(1  == (msg.valueA>>16) || 2 == (msg.valueA>>16))
	  	    	     {
	  	    	    	value2 = Config.chatPhrases[(msg.valueB&0xFF)-1];
	  	    	    	Log.print("收到聊天消息:短语消息为"+value2);
	  	    	     }else //自定义聊天内容
	  	    	     {
	  	    	    	value2 = BitmapLoader.readString(msg.data, 0, BitmapLoader.strLength(msg.data, 0, 200));
	  	      	    	if(value2.trim().compareTo("") != 0)
                    	{
	  	      	          sender.chat(value2);
                    	}
	  	      	    	sendFlag = true;
	  	      	        Log.print("收到聊天消息:自定义消息为1"+value2);
	  	    	     }
	  	        }
	  	    	  Log.print("收到聊天消息:消息为"+BitmapLoader.readString(msg.data, 0, BitmapLoader.strLength(msg.data, 0, 200)));
	  	          byte seat4 = (byte)(msg.seat & 0xf);
	  	          byte chatseat = BitmapLoader.getSeatIndex(seat4, table.seats[0].serverSeat);
	  	          Log.print("收到聊天消息:座位号为 st = "+seat4+"  chatseat="+chatseat);

	  	          // The line with the speaker's prefix is added only for seat values 1, 2, 4 and
	  	          // 8; the local seat uses its own prefix instead of a name.
	  	          if(seat4 == 0x1 || seat4 == 0x2 || seat4 == 0x4 || seat4 == 0x8)
	  	          {
	  	        	if(chatseat == 0)
	  	        	{
	  	        		sender.chat("你说道："+value2);
	  	        	}else
	  	        	{
	  	        		if(sendFlag == false)
	  	        		{
	  	        			sender.chat(table.seats[chatseat].name+"说道："+value2);
	  	        		}
	  	        	}
	  	          }
	        	break;
	        }
	        case 0x14:
	      		   // Room seat list: seatData is created on first use, and the local hands are
	      		   // reset first when the local player already holds a nonzero server seat.
	      		   if(table.seatData == null)
	      		   {
	      		    	table.seatData = new int[3];
	      		   }
	      		   if(table.seats[0].serverSeat != 0)
	      		   {
	      		    RuleHelper.resetHands(table.seats);
	      		   }
	      	      CommandHandler.onRoomSeats(msg,table.seats,table);
	        	break;
	        case 0x15:
		        // Clear message: CommandHandler updates table and the overlay, and then the tip
		        // view shows whatever message is set.
		        CommandHandler.onClear(msg,table,overlayPanel);
		        tipView.visible = true;
		        Log.print("清除玩家21号指令");
	        	break;
	        case 0x16:
	        	Log.print("发送玩家退出22号指令");
	        	break;
	        case 0x17:
	        	CommandHandler.onBroadcast(msg, table);
	        	Log.print("广播玩家点击OK按钮23号指令");
	        	break;
	        case 0x0353:
	        	CommandHandler.onNotice(msg,table);
	        	break;
		    default:
			    // Commands 0x48 to 0x62 are ignored without a log line; any other unknown command
			    // is logged.
			    if(cmd > 0x47 && cmd < 0x63)
		    	{
				    break;
		    	}
			    Log.print("收到未定义的指令，指令号为cmd = "+cmd);
			    break;
	      }
	    }catch(Exception e)
	    {
	    	// An exception in any handler is logged with the command id, and the rest of that
	    	// handler is skipped.
	    	Log.print("Exception in desk dealmsg err:"+e.toString()+" msg.cmd = "+msg.cmd);
	    }
	}

	public final void setSender(MessageSender sender)
	{
		// sender is used without null checks in every path, so this call must come before the
		// first message, touch or timeout.
		this.sender = sender;
	}

	/**
	 * 释放引用资源
	 */
	public final void destroy()
	{
		try{
			    // Everything is released in a fixed order inside one try, so an exception part-way
			    // logs once and leaves the remaining fields as they were.
			    if (null != countdown)
			    {
		            // Mode -1 matches no branch in onTimeout, and the clock is stopped before the
		            // fields it calls back into are nulled below.
		            countdown.mode = -1;
		            countdown.stop();
			        countdown = null;
			    }

			    if (null != resultPanel)
			    {
			    	resultPanel.release();
			        resultPanel = null;
			    }

			    if (null != tipView)
			    {
			    	tipView = null;
			    }

			    if (null != rules)
			    {
			    	rules.release();
			        rules = null;
			    }
			    if (null != layout)
			    {
			    	layout.release();
			        layout = null;
			    }

			    if (null != renderer)
			    {
			    	renderer.release();
			        renderer = null;
			    }
			    if (null != painter)
			    {
			    	painter = null;
			    }

			    if (null != packetFactory)
			    {
			        packetFactory = null;
			    }

			    if (null != commandHandler)
			    {
			    	commandHandler.release();
			        commandHandler = null;
			    }

			    if (null != sender)
			    {
			        sender = null;
			    }

			    if (null != this.tuoGuanPanel)
			    {
			    	TuoGuanPanel panel = this.tuoGuanPanel;
			    	if(panel.cancelButton != null)
			    	{
			    		panel.cancelButton.resId = 0;
			    		panel.cancelButton = null;
			    	}
			        this.tuoGuanPanel = null;
			    }
			    if (null != table)
			    {
			    	DeskInfo info = table;
			    	// ButtonManager and ResourceManager are reached through getInstance(), so
			    	// releasing them here also clears what any other user of them holds.
			    	ButtonManager.getInstance().release();
			    	// Bitmaps are recycled only when present and not already recycled, which keeps
			    	// a second recycle call off a bitmap.
			    	if(info.tileBitmap != null && !info.tileBitmap.isRecycled())
			    	{
			    		info.tileBitmap.recycle();
			    		info.tileBitmap = null;
			    	}
			    	if(info.tileGrid != null)
			    	{
			    		info.tileGrid = null;
			    	}
			    	if(info.confirmDialog != null)
			    	{
			    		info.confirmDialog.release();
			    		info.confirmDialog = null;
			    	}
			    	// Each seat's tiles and melds are released and their lists cleared. Pool
			    	// sprites only get resId 0 before their list is dropped.
			    	if(info.seats != null)
			    	{
			    		byte seatCount = (byte)info.seats.length;
			    		for(byte s = 0; s < seatCount; s++)
			    		{
			    			if(info.seats[s] != null)
			    			{
			    				Player player = info.seats[s];
			    				if(player.name != null)
			    				{
			    					player.name = null;
			    				}
			    				if(player.avatar != null)
			    				{
			    					player.avatar = null;
			    				}
			    				player.tileCount = 0;
			    				if(player.tiles != null)
			    				{
			    					byte count = (byte)player.tiles.size();
			    					for(byte t = 0; t < count; t++)
			    					{
			    						if(player.tiles.get(t) != null)
			    						{
			    							player.tiles.get(t).release();
			    						}
			    					}
			    					player.tiles.clear();
			    					player.tiles = null;
			    				}
			    				player.spriteCount = 0;
			    				if(player.sprites != null)
			    				{
			    					byte count = (byte)player.sprites.size();
			    					for(byte t = 0; t < count; t++)
			    					{
			    						if(player.sprites.get(t) != null)
			    						{
			    							player.sprites.get(t).resId = 0;
			    						}
			    					}
			    					player.sprites.clear();
			    					player.sprites = null;
			    				}
			    				player.meldCount = 0;
			    				if(player.melds != null)
			    				{
			    					byte count = (byte)player.melds.size();
			    					for(byte t = 0; t < count; t++)
			    					{
			    						if(player.melds.get(t) != null)
			    						{
			    							player.melds.get(t).release();
			    						}
			    					}
			    					player.melds.clear();
			    					player.melds = null;
			    				}
			    				info.seats[s] = null;
			    			}
			    		}
			    		info.seats = null;
			    	}
			    	if(info.liangBitmap != null && !info.liangBitmap.isRecycled())
			    	{
			    		info.liangBitmap.recycle();
			    	}
			    	if(info.counters != null)
			    	{
			    		byte count = (byte)info.counters.length;
			    		for(byte i = 0; i < count; i++)
			    		{
			    			info.counters[i] = 0;
			    		}
			    		info.counters = null;
			    	}
			    	if(info.playerOffsets != null)
			    	{
			    		// Exactly three entries of playerOffsets and seatFlags are reset, whatever
			    		// length the arrays have.
			    		for(byte i = 0; i < 3; i++)
			    		{
			    			info.playerOffsets[i].x = 0;
			    			info.playerOffsets[i].y = 0;
			    			info.playerOffsets[i] = null;
			    		}
			    		info.playerOffsets = null;
			    	}
			    	if(info.seatFlags != null)
			    	{
			    		for(byte i = 0; i < 3; i++)
			    		{
			    			info.seatFlags[i] = 0;
			    		}
			    	}
			    	if(info.diceFrames != null)
			    	{
			    		byte count = (byte)info.diceFrames.length;
			    		for(byte i = 0; i < count; i++)
			    		{
			    			if(info.diceFrames[i] != null && !info.diceFrames[i].isRecycled())
			    			{
			    				info.diceFrames[i].recycle();
			    				info.diceFrames[i] = null;
			    			}
			    		}
			    		info.diceFrames = null;
			    	}
			    	if(info.diceAnimFrames != null)
			    	{
			    		byte count = (byte)info.diceAnimFrames.length;
			    		for(byte i = 0; i < count; i++)
			    		{
			    			if(info.diceAnimFrames[i] != null && !info.diceAnimFrames[i].isRecycled())
			    			{
			    				info.diceAnimFrames[i].recycle();
			    				info.diceAnimFrames[i] = null;
			    			}
			    		}
			    		info.diceAnimFrames = null;
			    	}
			    	if(info.wallTiles != null)
			    	{
			    		short count = (short)info.wallTiles.length;
			    		for(short i = 0; i < count; i++)
			    		{
			    			if(info.wallTiles[i] != null)
			    			{
			    				info.wallTiles[i].resId = 0;
			    				info.wallTiles[i] = null;
			    			}
			    		}
			    		info.wallTiles = null;
			    	}
			    	if(info.background != null)
			    	{
			    		info.background.resId = 0;
			    		info.background = null;
			    	}
			    	if(info.scaleMatrix != null)
			    	{
			    		info.scaleMatrix = null;
			    	}
			    	if(info.suitCodes != null)
			    	{
			    		info.suitCodes = null;
			    	}
			    	if(info.suitSpacing != null)
			    	{
			    		info.suitSpacing = null;
			    	}
			    	if(info.seatData != null)
			    	{
			    		info.seatData = null;
			    	}
			    	if(info.roundScores != null)
			    	{
			    		info.roundScores = null;
			    	}
			    	if(info.handGrid != null)
			    	{
			    		info.handGrid = null;
			    	}
			    	if(info.buttons != null)
			    	{
			    		byte count = (byte)info.buttons.size();
			    		for(byte i = 0; i < count; i++)
			    		{
			    			if(info.buttons.get(i) != null)
			    			{
			    				info.buttons.get(i).release();
			    			}
			    		}
			    		info.buttons.clear();
			    		info.buttons = null;
			    	}
			    	if(info.outTile != null)
			    	{
			    		info.outTile.release();
			    		info.outTile = null;
			    	}
			    	if(info.piaoBitmap != null && !info.piaoBitmap.isRecycled())
			    	{
			    		info.piaoBitmap.recycle();
			    		info.piaoBitmap = null;
			    	}
			    	if(info.scores != null)
			    	{
			    		info.scores = null;
			    	}
			    	if(info.avatars != null)
			    	{
			    		byte count = (byte)info.avatars.length;
			    		for(byte i = 0; i < count; i++)
			    		{
			    			if(info.avatars[i] != null)
			    			{
			    				info.avatars[i].resId = 0;
			    				info.avatars[i] = null;
			    			}
			    		}
			    		info.avatars = null;
			    	}
			    	if(info.message != null)
			    	{
			    		info.message = null;
			    	}
			    	if(info.gangPanel != null)
			    	{
			    		GangPanel gangPanel = info.gangPanel;
			    		if(gangPanel.bitmap != null && !gangPanel.bitmap.isRecycled())
			    		{
			    			gangPanel.bitmap.recycle();
			    			gangPanel.bitmap = null;
			    		}
			    		if(gangPanel.sprites != null)
			    		{
			    			byte count = (byte)gangPanel.sprites.size();
			    			for(byte i = 0; i < count; i++)
			    			{
			    				if(gangPanel.sprites.get(i) != null)
			    				{
			    					gangPanel.sprites.get(i).release();
			    				}
			    			}
			    			gangPanel.sprites.clear();
			    			gangPanel.sprites = null;
			    		}
			    		info.gangPanel = null;
			    	}
			    	if(info.panel != null)
			    	{
			    		SeatInfo panel = info.panel;
			    		if(panel.clock != null)
			    		{
			    			panel.clock.resId = 0;
			    			panel.clock = null;
			    		}
			    		info.panel = null;
			    	}
			    	if(info.outCardAnim != null)
			    	{
			    		Animation anim = info.outCardAnim;
			    		if(anim.frames != null)
			    		{
			    			for(byte i = 0; i < anim.frameCount; i++)
			    			{
			    				anim.frames[i] = 0;
			    			}
			    			anim.frames = null;
			    		}
			    		info.outCardAnim = null;
			    	}
			    	if(info.liangButton != null)
			    	{
			    		info.liangButton = null;
			    	}
			    	if(info.pengButton != null)
			    	{
			    		info.pengButton = null;
			    	}
			    	if(info.gangButton != null)
			    	{
			    		info.gangButton = null;
			    	}
			    	if(info.huButton != null)
			    	{
			    		info.huButton = null;
			    	}
			    	if(info.guoButton != null)
			    	{
			    		info.guoButton = null;
			    	}
			    	if(info.beginButton != null)
			    	{
			    		info.beginButton = null;
			    	}
			    	if(info.continueButton != null)
			    	{
			    		info.continueButton = null;
			    	}
			    	if(info.extraButtonA != null)
			    	{
			    		info.extraButtonA = null;
			    	}
			    	if(info.extraButtonB != null)
			    	{
			    		info.extraButtonB = null;
			    	}
			    	if(info.backButton != null)
			    	{
			    		info.backButton = null;
			    	}
			    	if(info.centerTiles != null)
			    	{
			    		byte count = (byte)info.centerTiles.length;
			    		for(byte i = 0; i < count; i++)
			    		{
			    			if(info.centerTiles[i] != null)
			    			{
			    				info.centerTiles[i].resId = 0;
			    				info.centerTiles[i] = null;
			    			}
			    		}
			    		info.centerTiles = null;
			    	}
			    	// The resource manager is released only after every bitmap and sprite of table
			    	// has been handled above.
			    	ResourceManager.getInstance().release();
			        table = null;
			    }
			    if (null != context)
			    {
			        context = null;
			    }
			    // turnFlow is released after table has already been dropped here.
			    if (null != turnFlow)
			    {
			    	turnFlow.release();
			    	turnFlow = null;
			    }

			    // The three frame arrays are zeroed before being dropped. Errors in this part are
			    // logged separately, so they do not skip the releases before it.
			    if (null != this.vipAnimations)
			    {
			    	VipAnimations animations = this.vipAnimations;
			    	try
			    	{
			    		if(animations.selfFrames != null)
			    		{
			    			for(byte i = 0; i < animations.selfFrames.length; i++)
			    			{
			    				animations.selfFrames[i] = 0;
			    			}
			    			animations.selfFrames = null;
			    		}
			    		if(animations.rightFrames != null)
			    		{
			    			for(byte i = 0; i < animations.rightFrames.length; i++)
			    			{
			    				animations.rightFrames[i] = 0;
			    			}
			    			animations.rightFrames = null;
			    		}
			    		if(animations.leftFrames != null)
			    		{
			    			for(byte i = 0; i < animations.leftFrames.length; i++)
			    			{
			    				animations.leftFrames[i] = 0;
			    			}
			    			animations.leftFrames = null;
			    		}
			    		if(animations.selfAnim != null)
			    		{
			    			animations.selfAnim = null;
			    		}
			    		if(animations.rightAnim != null)
			    		{
			    			animations.rightAnim = null;
			    		}
			    		if(animations.leftAnim != null)
			    		{
			    			animations.leftAnim = null;
			    		}
			    	}catch(Exception e)
			    	{
			    		Log.print("Exception in releaseVIPBitmap err:"+e.toString());
			    	}
			    	this.vipAnimations = null;
			    }

    	}catch(Exception e)
    	{
    		Log.print("Exception in destroyDesk err:"+e.toString());
    	}
    }

	/**
	 * Lifts the hand tile under the touch and lowers every other tile; while pendingGang is set,
	 * the other tiles keep their heights. While pendingGang applies, only values listed in
	 * savedTiles can be lifted before a liang, and only the newest tile in discard form after the
	 * local liang. A rejected tile returns at once, leaving the tiles after it in the loop
	 * untouched.
	 */
	private void handleTileDown(float x, float y) {
		for(byte k = 0; k < table.seats[0].tileCount; k++)
 		{
 		  if( RuleHelper.hitTile(table.seats[0].tiles.get(k), x, y))
 		  {
 		      if(table.pendingGang)
 		      {
	 			if(table.roundScores[0] == 0)
	 			{
	 				  //判断本张牌是否在可出的牌张中
	 				  short value = table.seats[0].tiles.get(k).value();
	 				  // A value of 0 or a null savedTiles skips the list check, so the tile can be
	 				  // lifted.
	 				  if(0 != value && table.savedTiles != null)
	 				  {
	 					  byte count = (byte)table.savedTiles.length;
	 					  byte k1 = 0;
	 					  while(k1 < count  &&  value != table.savedTiles[k1])
	 					  {
	 						  k1++;
	 					  }
	 					  if(k1 == count)
	 					  {
	 						  return;
	 					  }
	 				  }
	 			}else if( 1 == table.roundScores[0])
	 			{
	 				// When tileIds holds at least one declared value, touching a marked tile
	 				// (state above 0) moves every marked tile to state 2; onRelease sets them back
	 				// to 1.
	 				if(table.tileIds != null && table.tileIds[4] > 0)
	 				{
	 				    if(table.seats[0].tiles.get(k).state > 0)
	 				    {
	 					   for( byte my = 0; my < table.seats[0].tileCount; my++)
	 					   {
		 					   if(table.seats[0].tiles.get(my).state>0)
		 					   {
		 						   table.seats[0].tiles.get(my).state = 2;
		 					   }
	 					   }
	 				    }
	 				}
	 				//亮牌后只能选中最后摸到的牌
	 		      	if((table.seats[0].tileCount-2)%3 != 0 || k != table.seats[0].tileCount-1)
	 			    {
	 			    	return;
	 			    }
	 			}
 		      }

 		      // The press y is kept for the swipe tests in onRelease, and the press time for its
 		      // 4000 ms limit.
 		      table.discardIndex = (short)y;
 		      table.seats[0].tiles.get(k).y = (short)((layout.handY + 6) - TileMetrics.liftHeight);
 		      table.meldIndexB = k;
 		      table.startTime = System.currentTimeMillis();

 		  }else
 		  {
 			  if(!table.pendingGang)
 		      {
	 			  table.seats[0].tiles.get(k).y = (short)(layout.handY + 6);
 		      }
 		  }
 		}
	}

	/**
	 * Ends a press. Marked tiles go back to state 1, and a lifted tile is discarded, lowered or
	 * left up by the rules below. meldIndexB is then cleared, and after that any pressed button or
	 * gang choice is carried out.
	 */
	private void onRelease(float x, float y) {
		 if(table.roundScores[0] == 1)
		 {
			 for(byte j = 0; j < table.seats[0].tileCount; j++)
			 {
				 if(table.seats[0].tiles.get(j).state > 0)
				 {
					 table.seats[0].tiles.get(j).state = 1;
				 }
			 }
		 }

		 if(table.meldIndexB != -1)
		 {
			 // The labelled block lets a value that is not in savedTiles leave with a break, which
			 // skips the send but still clears meldIndexB below.
			 releaseTile:
			 if((System.currentTimeMillis() - table.startTime) <= 4000)
			 {
				 if (RuleHelper.hitTile(table.seats[0].tiles.get(table.meldIndexB), x, y))
				 {
					 if(table.seats[0].tiles.get(table.meldIndexB).y == (layout.handY + 6) - TileMetrics.liftHeight)
					 {
						 // Release on the lifted tile: if the finger ends more than 20 below the
						 // press point, the tile drops back; otherwise, in discard form with
						 // canDiscard, it is discarded. So in discard form a single tap lifts a
						 // tile on press and discards it on release.
						 if(y > table.discardIndex + 20)
						 {
							 if(!table.pendingGang)
							 {
								 table.seats[0].tiles.get(table.meldIndexB).y = (short)(layout.handY + 6);
							 }
						 }else if(table.canDiscard && (table.seats[0].tileCount-2)%3  == 0 )
						 {
							 Log.print("touchevent can outmj");
							 //直接出选中的牌
							 table.meldIndexA = table.meldIndexB;
							 short value = table.seats[0].tiles.get(table.meldIndexB).value();
							 if(table.pendingGang && table.roundScores[0] == 0 && table.savedTiles != null)
							 {
								 //判断点击的牌张是否在所给的牌张列表中，如果在则允许出牌，否则不允许
								 byte len = (byte)table.savedTiles.length;
								 byte j = 0;
								 while(j < len && value != table.savedTiles[j])
								 {
									 j++;
								 }
								 if(j == len)
								 {
									 break releaseTile;
								 }
							 }
							 // A pending pass goes out first while isFirstRound is false, then the
							 // discard, and both paths then close the prompt and the clock.
							 if(!table.isFirstRound)
							 {
								 sender.send(packetFactory.pass(table.seats[0].serverSeat));
								 table.isFirstRound = true;
							 }

							 sender.send(packetFactory.discard(table.seats[0].serverSeat, value));

							 table.hasGang = false;
							 countdown.stop();
							 table.hasBegin = false;
							 table.canDiscard = false;
						 }
					 }
				 } else if(y < table.discardIndex - 40 && table.discardIndex != 0)
				 {
					 if(table.canDiscard && (table.seats[0].tileCount-2)%3  == 0 )
					 {
						 //直接出选中的牌
						 table.meldIndexA = table.meldIndexB;
						 short value = table.seats[0].tiles.get(table.meldIndexB).value();
						 if(table.pendingGang && table.roundScores[0] == 0 && table.savedTiles != null)
						 {
							 //判断点击的牌张是否在所给的牌张列表中，如果在则允许出牌，否则不允许
							 byte len = (byte)table.savedTiles.length;
							 byte j = 0;
							 while(j < len && value != table.savedTiles[j])
							 {
								 j++;
							 }
							 if(j == len)
							 {
								 break releaseTile;
							 }
						 }
						 if(!table.isFirstRound)
						 {
							 sender.send(packetFactory.pass(table.seats[0].serverSeat));
							 table.isFirstRound = true;
						 }

						 sender.send(packetFactory.discard(table.seats[0].serverSeat, value));

						 table.hasGang = false;
						 countdown.stop();
						 table.hasBegin = false;
						 table.canDiscard = false;
					 }else
					 {
						 if(!table.pendingGang){
							 table.seats[0].tiles.get(table.meldIndexB).y = (short)(layout.handY +6);
						 }
					 }
				 }else
				 {
					 // Release off the tile more than 20 below the press point drops it back,
					 // unless pendingGang is set.
					 if(y > table.discardIndex + 20 && !table.pendingGang)
					 {
						 table.seats[0].tiles.get(table.meldIndexB).y = (short)(layout.handY +6);
					 }
				 }
			 }
			 table.meldIndexB = -1;
		 }

		 // The button pressed on ACTION_DOWN is carried out through its action id; setTimerValue
		 // clears selectedIndex first.
		 if(-1 != table.selectedIndex  )
		 {
			 setTimerValue(table.buttons.get(table.selectedIndex).getAction());
		 }
		 if(-1 != table.gangChoice  )
		 {
			 touchUpInGang();
		 }
	}

	/**
	 * Moves the lift to whichever tile lies under the finger and lowers the rest, restarting the
	 * press point and the press time for the new tile. It does nothing while pendingGang is set,
	 * after the local liang, or above the hand row.
	 */
	private void dragTiles(float x, float y) {
		if(!table.pendingGang )
		    {
			    if(1 != table.roundScores[0])
			    {
			    	if(y > (layout.handY + 6) - TileMetrics.liftHeight)
			    	{
		    			    for(byte k = 0; k < table.seats[0].tileCount; k++)
		    			    {
		    			    	if(table.meldIndexB != k)
		    			    	{
		    			    		if( RuleHelper.hitTile(table.seats[0].tiles.get(k), x, y))
		        		    		{
		    			    			table.seats[0].tiles.get(k).y = (short)((layout.handY +6 )- TileMetrics.liftHeight);
		    			    			table.discardIndex = (short)y;
		    			    			table.meldIndexB = k;
		    			    			table.startTime = System.currentTimeMillis();
		        		    		}else
		        		    		{
		        		    			table.seats[0].tiles.get(k).y = (short)(layout.handY +6);
		        		    		}
		    			    	}
		    			    }
				    }
			    }
		}
	}

	/**
	 * Counts counted timeouts in timeoutCount, which is a byte. 127 is turned back to 1 before the
	 * increment, so the value never overflows to a negative number and stays above 1 once it got
	 * there. Example: 0 → 1 → 2 shows the cancel button, and 127 → 2.
	 */
	private void advanceCounter() {
		if(127 == table.timeoutCount)
		{
			 table.timeoutCount = 1;
		}

		table.timeoutCount++;
	}

	/**
	 * Carries out a button action id that comes from a touch release or from the key handler
	 * through onAction. Ids 1 to 5 are the turn buttons and act only while hasGang is set; 6 to 8
	 * are the lobby and continue buttons, 9 and 10 the piao choice, and 0x21 to 0x23 the result
	 * and declare dialogs. -1 is ignored.
	 */
	private void setTimerValue(short idx)
	  {
	    Log.print("Touch id :"+idx);
	    if(-1 == idx)
	    {
	    	Log.print("点击的按钮处于不可点击状态");
	    	return;
	    }

	    // The selection is cleared before dispatching, so a later move or release cannot trigger
	    // the same button again.
	    table.selectedIndex=  -1;
	    switch(idx)
	    {
	    case 0x1:
	    	//亮牌
	    	if(table.hasGang)
	    	{
	    		table.hasGang = false;
	    		table.canDiscard = false;
	    		countdown.stop();
	    		table.hasBegin = false;

	    		// collectOptions returns up to four option values in p[0..3], with their count in
	    		// p[4]. With options, the dialog shows one tile per value, taking its face from
	    		// the first matching hand tile, and a 12-second clock in mode 40 runs. Without
	    		// options, a declare with count 0 is sent at once.
	    		short[] p = RuleHelper.collectOptions(table.seats[0]);
	    		Log.print(" 手牌刻子的数目！"+p[4]);
	    		if(p[4] > 0)
	    		{
	    			table.showConfirmDialog(layout, p[4] );
	    			for(byte z = 0; z < p[4]; z++)
	    			{
	    				for(byte y = 0; y < table.seats[0].tileCount; y++)
	    				{
	    					if(p[z] == table.seats[0].tiles.get(y).value())
	    					{
	    						table.confirmDialog.tiles.get(z).face = table.seats[0].tiles.get(y).face;
	    						table.confirmDialog.tiles.get(z).setValue(p[z]);
	    						table.confirmDialog.tiles.get(z).faceUp = true;
	    						break;
	    					}
	    				}
	    			}
	    			table.confirmDialog.visible = true;
	    			table.hasDiscard = true;
	    			turnFlow.setWhichAnDao((byte)table.confirmDialog.count);
	    			countdown.seconds = 12;
	    			countdown.mode = 40;
	    			table.panel.isOpen = true;
	    			countdown.start();
	    			table.hasBegin = true;
	    			break;
	    		}
	    		if(!table.isFirstRound)
	    		{
	    			sender.send(packetFactory.declareAnDao(table.seats[0].serverSeat, (byte)0, null));
	    			table.isFirstRound = true;
	    		}
	    		Log.print("发送亮消息 没有刻子 ！");
	    	}
	    	break;
	    case 0x2:
	    	//碰
	    	if(table.hasGang )
	    	{
	    		table.hasGang = false;
	    		table.canDiscard = false;
	    		countdown.stop();
	    		table.hasBegin = false;
	    		// The server's offer is checked locally with canTouch, and a pass is sent instead
	    		// when the local check fails.
	    		if(RuleHelper.canTouch(table.outTile.value(), table.seats[0]))
	    		{
	    			if(!table.isFirstRound)
	    			{
	    				sender.send(packetFactory.action(table.seats[0].serverSeat, (byte)8, table.outTile.value()));
	    				table.isFirstRound = true;
	    			}
	    			break;
	    		}
	    		Log.print("出错,后台给用户发送了可碰操作码,客户端不能碰牌,直接发过!");
	    		if(!table.isFirstRound)
	    		{
	    			sender.send(packetFactory.pass(table.seats[0].serverSeat));
	    			table.isFirstRound = true;
	    		}
	    	}
	    	break;
	    case 0x3:
	    	//杠
	    	if(table.hasGang )
	    	{
	    		table.hasGang = false;
	    		table.canDiscard = false;
	    		countdown.stop();
	    		table.hasBegin = false;

	    		// Outside discard form, the gang can only use the discarded tile, sent with code
	    		// 16. In discard form, getGangOptions counts the ways: more than one opens the
	    		// choice panel with a 15-second mode-30 clock, and exactly one sends
	    		// gangPanel.sprites[0] directly. None restarts a 15-second mode-0 clock and allows
	    		// a discard.
	    		if((table.seats[0].tileCount-2)%3 != 0)
	    		{
	    			//杠别人打出的牌
	    			if(RuleHelper.canGang(table.outTile.value(), table.seats[0]))
	    			{
	    				sender.send(packetFactory.action(table.seats[0].serverSeat, (byte)16, table.outTile.value()));
	    				break;
	    			}
	    			Log.print("出错,后台给用户发送了可杠操作码,客户端不能杠牌,直接发过!");
	    			sender.send(packetFactory.pass(table.seats[0].serverSeat));
	    			break;
	    		}
	    		byte value = RuleHelper.getGangOptions(table);
	    		Log.print("可以杠牌的方式有："+value);
	    		if(value > 1)
	    		{
	    			//多种杠法,显示杠牌选择面板
	    			table.gangPanel.shown = true;
	    			table.hasGuo = true;
	    			table.panel.isOpen = true;
	    			countdown.seconds = 15;
	    			countdown.mode = 30;
	    			countdown.start();
	    			table.hasBegin = true;
	    			turnFlow.setWhichGang(value);
	    			break;
	    		}
	    		if(value == 1)
	    		{
	    			if(!table.isFirstRound)
	    			{
	    				sender.send(packetFactory.action(table.seats[0].serverSeat, table.gangPanel.sprites.get(0).gangType,table.gangPanel.sprites.get(0).value()));
	    				table.isFirstRound = true;
	    			}
	    			break;
	    		}
	    		Log.print("出错，没有找到要杠的牌,直接发过");
	    		table.panel.isOpen = true;
	    		countdown.seconds = 15;
	    		countdown.mode = 0;
	    		countdown.start();
	    		table.hasBegin = true;
	    		table.canDiscard = true;
	    	}
	    	break;
	    case 0x4:
	    	//胡
	    	if(table.hasGang)
	    	{
	    		// turnStep picks the hu path. Step 1 builds the action packet by hand: valueA
	    		// 8388608 is 0x800000, so valueA >> 16 gives 128, the code that the action message
	    		// plays sound 259 or 515 for. Its index counts Config.sendIndex modulo 65535.
	    		// Steps 2 and 3 only show a message, and step 2 outside discard form also passes.
	    		if(1 == table.turnStep)
	    		{
	    			table.hasGang = false;
	    			table.canDiscard = false;
	    			countdown.stop();
	    			table.hasBegin = false;

	    			if(!table.isFirstRound)
	    			{
	    				byte seat = table.seats[0].serverSeat;
	    				GameMessage packet = new GameMessage();
	    				packet.cmd = 7;
	    				packet.arg = -1;
	    				packet.seat = seat;
	    				packet.session = packetFactory.sequence;
	    				packet.valueA = 8388608;
	    				packet.index = (short)(Config.sendIndex++ % 65535);
	    				Log.print("send.index = "+packet.index);
	    				sender.send(BitmapLoader.buildPacket(packet));
	    				table.isFirstRound = true;
	    			}
	    		}else if(2 == table.turnStep  )
	    		{
	    			if((table.seats[0].tileCount-2)%3 != 0)
	    			{
	    				table.hasGang = false;
	    				table.canDiscard = false;
	    				countdown.stop();
	    				table.hasBegin = false;
	    				table.message = "您的番数不够,不能胡牌";
	    				tipView.visible = true;
	    				if(!table.isFirstRound)
	    				{
	    					sender.send(packetFactory.pass(table.seats[0].serverSeat));
	    					table.isFirstRound = true;
	    				}
	    			}else
	    			{
	    				table.message = "您的番数不够,不能胡牌";
	    				tipView.visible = true;
	    			}
	    		}else if(3 == table.turnStep)
	    		{
	    			table.message = "您的番数不够,不能胡牌";
	    			tipView.visible = true;
	    		}
	    		// State 2 makes selectButton stop at the hu button without selecting it.
	    		table.huButton.setState((byte)2);
	    	}
	    	break;
	    case 0x5:
	    	//过
	    	if(table.hasGang)
	    	{
	    		table.hasGang = false;
	    		if(!table.isFirstRound)
	    		{
	    			sender.send(packetFactory.pass(table.seats[0].serverSeat));
	    			table.isFirstRound = true;
	    		}
	    		// While the player can still discard, the turn clock keeps running after a pass.
	    		if(!table.canDiscard)
	    		{
	    			countdown.stop();
	    			table.hasBegin = false;
	    		}
	    		turnFlow.clearFlagAndSetMjIndex();
	    	}
	    	break;
	    case 0x6:
	    	//开始游戏
	    	if(table.beginButton.isVisible() == true)
	    	{
	    		table.hasGang = false;
	    		countdown.stop();
	    		table.hasBegin = false;
	    		sender.send(PacketFactory.create(table.seats[0].serverSeat));
	    		table.showOptions = false;
	    		table.beginButton.setVisible(false);
	    		table.backButton.setVisible(false);
	    		table.isDiscardPending = true;
	    		waitTick = 0;
	    		table.avatars[0].visible = true;
	    	}
	    	break;
	    case 0x7:
	    	//继续游戏
	    	if(table.continueButton.isVisible() == true)
	    	{
	    		// With no continue prompt open, the button only closes the result panel.
	    		if(!table.showContinue)
	    		{
	    			turnFlow.onCloseBattle(resultPanel);
	    			break;
	    		}
	    		table.hasGang = false;
	    		countdown.stop();
	    		table.hasBegin = false;
	    		// The mode-10 timeout in onTimeout repeats this same sequence without a button
	    		// press.
	    		if(!table.isAnimating)
	    		{
	    			// The table is reset only when no animation is running. The short sleep comes
	    			// before the begin packet, which is sent either way.
	    			table.reset(layout);
	    		}
	    		try {
	    			Thread.sleep(30);
	    		} catch (InterruptedException e) {
	    			e.printStackTrace();
	    		}
	    		sender.send(PacketFactory.create(table.seats[0].serverSeat));
	    		table.beginButton.setVisible(false);
	    		table.continueButton.setVisible(false);
	    		table.backButton.setVisible(false);
	    		table.showContinue = false;
	    		table.showBegin = true;
	    		waitTick = 0;
	    		countdown.mode = 0;
	    		table.avatars[0].visible = true;
	    		turnFlow.onCloseBattle(resultPanel);
	    	}
	    	break;
	    case 0x8:
	    	Log.print( "点击返回按钮！");
	    	table.hasGang = false;
	    	table.backButton.setState((byte)0);
	    	sender.goBack();
	    	break;
	    case 0x9:
	    	Log.print("PIAO");
	    	// Piao and not-piao act only while the choice is open. isLocked is cleared first, so a
	    	// second tap or the mode-60 timeout sends nothing more.
	    	if(table.isLocked)
	    	{
	    		table.isLocked = false;
	    		countdown.stop();
	    		table.hasBegin = false;
	    		//告诉服务器选择了漂
	    		sender.send(PacketFactory.piao(table.seats[0].serverSeat,(byte)1));
	    		table.removeExtraButtons();
	    	}
	    	break;
	    case 0x0A:
	    	if(table.isLocked)
	    	{
	    		table.isLocked = false;
	    		countdown.stop();
	    		table.hasBegin = false;
	    		//告诉服务器选择了不漂
	    		sender.send(PacketFactory.piao(table.seats[0].serverSeat,(byte)0));
	    		table.removeExtraButtons();
	    	}
	    	break;
	    case 0x21:
	    	// OK on the result panel returns its button to idle and closes the panel through the
	    	// key handler.
	    	if(resultPanel.okButton != null)
	    	{
	    		resultPanel.okButton.setState((byte)0);
	    		turnFlow.onCloseBattle(resultPanel);
	    	}
	    	break;
	    case 0x22:
	    	Log.print("点击暗倒确定按钮！");
	    	confirmSelection();
	    	break;
	    case 0x23:
	    	Log.print("点击暗倒取消按钮！");
	    	countdown.stop();
	    	table.hasBegin = false;
	    	table.hasDiscard = false;
	    	if(!table.isFirstRound)
	    	{
	    		sender.send(packetFactory.declareAnDao(table.seats[0].serverSeat, (byte)0, null));
	    		table.isFirstRound = true;
	    	}
	    	break;
	    default:
	    	break;
	    }
	}

	/**
	 * Sends the gang choice at gangChoice, then closes the panel and resets the clock. gangChoice
	 * must point at a valid item in gangPanel.sprites.
	 */
	private void touchUpInGang() {
		Log.print("touchUpInGang : gang_value = "+table.gangPanel.sprites.get(table.gangChoice).value() + " gang_type = "+table.gangPanel.sprites.get(table.gangChoice).gangType);
		// The gang choice is sent only while isFirstRound is false, but the panel, the clock and
		// the choice are cleared in any case.
		if(!table.isFirstRound)
    	{
    		sender.send(packetFactory.action(table.seats[0].serverSeat, table.gangPanel.sprites.get(table.gangChoice).gangType, table.gangPanel.sprites.get(table.gangChoice).value()));
    		table.isFirstRound = true;
    	}
	    countdown.stop();
    	table.hasBegin = false;
        countdown.mode = 0;
        table.gangChoice = -1;
	    table.gangPanel.shown = false;
	    table.hasGuo = false;
	}

	/**
	 * While hasGang is set, picks the first visible button of table.buttons under the touch. A
	 * disabled button (state 2) stops the search without selecting; an idle one (state 0) is
	 * pressed, and its list index is stored in selectedIndex. Without hasGang, the selection is
	 * cleared so the lobby checks in onTouchEvent can set it.
	 */
	private void selectButton(float i, float j) {
		Log.print("touchDownInButton");
		if(table.hasGang)
		{
			Log.print("touchDownInButton"+table.buttons.size());
			short k = (short)table.buttons.size();
	    	short t = 0;
	    	while(  t < k)
	    	{
	    		Button b = table.buttons.get(t);
	    		Log.print("visible = "+b.isVisible()+"state = "+b.state()+"x = "+b.getX()+"y = "+b.getY()+"width = "+b.getWidth()+"height = "+b.getHeight()+"touchx = "+i+"touchy = "+j+"\n");
	    		if(b.isVisible())
	    		{
		    		if(RuleHelper.hitRect(b.getX(),b.getY(),b.getWidth(), b.getHeight(), i, j))
		    		{
		    			if( 2 == b.state() )
		    			{
		    				break;
		    			}
		    			if(b.state() == 0)
			    		{
			        		table.selectedIndex = t;
			    		    b.setState((byte)1);
			    		    break;
			    		}
		    		}
	    		}
	    	    t++;
	    	}
	    	Log.print("selectButton = "+table.selectedIndex);
		 }else
		 {
			 table.selectedIndex = -1;
		 }
	}

	/**
	 * Stores the index of the face-up gang tile under the touch, or -1 when none is hit or the
	 * choice panel is not open. Face-down entries are skipped.
	 */
	private void selectGang(float x, float y) {
		if(table.hasGuo)
	    {
	    	//检测杠牌列表中的牌张是否被点中
	    	byte k = (byte)table.gangPanel.sprites.size();
	    	byte t = 0;
	    	while(  t < k)
	    	{
	    		if(!table.gangPanel.sprites.get(t).faceUp)
	    		{
	    			t++;
	    		    continue;
	    		}
	    	    if(RuleHelper.hitTile(table.gangPanel.sprites.get(t),x,y))
	    	    {
	    	    	table.gangChoice = t;
	    	    	break;
	    	    }
	    	    t++;
	    	}
	    	if(t == k)
	    	{
	    		table.gangChoice = -1;
	    	}
	    	Log.print("selectGang = "+table.gangChoice);
	    }else
	    {
	    	table.gangChoice = -1;
	    }
	}

	/**
	 * With a single option, tapping its tile sends it at once; tileIds keeps up to four values in
	 * indices 0 to 3 and the count in index 4, so this sends the value with count 1. With several
	 * options, each tap toggles a tile's selected flag, and confirmSelection sends the result.
	 */
	private void handleDeclareTap(float x, float y) {
		  if(1 == table.confirmDialog.count)
		  {
			  Log.print("只有一个刻子，点击麻将");
			  Tile temp = table.confirmDialog.tiles.get(0);
			  if(RuleHelper.hitRect(temp.x, temp.y, temp.getWidth(), temp.getHeight(), x, y))
			  {
				    countdown.stop();
		            table.hasBegin = false;
		            table.hasDiscard = false;
		            temp.selected = true;
		            if(table.tileIds == null)
		            {
		    	       table.tileIds = new short[5];
		            }
		            table.tileIds[0] = temp.value();
		            table.tileIds[4] = 1;
		            if(!table.isFirstRound)
		            {
		            	sender.send(packetFactory.declareAnDao(table.seats[0].serverSeat, (byte)1, table.tileIds));
		                table.isFirstRound = true;
		            }
			  }
		  }
		  else if(table.confirmDialog.count > 1  )
		  {
				for(byte m = 0; m < table.confirmDialog.count;m++ )
				{
					  Tile temp = table.confirmDialog.tiles.get(m);
					  if(RuleHelper.hitRect(temp.x, temp.y, temp.getWidth(), temp.getHeight(), x, y))
					  {
						 //切换刻子的选中状态
						 temp.selected = temp.selected?false:true;
					  }
				}
		  }
	}

	/**
	 * Closes the dialog and the clock and sends the declare. With several options, the selected
	 * values are packed into tileIds from index 0, with their count in index 4; selecting the 2nd
	 * and 3rd of three gives tileIds[0..1] and count 2, and no selection sends count 0. With one
	 * option, it is sent whether or not it was tapped.
	 */
	private void confirmSelection() {
			   countdown.stop();
               table.hasBegin = false;
               table.hasDiscard = false;

			   if(1 != table.confirmDialog.count)
			   {
				   Log.print("只有多个刻子，选中暗刻的牌点击确定");
				   if(table.tileIds == null)
			       {
		    	      table.tileIds = new short[5];
			       }
				   byte count = 0;

				   for(byte j = 0 ; j < table.confirmDialog.count; j++)
	        	  {
	           	     if(table.confirmDialog.tiles.get(j).selected)
	           	     {
	           		    table.tileIds[count++] = table.confirmDialog.tiles.get(j).value();
	           	     }
	        	  }
				   if(count > 0)
				   {
				       table.tileIds[4] = (short) count;
				       if(!table.isFirstRound)
				       {
	                       sender.send(packetFactory.declareAnDao(table.seats[0].serverSeat,count,table.tileIds));
	                       table.isFirstRound = true;
				      }
				   }else
				   {
					   Log.print("只有多个刻子，直接点击确定");
	                   if(!table.isFirstRound)
		              {
	                       sender.send(packetFactory.declareAnDao(table.seats[0].serverSeat,count,table.tileIds));
	                       table.isFirstRound = true;
		              }
				   }
			   }else
			   {
				   Log.print("只有一个刻子，点击确定");
				   if(table.tileIds == null)
			       {
		    	      table.tileIds = new short[5];
			       }
				   table.tileIds[0] = table.confirmDialog.tiles.get(0).value();
		           table.tileIds[4] = 1;
		           if(!table.isFirstRound)
		           {
	                   sender.send(packetFactory.declareAnDao(table.seats[0].serverSeat,(byte)1,table.tileIds));
	                   table.isFirstRound = true;
		           }
			   }
	}

	/**
	 * 根据骰子点数计算起始摸牌位置并开始发牌
	 */
	@Override
	public final void startDealing()
	{
		// Waits until the dice have stopped and the wall is built; onDiceStopped and
		// onTurnFinished clear these flags, so this must run on another thread.
		while(table.isRollingDice||table.isBuildingWall)
		 {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		 }

		 // refseat is the dealer's local index, and the wall position comes from all four dice
		 // bytes, doubled and wrapped into 84 places. With refseat 0 and bytes 3, 4, 2, 5 from low
		 // to high, it is ((13 - 7) % 4 * 17 + 14) * 2 = 96, and 96 % 84 = 12. dealStart becomes
		 // 12, kongCount (12 + 84 - 2) % 84 = 10, and drawCount (12 + 36) % 84 = 48.
		 byte refseat = BitmapLoader.getSeatIndex(table.eastSeat,table.seats[0].serverSeat);
	     int dice = table.diceValue;
	     byte dice1 = (byte)dice;
	     byte dice2 = (byte)(dice >> 8);
	     table.drawCount = (short)(((refseat + 13 - dice1 - dice2) % 4 * 17 + dice1 + dice2 + (byte)(dice >> 16) + (byte)(dice >> 24)) * 2);
	     table.drawCount %= 84;
         table.kongCount = (short) (((table.drawCount + 84 - 2))%84);
         table.dealStart = table.drawCount;
         table.drawCount = (short) ((table.drawCount + 36)%84);

	     // In the background, the deal animation is run right here in a loop until isDealing is
	     // cleared.
	     table.isDealing = true;
	     while(table.isDealing && table.inBackground)
	     {
	    	 renderer.animate(table.dealStart,table.eastSeat,table.wallTiles,table.seats);
	     }
	}

	/**
	 * 时钟超时处理
	 */
	@Override
	public final void onTimeout(byte type)
	{
		 try{
	    	 Log.print("计时器超时! type = "+type);
	    	 // Nothing happens unless hasBegin is still set, because a prompt closed by a tap or
	    	 // key has already cleared it. The cases match the countdown modes set in this class.
	    	 if(table.hasBegin)
	         {
	    		    // Any half-done press, gang choice or lift is dropped, so a late release
	    		    // cannot act on it.
	    		    table.selectedIndex = -1;
	    		    table.gangChoice = -1;
	    		    table.meldIndexB = -1;

				 switch(type)
				 {
				 // Mode 0, the turn clock. In discard form with canDiscard, a pending pass goes
				 // first and then the last hand tile is discarded, or savedTiles[0] when
				 // pendingGang applies before a liang. Otherwise a pass is sent. The timeout
				 // counts toward auto-play unless pendingGang is set.
				 case 0:
					 table.hasGang = false;
					 if(table.canDiscard && (table.seats[0].tileCount-2)%3 == 0)
					 {
						 if(!table.isFirstRound)
						 {
							 sender.send(packetFactory.pass(table.seats[0].serverSeat));
							 table.isFirstRound = true;
						 }
						 //超时自动打出最后一张牌
						 table.meldIndexA = (byte)(table.seats[0].tileCount - 1);
						 short last = table.seats[0].tiles.get(table.meldIndexA).value();
						 short value = table.pendingGang && table.roundScores[0] == 0 && table.savedTiles != null ? table.savedTiles[0] : last;
						 sender.send(packetFactory.discard(table.seats[0].serverSeat,value));
						 table.canDiscard = false;
					 }else if(!table.isFirstRound)
					 {
						 sender.send(packetFactory.pass(table.seats[0].serverSeat));
						 table.isFirstRound = true;
					 }
					 if(!table.pendingGang)
					 {
						 advanceCounter();
					 }
					 break;
				 // Mode 10, the continue prompt: acts as if continue had been pressed.
				 case 10:
					 if(!table.isAnimating)
					 {
						 table.reset(layout);
					 }
					 Thread.sleep(30);
					 sender.send(PacketFactory.create(table.seats[0].serverSeat));
					 table.beginButton.setVisible(false);
					 table.continueButton.setVisible(false);
					 table.backButton.setVisible(false);
					 table.showContinue = false;
					 table.showBegin = true;
					 waitTick = 0;
					 break;
				 // Mode 30, the gang choice: closes the panel and discards the last tile in
				 // discard form, or else passes; it counts toward auto-play.
				 case 30:
	        		if((table.seats[0].tileCount-2)%3 == 0)
	        		{
	        		    if(!table.isFirstRound)
	        		    {
	    					 sender.send(packetFactory.pass(table.seats[0].serverSeat));
	     					 table.isFirstRound = true;
	    				}
	        			sender.send(packetFactory.discard(table.seats[0].serverSeat,table.seats[0].tiles.get(table.seats[0].tileCount-1).value()));
	        		}else
	        		{
	        			 if(!table.isFirstRound)
	        			 {
	        				 sender.send(packetFactory.pass(table.seats[0].serverSeat));
	                         table.isFirstRound = true;
	                     }
	        		}
		    		table.hasGuo = false;
					table.gangChoice = -1;
	        		advanceCounter();
	        		turnFlow.clearFlagAndSetMjIndex();
				 break;
				 case 40:
					  //暗倒超时，发送取消
		    	      table.hasGang = false;
		    	      table.hasDiscard = false;
		    	      if(!table.isFirstRound)
		    	      {
		        	     sender.send(packetFactory.declareAnDao(table.seats[0].serverSeat, (byte)0, null));
		                 table.isFirstRound = true;
		      	      }
		    	      break;
				 // Mode 60, the piao choice: answers not-piao if the choice is still open.
				 case 60:
					 if(table.isLocked)
					  {
			              table.isLocked = false;
			              //发送不漂
					      sender.send(PacketFactory.piao(table.seats[0].serverSeat,(byte)0));
					      table.removeExtraButtons();
					  }
					 break;
				 default:
					 break;
				 }
				 // Every branch ends with mode 0, hasBegin cleared and the clock stopped.
				 countdown.mode = 0;
		    	 table.hasBegin = false;
				 countdown.stop();
	         }
		}catch(Exception e)
		{
			Log.print("Exception in desk doEvent_step err:"+e.toString());
		}
	}

	/**
	 * 房间状态通知
	 */
	@Override
	public final void onRoomEvent(byte cmdIndex,byte seatMask)
	{
		 if(1 == cmdIndex)
		  {
		    Log.print("询问游戏是否开始");
		    String name = "";
		    // 15 - seatMask turns the still-present mask into the mask of leaving seats, e.g. seatMask
		    // 13 (1101b) → 2 (0010b).
		    byte sti = BitmapLoader.getSeatIndex((byte)(15 - seatMask), table.seats[0].serverSeat);
		    Log.print("userQuit seatindex = "+sti+" seat = "+seatMask);
		    // For other seats, the names come from the low three bits of the leaving mask, with
		    // each bit value 1, 2 and 4 mapped to a local index. The last index found is the
		    // avatar hidden below.
		    if(sti != 0)
		    {
			    byte st = (byte)(15 - seatMask & 0xF);
			    byte sum = 1;
			    for(byte t = 0 ; t < 3; t++)
			    {
			    	if((st & sum) > 0)
					{
			    		sti = BitmapLoader.getSeatIndex(sum, table.seats[0].serverSeat);
						name = name + table.seats[sti].name+",";
					}
			    	sum *=2;
			    }
		    }
		    table.message = "用户"+name+"退出了游戏";
		    for(byte f= 1; f <3; f++)
		    {
		    	table.seats[f].visible = false;
		    }
		    table.avatars[sti].visible = false;
		    tipView.visible = true;
		    return;
		  }
		 if(2 == cmdIndex)
		  {
			  //金币不足退出
			  String name = " ";
			  // 7 - seatMask gives the mask over three seats of the players short of coins. If the
			  // local bit is set, the local player leaves; otherwise the continue prompt opens for
			  // the rest.
			  byte nms   = (byte)(7 - seatMask & 0xF);
			  Log.print("noMoneySeat = "+nms);
			  // The local seat's bit is tested by masking: serverSeat 2 with nms 6 matches, so the
			  // local player leaves the room.
			  if((table.seats[0].serverSeat & nms) == table.seats[0].serverSeat)
			  {
		    	    name = name + "  "+table.seats[0].name;
					table.message = "您的金币不够房间下限,退出了房间!";
				    tipView.visible = true;
				    sender.leaveRoom();
			  }else
              {
		    	  table.elapsedTime = System.currentTimeMillis();
		    	  table.showContinue = true;
		    	  // Continue prompt: the panel shows 18 while the clock starts at 20 in mode 10,
		    	  // because onTimerTick shows seconds - 2 in that mode.
		    	  table.continueButton.setState((byte)0);
		    	  table.continueButton.setVisible(true);
		    	  table.backButton.setState((byte)0);
		    	  table.backButton.setVisible(true);
		       	  table.panel.seconds = 18;
		       	  table.panel.isOpen = true;
		       	  countdown.seconds = 20;
		          countdown.mode = 10;
                  countdown.start();
		          table.hasBegin = true;

			       if(nms > 0)
			       {
			    	   for(byte i = 0; i < 3; i++)
			    	   {
			    		   byte mm =(byte)(1 << i);
			    		   if(( mm != table.seats[0].serverSeat)&&((nms&mm) == mm))
			    		   {
				    		   // Bit i is mapped to a local index by (getOffset(serverSeat) + 3 -
				    		   // i) % 3; for example, an offset of 1 with i = 2 gives index 2.
				    		   byte g = (byte)((BitmapLoader.getOffset(table.seats[0].serverSeat)+3-i)%3);
				    		   name = name +table.seats[g].name+"  ";
			    		   }
			    	   }
			       }
		  		   table.message = "用户"+name+"的金币不够房间下限,退出了房间";
		  		   tipView.visible = true;
			  }
		  }else if(3 ==  cmdIndex)
		  {
			  // cmdIndex 3, game started: closes the waiting texts and any continue prompt, and
			  // clears the liang flags.
			  table.message = "游戏开始了";
			  table.showOptions = false;
			  table.beginButton.setVisible(false);
			  table.isDiscardPending = false;
			  table.showBegin = false;
			  tipView.visible = true;

			  if(table.showContinue)
			  {
				   table.showContinue = false;
				   table.continueButton.setVisible(false);
			       table.beginButton.setVisible(false);
			       table.backButton.setVisible(false);
	               table.showBegin = false;
		    	   countdown.stop();
		           table.hasBegin = false;
			  }
			  for(byte i = 0; i < 3; i++)
			  {
			  	table.roundScores[i] = 0;
			  }
		  }else if(0 == cmdIndex)
		  {
		      //询问是否继续游戏
		      table.elapsedTime = System.currentTimeMillis();
		      table.showContinue = true;
		      table.continueButton.setState((byte)0);
		      table.continueButton.setVisible(true);
		      table.backButton.setState((byte)0);
		      table.backButton.setVisible(true);
		      table.panel.seconds = 18;
		      table.panel.isOpen = true;
		      countdown.seconds = 20;
		      countdown.mode = 10;
		      countdown.start();
		      table.hasBegin = true;
		  }
	}

	/**
	 * 开始方向动画并记录骰子点数
	 */
	@Override
	public final void onDiceRoll(int index)
	{
		// Starts a round: clears the liang flags, closes the result panel, and drops the waiting
		// and continue state.
		for(byte i = 0; i < 3; i++)
		{
			table.roundScores[i] = 0;
		}
        if(resultPanel != null)
		{
		     turnFlow.onCloseBattle(resultPanel);
		     resultPanel.visible = false;
		}

		turnFlow.setGamingState();
		table.isAnimating = true;
		table.isDiscardPending = false;
		countdown.mode = 0;

	    for(byte j = 0; j < 4; j++)
		{
			table.avatars[j].visible = false;
		}

	    if(table.showContinue)
		{
	    	table.showContinue = false;
			table.continueButton.setVisible(false);
			table.beginButton.setVisible(false);
			table.backButton.setVisible(false);
            table.showBegin = false;
		    countdown.stop();
		    table.hasBegin = false;
		}

		// diceValue keeps the four face bytes read by drawFrame and startDealing. Wall building
		// starts here, and in the background the wall is built right here in a loop.
		table.diceValue = index;
		table.isBuildingWall = true;
	    sender.playSound((short)289);

		while(table.inBackground && table.isBuildingWall)
		 {
             renderer.step(table.wallTiles);
		 }
	}

	@Override
	public final void onIdle()
	{
	}

	@Override
	public final void onTimerTick(byte seconds)
	{
		try{
		    if(table != null && table.hasBegin)
		    {
			    // Mode 10 shows two seconds less than the clock and never goes below 0: tick 20
			    // shows 18, and tick 1 shows 0. A warning sound plays below 7 in that mode (a
			    // shown value of 4 or less) and below 5 in the other modes.
			    if(countdown.mode == 10)
				 {
	    	        table.panel.seconds = (byte)(seconds-2);
				    if(table.panel.seconds > 0)
				    {
				    	if(seconds < 7)
				    	{
				    		sender.playSound((short)290);
				    	}
				    }else
				    {
				    	table.panel.seconds = 0;
				    }
				 }else
				 {
	    	        table.panel.seconds = seconds;
			        if(seconds < 5)
			        {
			        	sender.playSound((short)290);
			        }
				 }
			}

		}catch(Exception e)
		{
			Log.print("Exception in desk doReduceTimer  err:"+e.toString());
		}
	}

	public final void onKey(int keyCode)
	{
		try
		{
			// turnFlow is null after destroy, so key presses are ignored then.
			if(turnFlow != null)
			{
				turnFlow.onKeyDown(keyCode);
			}
		}catch(Exception e)
		{
			Log.print("err in onKey:"+e.toString());
		}
	}

	@Override
	public final void setDrawCount(short count)
	{
		table.drawCount = count;
	}

	@Override
	public final void onAction(short text)
	{
		Log.print("keyDownInButtons： 操作码的id： "+text);
		// Key presses on buttons take the same path as touch releases.
		setTimerValue(text);
	}

	/**
	 * 按确定键打出选中的牌
	 */
	@Override
	public final void onConfirm()
	{
		Log.print("touchKeyCenterInMJ出牌1： "+table.meldIndexB);

		  // Key version of the tap discard: only a lifted tile in discard form with canDiscard is
		  // sent, with the same savedTiles check. The lift is cleared afterwards, except when that
		  // check rejects the value.
		  if(table.meldIndexB != -1)
		  {
		      if(table.seats[0].tiles.get(table.meldIndexB).y == (layout.handY + 6) - TileMetrics.liftHeight
		    		  && table.canDiscard && (table.seats[0].tileCount-2)%3  == 0 )
		      {
		    	  Log.print("touchKeyCenterInMJ出牌2： "+table.meldIndexB);
		    	  table.meldIndexA = table.meldIndexB;

		    	  short value  = table.seats[0].tiles.get(table.meldIndexB).value();
		    	  if(table.pendingGang && table.roundScores[0] == 0 && table.savedTiles != null)
		    	  {
		    		  //判断选中的牌张是否在所给的牌张列表中，如果在则允许出牌，否则不允许
		    		  byte len = (byte)table.savedTiles.length;
		    		  byte j = 0;
		    		  while(j < len && value != table.savedTiles[j])
		    		  {
		    			  j++;
		    		  }
		    		  if(j == len)
		    		  {
		    			  return;
		    		  }
		    	  }
		    	  if(!table.isFirstRound)
		    	  {
		    		  sender.send(packetFactory.pass( table.seats[0].serverSeat));
		    		  table.isFirstRound = true;
		    	  }
		    	  sender.send(packetFactory.discard(table.seats[0].serverSeat,table.seats[0].tiles.get(table.meldIndexB).value()));

		    	  table.hasGang = false;
		    	  countdown.stop();
		    	  table.hasBegin = false;
		    	  table.canDiscard = false;
		      }
		      table.meldIndexB = -1;
		  }
	}

	/**
	 * 确认选中的杠牌
	 */
	@Override
	public final void onClose()
	{
		 // gangChoice must point at a valid panel entry here, since touchUpInGang reads it without
		 // a check.
		 touchUpInGang();
	}

	public final void clearCountdown()
	{
		// Resets the overlay when either its visible part or its timed part is on.
		if(overlayPanel.visible || overlayPanel.showing)
		{
			overlayPanel.reset();
			Log.print("倒计时程序home键恢复之后清掉变量！");
		}
	}

	/**
	 * 后台运行时直接走完未完成的动画
	 */
	public final void finishAnimations()
	{
		try{
			// Fast-forwards in the background: builds the rest of the wall, jumps the dice
			// straight to their stopped state, and runs the deal animation to its end. Errors are
			// swallowed.
			while(table.inBackground && table.isBuildingWall)
			{
				renderer.step(table.wallTiles);
			}
			if(table.inBackground && table.isRollingDice)
			{
				table.isRollingDice = false;
				table.isStarted = true;
				Thread.sleep(20);
			}
		    while(table.isDealing && table.inBackground)
		    {
		    	renderer.animate(table.dealStart,table.eastSeat,table.wallTiles,table.seats);
		    }
		}catch(Exception e)
		{
		}
	}

	/**
	 * 骰子停止转动
	 */
	@Override
	public final void onDiceStopped()
	{
        // Switches drawFrame from the rolling dice to the static faces, and, together with a
        // cleared isBuildingWall, lets startDealing go on.
        table.isRollingDice = false;
        table.isStarted = true;

        try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 方向动画结束,开始掷骰子
	 */
	@Override
	public final void onTurnFinished()
	{
        try{
	        // In the foreground, prepareDice is called and this waits until diceReady is set, then
	        // starts the dice roll with its sound. In the background, the roll is skipped.
	        // isBuildingWall is cleared in both cases, which ends the wall loops in onDiceRoll and
	        // finishAnimations.
	        if(!table.inBackground)
	        {
	            table.prepareDice();
	            while(!table.diceReady)
		    	{
				    Thread.sleep(20);
		        }
	            table.diceReady = false;
		        table.isStarted = false;
		        table.isRollingDice = true;
		        sender.playSound((short)288);
		    }else
		    {
		    	table.isRollingDice = false;
		    }
	       table.isBuildingWall = false;
         }catch(Exception e)
         {
         }
	}

	/**
	 * 发牌动画结束
	 */
	@Override
	public final void onDealingFinished()
	{
		 // Ends the waits on isDealing in startDealing, finishAnimations and message 0x5, and
		 // stops the per-frame deal animation.
		 table.isDealing = false;
	}
}
