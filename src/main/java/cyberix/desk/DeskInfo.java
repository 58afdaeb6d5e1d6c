/*
 * Builds and keeps the full state of a three-seat tile table: flags and counters for a round, plus
 * sprites, tiles, buttons and panels placed at coordinates read from a GameView. The constructor
 * must run its helpers in a fixed order, since initBitmaps creates the playerOffsets points and
 * hand image ids that initSeats copies into every hand tile, and initWalls fills arrays the
 * constructor allocated first. reset puts round fields, wall, hands, discards and melds back to
 * their starting state, while prepareDice, showConfirmDialog and removeExtraButtons load or tear
 * down pieces on demand. Nearly all fields are public, so other code can read and change them
 * directly.
 */
package cyberix.desk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import com.quarolio.Animation;
import com.quarolio.GameView;
import com.quarolio.PlayerSprite;
import com.quarolio.SeatInfo;
import com.quarolio.Sprite;
import com.fendatia.Player;
import com.fendatia.Tile;
import com.util.BitmapLoader;
import com.util.Config;
import com.util.Log;
import com.util.ResourceManager;
import com.ui.Button;

import java.util.ArrayList;
import java.util.List;

public final class DeskInfo
{
	public Sprite background;
	public Matrix scaleMatrix;
	private Context context;
	private Resources resources;
	public Animation outCardAnim;
	Bitmap overlayBitmap;
	public Bitmap spareBitmap;
	public SeatInfo panel;
	public byte eastSeat = 1;
	public int diceValue;
	public short[] tileIds;
	public short[] savedTiles;
	/**
	 * Three Player entries built in initSeats, which gives each seat 14 hand tiles, 34 discard
	 * slots and 4 meld slots; reset indexes those lists up to exactly these counts.
	 */
	public Player[] seats;
	public short[][] tileGrid;
	public short[][] handGrid;
	public int[] meldResIds;
	public boolean isRollingDice;
	public boolean isStarted;
	public boolean pendingGang;
	public boolean hasLiang;
	public boolean hasGuo;
	public boolean isBuildingWall;
	public boolean hasPiao;
	public boolean hasGang;
	public boolean hasBegin;
	public boolean hasDiscard;
	public boolean showOptions;
	public byte timeoutCount;
	public boolean showContinue;
	public boolean showBack;
	public boolean showBegin;
	public boolean canDiscard;
	public boolean isTurnEnded;
	public boolean autoPlay;
	public boolean isLocked;
	public byte dirAnimIndex;
	public Button pengButton;
	public Button gangButton;
	public Button huButton;
	public Button guoButton;
	public Button liangButton;
	public Button beginButton;
	public Button continueButton;
	public Button backButton;
	public boolean isPaused;
	public boolean isFirstRound;
	public Tile outTile;
	public short originX;
	public short originY;
	public short tileSpacing;
	public int[] handResIds; // 手中牌索引
	public int[] backResIds; // 背面牌图索引
	public int[] outBitmapIds; // 出牌动画帧索引
	public Point[] playerOffsets;
	public Bitmap[] diceFrames;
	public Bitmap[] diceAnimFrames;
	public boolean diceReady;
	public boolean isDraw;
	public boolean isPlaying;
	/**
	 * Four entries, parallel by index to suitSpacing; both arrays are filled in the constructor.
	 */
	public char[] suitCodes;
	public short[] suitSpacing;
	/**
	 * Every table button built in the constructor is appended here in the order peng, gang, liang,
	 * hu, guo, begin, continue, back; removeExtraButtons takes extraButtonA and extraButtonB out
	 * of this same list.
	 */
	public List<Button> buttons;
	public byte lastAction;
	/**
	 * meldIndexA, meldIndexB, discardSeat and meldIndexD start at -1 in both the constructor and
	 * reset, unlike huIndexA and huIndexB, which start at 0.
	 */
	public byte meldIndexA;
	public byte meldIndexB;
	public byte discardSeat;
	public byte meldIndexD;
	/**
	 * Starts at 1 and is not touched by reset, so it carries over between rounds; resultCount and
	 * isSettled are likewise left alone by reset.
	 */
	public int wealthMultiplier;
	public short selectedIndex;
	public byte gangChoice;
	public byte resultCount;
	public byte gangIndex;
	public short huIndexA;
	public short huIndexB;	
	public long startTime;
	public long lastActionTime;
	public long elapsedTime;
	public boolean isSettled;
	public short discardIndex;
	public String message;
	public boolean isDiscardPending;
	public Bitmap tileBitmap;
	public Sprite[] avatars;
	public Sprite[] centerTiles;
	/**
	 * 84 wall sprites in four runs: 0-21 and 42-63 hold 22 each, 22-41 and 64-83 hold 20 each; the
	 * first two indexes of each run are anchors placed straight from the view.
	 */
	public Sprite[] wallTiles;
	public short drawCount;
	public short kongCount;
	public short chowCount;
	public short dealStart;
	public Button extraButtonA;
	public Button extraButtonB;
	public byte turnStep;
	public boolean isAnimating;
	public byte animFrame;
	public boolean needsRefresh;
	public short[] scores;
	public short[] roundScores;
	/**
	 * Created lazily by showConfirmDialog, and released and set to null by reset.
	 */
	public ConfirmDialog confirmDialog;
	public GangPanel gangPanel;
	public Bitmap liangBitmap;
	public Bitmap piaoBitmap;
	public boolean inBackground;
	public boolean isDealing;
	public int[] seatData;
	public int[] counters;
	public byte[] seatFlags;

	/**
	 * Silences the raw-type warning from the untyped new ArrayList() assigned to buttons.
	 */
	@SuppressWarnings("unchecked")
	public DeskInfo(Context context, GameView view)
	{
		this.suitCodes = new char[] { 'o', 'l', 'r', 'r' }; // 0x6F, 0x6C, 0x72, 0x72
		this.suitSpacing = new short[] { 0x384, 0x12C, 0x2BC, 0x2BC };
		this.buttons = new ArrayList();
		this.meldIndexA = -1;
		this.meldIndexB = -1;
		this.discardSeat = -1;
		this.meldIndexD = -1;
		this.wealthMultiplier = 1;
		this.selectedIndex = -1;
		this.gangChoice = -1;
		this.resultCount = 0;
		this.gangIndex = 0;
		this.huIndexA = 0;
		this.huIndexB = 0;
		this.dirAnimIndex = -1;
		this.isFirstRound = true;
		this.message = null;
		this.isDiscardPending = false;
		// These arrays must exist before initWalls runs, because it fills every slot of avatars,
		// centerTiles and wallTiles by index.
		this.avatars =  new Sprite[4]; 
		this.centerTiles =  new Sprite[3]; 
		this.wallTiles = new Sprite[84];
		this.drawCount = 0;
		this.kongCount = 0;
		this.dealStart = 0;
		// Sizes 6 and 10 fix how many bitmaps prepareDice loads, since its loops run to these
		// lengths.
		this.diceFrames = new Bitmap[6];
		this.diceAnimFrames = new Bitmap[10];
		this.diceReady = false;
		this.turnStep = 0;
		this.isAnimating = false;
		this.animFrame = 0;
		this.needsRefresh = false;
		// Allocated before initBitmaps, which writes all three slots of each; playerOffsets
		// entries stay null until then.
		this.handResIds = new int[3];
		this.playerOffsets = new Point[3];
		this.backResIds = new int[3];
		this.isDraw = false;
		this.scores = new short[3];
		this.isPlaying = true;
		this.roundScores = new short[3];
		this.isSettled = false;
		this.context = context;
		this.resources = this.context.getResources();
		ResourceManager.getInstance();
		// ResourceManager is initialised with the app resources before any Sprite, Tile or Button
		// is created below; reset later calls release on the same singleton.
		ResourceManager.init(this.resources);
		// originX, originY and tileSpacing anchor the row of five action buttons built further
		// down.
		this.originX = view.buttonX;
	    originY = view.buttonY;
	    tileSpacing = view.buttonGap;
		// outTile has no initializer, so inside the constructor it is always null here and a new
		// tile is built.
		if(outTile == null)
		{
			outTile = new Tile((short) 640, (short) 300);
		}

	    // initBitmaps must come before initSeats: initSeats reads playerOffsets[i].x and
	    // handResIds[i], and the points are still null until initBitmaps creates them, which would
	    // throw a NullPointerException.
	    this.initBitmaps();
	    this.initSeats(view);
	    if (this.panel == null)
	    this.panel = new SeatInfo();
	    this.panel.clock = new Sprite((short) 0, (short) 0, R.drawable.showtime_bg);
	    this.panel.x = view.clockX;
	    this.panel.y = view.clockY;
	    this.panel.textX = view.clockTextX;
	    this.panel.textY = view.clockTextY;
	    this.initWalls(view);
	    // The five action buttons share y = originY and are spaced by 241 + tileSpacing;
	    // liangButton, the third, sits at originX + 2 * (241 + tileSpacing). Their ids are 2, 3,
	    // 1, 4 and 5, so id order differs from screen order.
	    this.pengButton = new Button(originX, originY, (short)2, R.drawable.peng_normal, R.drawable.peng_normal, R.drawable.peng_disable);
	    this.buttons.add(this.pengButton);
	    this.gangButton = new Button((short)(originX + 241 + tileSpacing), originY, (short)3, R.drawable.gang_normal, R.drawable.gang_normal, R.drawable.gang_disable);
	    this.buttons.add(this.gangButton);
	    this.liangButton = new Button((short)(originX + (tileSpacing + 241) * 2), originY, (short)1, R.drawable.liang_normal, R.drawable.liang_normal, R.drawable.liang_disable);
	    this.buttons.add(this.liangButton);
	    this.huButton = new Button((short)(originX + (tileSpacing + 241) * 3), originY, (short)4, R.drawable.hu_normal, R.drawable.hu_normal, R.drawable.hu_disable);
	    this.buttons.add(this.huButton);
	    this.guoButton = new Button((short)(originX + (tileSpacing + 241) * 4), originY, (short)5, R.drawable.guo_normal, R.drawable.guo_normal, R.drawable.guo_disable);
	    this.buttons.add(this.guoButton);
	    // begin and continue share the point (711, 580) and back sits 300 to the right; begin and
	    // continue use their normal image as the disabled image.
	    beginButton = new Button(711.0f,580.0f, (short)6, R.drawable.begin_normal,R.drawable.begin_press, R.drawable.begin_normal);
	    buttons.add(beginButton);
	    continueButton = new Button(711.0f,580.0f, (short)7, R.drawable.continue_normal,R.drawable.continue_press, R.drawable.continue_normal);
	    buttons.add(continueButton);
	    backButton = new Button(1011.0f,580.0f, (short)8, R.drawable.back_normal,R.drawable.back_press, R.drawable.back_normal);
	    buttons.add(backButton);
	    // Start state: begin enabled and visible, back enabled but hidden even though showBack is
	    // true; continue's enabled and visible flags are not set here.
	    this.showBack = true;
	    this.beginButton.setEnabled(true);
	    this.beginButton.visible = true;
	    this.backButton.setEnabled(true);
	    this.backButton.visible = false;
	    this.initGangPanel(view);
	}
	
	/**
	 * Creates the three Player objects if absent, then appends hand tiles, discard slots and meld
	 * slots built from view coordinates. Each call appends to those lists; being private, its only
	 * caller is the constructor, so every seat ends with exactly 14, 34 and 4 entries.
	 */
	private void initSeats(GameView view)
	{
		byte b;
		if (this.seats == null)
		{
			this.seats = new Player[3];
			for (b = 0; b < 3; b++)
			{
				this.seats[b] = new Player();
			}
		}
		this.seats[0].labelX = view.seat0LabelX;
		this.seats[0].labelY = view.seat0LabelY;
		this.seats[1].labelX = view.seat1LabelX;
		this.seats[1].labelY = view.seat1LabelY;
		this.seats[2].labelX = view.seat2LabelX;
		this.seats[2].labelY = view.seat2LabelY;
		// Hand tile b for seat 0 moves right by seat0HandStep; seat 1 moves left by seat1HandStepX
		// and down by seat1HandStepY; seat 2 moves left and up. Each tile takes its seat's offset
		// and hand image id from initBitmaps and starts hidden.
		for (b = 0; b < 14; b++)
		{
			Tile tile0, tile1, tile2;
			tile0 = new Tile((short) (view.seat0HandX + view.seat0HandStep * b), view.seat0HandY);
			tile0.visible = false;
			tile0.offsetX = (short) this.playerOffsets[0].x;
			tile0.offsetY = (short) this.playerOffsets[0].y;
			tile0.resId = this.handResIds[0];
			this.seats[0].tiles.add(tile0);
			tile1 = new Tile((short) (view.seat1HandX - view.seat1HandStepX * b),
					(short) (view.seat1HandY + view.seat1HandStepY * b));
			tile1.visible = false;
			tile1.offsetX = (short) this.playerOffsets[1].x;
			tile1.offsetY = (short) this.playerOffsets[1].y;
			tile1.resId = this.handResIds[1];
			this.seats[1].tiles.add(tile1);
			tile2 = new Tile((short) (view.seat2HandX - view.seat2HandStepX * b),
					(short) (view.seat2HandY - view.seat2HandStepY * b));
			tile2.visible = false;
			tile2.offsetX = (short) this.playerOffsets[2].x;
			tile2.offsetY = (short) this.playerOffsets[2].y;
			tile2.resId = this.handResIds[2];
			this.seats[2].tiles.add(tile2);
		}
		// 34 discard slots per seat in rows of seven: column is b % 7 and row is b / 7, so b = 9
		// is column 2, row 1, and slot 33 is the sixth slot of row 4. Seat 0 steps right per
		// column and up per row; seats 1 and 2 step x and y per column, with the row step added to
		// x for seat 1 and subtracted for seat 2.
		for (b = 0; b < 34; b++)
		{
			Tile sprite1, sprite2, sprite3;
			sprite1 = new Tile((short) (view.seat0OutX + view.seat0OutStepX * (b % 7)),
					(short) (view.seat0OutY - view.seat0OutStepY * (b / 7)));
			sprite1.visible = false;
			this.seats[0].sprites.add(sprite1);
			sprite2 = new Tile((short) (view.seat1OutX - view.seat1OutStepX * (b % 7)
					+ view.seat1OutRowStep * (b / 7)), (short) (view.seat1OutY + view.seat1OutStepY * (b % 7)));
			sprite2.visible = false;
			this.seats[1].sprites.add(sprite2);
			sprite3 = new Tile(
					(short) (view.seat2OutX - view.seat2OutStepX * (b % 7) - view.seat2OutRowStep * (b / 7)),
					(short) (view.seat2OutY - view.seat2OutStepY * (b % 7)));
			sprite3.visible = false;
			this.seats[2].sprites.add(sprite3);
		}
		// Four meld slots per seat, each three tile steps apart; seat 0 also adds 10 per slot, so
		// slot 2 sits at seat0MeldX + 6 * seat0MeldStep + 20.
		for (b = 0; b < 4; b++)
		{
			TileSlot slot0, slot1, slot2;
			short n, n1;
			n = (short) (view.seat0MeldX + 3 * view.seat0MeldStep * b + b * 10);
			n1 = view.seat0MeldY;
			slot0 = new TileSlot(n, n1);
			this.seats[0].melds.add(slot0);
			n = (short) (view.seat1MeldX + 3 * view.seat1MeldStepX * b);
			n1 = (short) (view.seat1MeldY + 3 * view.seat1MeldStepY * b);
			slot1 = new TileSlot(n, n1);
			this.seats[1].melds.add(slot1);
			n = (short) (view.seat2MeldX - 3 * view.seat2MeldStepX * b);
			n1 = (short) (view.seat2MeldY - 3 * view.seat2MeldStepY * b);
			slot2 = new TileSlot(n, n1);
			this.seats[2].melds.add(slot2);
		}
	}

	/**
	 * Creates the table background and scale matrix only once, but on every call makes new Point
	 * offsets and sets the hand, back and discard-animation image ids.
	 */
	private void initBitmaps()
	{
		if (this.background == null)
		    this.background = new Sprite((short) 0, (short) 0,
			    R.drawable.gamebg);
	    if (this.scaleMatrix == null)
	    {
		    this.scaleMatrix = new Matrix();
		    // The matrix takes Config.scaleX and Config.scaleY as they are when this first runs;
		    // later changes to Config do not reach it here.
		    this.scaleMatrix.setScale(Config.scaleX, Config.scaleY);
	    }
	    for (byte i = 0; i < 3; i++)
	    {
		    this.playerOffsets[i] = new Point();
	    }
	    this.handResIds[0] = R.drawable.player0_handin;
	    this.handResIds[1] = R.drawable.player1_handin;
	    this.handResIds[2] = R.drawable.player3_handin;
	    this.backResIds[0] = R.drawable.player0_back;
	    this.backResIds[1] = R.drawable.player1_back;
	    this.backResIds[2] = R.drawable.player3_back;
	    if (this.outBitmapIds == null)
	    this.outBitmapIds = new int[3];
	    // Three animation frames, with out1 used as both the first and last frame.
	    this.outBitmapIds[0] = R.drawable.out1;
	    this.outBitmapIds[1] = R.drawable.out2;
	    this.outBitmapIds[2] = R.drawable.out1;
	    if (this.outCardAnim == null)
	    {
		    // Once outCardAnim is built from the id array, the field is dropped, so outBitmapIds is
		    // null after construction. If outCardAnim already existed, the array stays.
		    this.outCardAnim = new Animation(267, this.outBitmapIds, (short) 0, (short) 0);
		    this.outBitmapIds = null;
	    }
	    Log.print("DeskInfo InitBitmap3");
	}
	
	/**
	 * Places the ready markers, three hidden center sprites and all 84 wall sprites, each hidden
	 * and given its seat's wall image. Within a run the even index follows the run's first anchor
	 * and the odd index its second, so each column holds a pair of sprites.
	 */
	private void initWalls(GameView view)
	{
		byte i;
		// The back-of-tile bitmap is loaded only when the field is still null.
		if (this.tileBitmap == null)
			this.tileBitmap = BitmapLoader.load(this.resources,
				    R.drawable.inhand_back);
		for (i = 0; i < 4; i++)
		{
			avatars[i] = new Sprite((short) 0, (short) 0,
				    R.drawable.ready);
		}
		avatars[0].x = view.ready0X;
		avatars[0].y = view.ready0Y; 
		avatars[1].x = view.ready1X;
		avatars[1].y = view.ready1Y;
		avatars[2].x = view.ready2X;
		avatars[2].y = view.ready2Y;
		avatars[3].x =  view.ready3X;
		avatars[3].y =  view.ready3Y;
		for (i = 0; i < 3; i++)
	    {
		    // Center sprites start with resource id 0 and hidden; reset returns them to exactly
		    // this state.
		    centerTiles[i] = new Sprite((short) 0, (short) 0, 0);
		    centerTiles[i].visible = false;
	    }
	    centerTiles[0].x = view.center0X;
	    centerTiles[0].y = view.center0Y;
	    centerTiles[1].x =view.center1X;
	    centerTiles[1].y =view.center1Y;
	    centerTiles[2].x =view.center2X;
	    centerTiles[2].y =view.center2Y;

		for (short j = 0; j < 84; j++)
		{
			wallTiles[j] = new Sprite();
		}
		// 从右向左 0 1
		wallTiles[1].x = view.wall0SecondX;
		wallTiles[1].y = view.wall0SecondY;
		wallTiles[0].x = view.wall0FirstX;
	    wallTiles[0].y = view.wall0FirstY;
		wallTiles[0].visible = false;
		wallTiles[0].resId = R.drawable.player0_wall;
		wallTiles[1].visible = false;
		wallTiles[1].resId = R.drawable.player0_wall;

		// 玩家1牌墙
		wallTiles[23].x = view.wall1SecondX;
	    wallTiles[23].y = view.wall1SecondY;
		wallTiles[22].x = view.wall1FirstX;
		wallTiles[22].y = view.wall1FirstY;
		wallTiles[22].visible = false;
		wallTiles[22].resId = R.drawable.player1_wall;		
		wallTiles[23].visible = false;
		wallTiles[23].resId = R.drawable.player1_wall;
		
		// 玩家2牌墙
	    wallTiles[43].x = view.wall2SecondX;
	    wallTiles[43].y = view.wall2SecondY;
		wallTiles[42].x = view.wall2FirstX;
		wallTiles[42].y = view.wall2FirstY;
		wallTiles[42].visible = false;
		wallTiles[42].resId = R.drawable.player2_wall;
		wallTiles[43].visible = false;
		wallTiles[43].resId = R.drawable.player2_wall;
		
		// 玩家3牌墙
        wallTiles[65].x = view.wall3SecondX;
	    wallTiles[65].y = view.wall3SecondY;
		wallTiles[64].x = view.wall3FirstX;
		wallTiles[64].y = view.wall3FirstY;
		wallTiles[64].visible = false;
		wallTiles[64].resId = R.drawable.player3_wall;
		wallTiles[65].visible = false;
		wallTiles[65].resId = R.drawable.player3_wall;
		
		// Run 0, indexes 2-21: column j / 2 steps left by wall0Step from the anchors, so j = 7 is
		// the odd sprite of column 3 at wallTiles[1].x - 3 * wall0Step; the % 22 has no effect for
		// j below 22.
		for (int j = 2; j < 22; j++)
		{
		    if (j % 2 != 0)
		    {
			    wallTiles[j].x = (short) (wallTiles[1].x - view.wall0Step
				    * (j % 22 / 2));
			    wallTiles[j].y = wallTiles[1].y;
		    } else
		    {
			    wallTiles[j].x = (short) (wallTiles[0].x - view.wall0Step
				    * (j % 22 / 2));
			    wallTiles[j].y = wallTiles[0].y;
		    }
		    wallTiles[j].visible = false;
		   wallTiles[j].resId = R.drawable.player0_wall;
		}
		 // Run 1, indexes 24-41: column (j - 22) / 2 moves right by wall1StepX and up by
		 // wall1StepY from anchors 22 and 23, so j = 41 is column 9.
		 for (int j = 24; j < 42; j++)
		 {
		     if (j % 2 != 0)
		     {
		    	  wallTiles[j].x = (short) (wallTiles[23].x + view.wall1StepX * ((j - 22) % 20 / 2));
				  wallTiles[j].y = (short) (wallTiles[23].y - view.wall1StepY * ((j - 22) % 20 / 2));
		     } else
		     {
		    	  wallTiles[j].x = (short) (wallTiles[22].x + view.wall1StepX * ((j - 22) % 20 / 2));
				  wallTiles[j].y = (short) (wallTiles[22].y - view.wall1StepY * ((j - 22) % 20 / 2));
		     }
		     wallTiles[j].visible = false;
		    wallTiles[j].resId = R.drawable.player1_wall;
		 }
	    // Run 2, indexes 44-63: column (j - 42) / 2 moves right by wall2Step on the anchors' rows,
	    // reaching column 10 at j = 63.
	    for (int j = 44; j < 64; j++)
	    {
	        if (j % 2 != 0)
	        {
	        	wallTiles[j].x = (short) (wallTiles[43].x + view.wall2Step
			    * ((j - 42) % 22 / 2));
			    wallTiles[j].y = wallTiles[43].y;
	        } else
	        {
	        	wallTiles[j].x = (short) (wallTiles[42].x + view.wall2Step
			    * ((j - 42) % 22 / 2));
			    wallTiles[j].y = wallTiles[42].y;
	        }
	        wallTiles[j].visible = false;
	        wallTiles[j].resId = R.drawable.player2_wall;
	    }
	    // Run 3, indexes 66-83: column (j - 64) / 2 moves by wall3StepX and wall3StepY from
	    // anchors 64 and 65, reaching column 9 at j = 83.
	    for (int j = 66; j < 84; j++)
	    {
	        if (j % 2 != 0)
	        {
	        	 wallTiles[j].x = (short) (wallTiles[65].x + view.wall3StepX * ((j - 64) % 20 / 2));
				 wallTiles[j].y = (short) (wallTiles[65].y + view.wall3StepY * ((j - 64) % 20 / 2));
	        } else
	        {
	        	 wallTiles[j].x = (short) (wallTiles[64].x + view.wall3StepX * ((j - 64) % 20 / 2));
				 wallTiles[j].y = (short) (wallTiles[64].y + view.wall3StepY * ((j - 64) % 20 / 2));
	        }
	        wallTiles[j].visible = false;
	        wallTiles[j].resId = R.drawable.player3_wall;
	    }
	}

	/**
	 * Sets up the gang choice panel on the view's rectangle, hidden, with seven hidden item
	 * sprites in a row. Items after the first get an extra half item width, so item 1 is at
	 * gangItemX + gangItemWidth + gangItemGap + gangItemWidth / 2, and later items keep the same
	 * spacing from there.
	 */
	private void initGangPanel(GameView view)
	{
	    if (this.gangPanel == null)
	    this.gangPanel = new GangPanel();
	    this.gangPanel.bitmap = BitmapLoader.load(this.resources, R.drawable.showgang_bg);
	    this.gangPanel.x = view.gangPanelX;
	    this.gangPanel.y = view.gangPanelY;
	    this.gangPanel.width = view.gangPanelWidth;
	    this.gangPanel.height = view.gangPanelHeight;
	    this.gangPanel.shown = false;
	    Log.print("gang.size = " + this.gangPanel.sprites.size());
	    for (byte i = 0; i < 7; i++)
	    {
		    PlayerSprite p;
		    if (i > 0)
		    p = new PlayerSprite((short) (view.gangItemX + (view.gangItemWidth + view.gangItemGap) * i + view.gangItemWidth / 2), view.gangItemY);
		    else
		    p = new PlayerSprite((short) (view.gangItemX + (view.gangItemWidth + view.gangItemGap) * i), view.gangItemY);
		    p.visible = false;
		    this.gangPanel.sprites.add(p);
	    }
	    
	}

	/**
	 * Loads six still dice faces and ten roll-animation frames. diceReady is false while loading
	 * and set true afterwards whether or not loading succeeded, so it marks that the attempt
	 * finished; after an exception, frames not yet reached keep their previous value, which is
	 * null on the first call.
	 */
	public final void  prepareDice()
	{
	      try  
	      {
		      this.diceReady = false;
		      int[] diceFaces = { R.drawable.dice_1, R.drawable.dice_2,
			      R.drawable.dice_3, R.drawable.dice_4, R.drawable.dice_5, R.drawable.dice_6 };
		      int[] diceAnimFaces = { R.drawable.dice_anim1,R.drawable.dice_anim2,R.drawable.dice_anim3,
				      R.drawable.dice_anim4,R.drawable.dice_anim5,R.drawable.dice_anim6,
				      R.drawable.dice_anim7,R.drawable.dice_anim8,R.drawable.dice_anim9,
				      R.drawable.dice_anim10};
		      // Loop bounds come from the frame arrays sized in the constructor (6 and 10), which
		      // match the lengths of the id arrays above.
		      for (byte i = 0; i < diceFrames.length; i++)
		      {
			      this.diceFrames[i] = BitmapLoader.load(this.resources, diceFaces[i]);
		      }
		      for (byte i = 0; i < diceAnimFrames.length; i++)
		      {
			      this.diceAnimFrames[i] = BitmapLoader.load(this.resources, diceAnimFaces[i]);
		      }
		      this.diceReady = true;
	       } catch (Exception e)
	       {
		         this.diceReady = true;
	       }
    }

	/**
	 * Returns the table to its pre-round state: clears round flags, indexes and counters,
	 * repositions walls and hand tiles from the view, hides and clears discards and melds, drops
	 * per-round arrays and the confirm dialog, then releases the ResourceManager singleton.
	 * wealthMultiplier, resultCount, isSettled and the button states are not touched.
	 */
	public final void reset(GameView view)
	{
		Log.print("reInit");
		this.needsRefresh = true;
		// Matches the field's initial value, so every reset starts with the same eastSeat.
		this.eastSeat = 1;
		this.diceValue = 0;
		this.drawCount = 0;
		this.kongCount = 0;
		this.dealStart = 0;
		this.isRollingDice = false;
		this.isBuildingWall = false;
		this.hasPiao = false;
		this.hasGang = false;
		this.hasLiang = false;
		this.hasGuo = false;
		this.lastAction = 0;
		this.isDiscardPending = false;
		this.dirAnimIndex = -1;
		this.hasDiscard = false;
		this.pendingGang = false;
		this.isStarted = false;
		this.canDiscard = false;
		this.isTurnEnded = false;
		this.isLocked = false;
		this.meldIndexA = -1;
		this.meldIndexB = -1;
		this.discardSeat = -1;
		this.meldIndexD = -1;
		this.discardIndex = 0;
		this.selectedIndex = -1;
		this.gangChoice = -1;
		this.huIndexA = 0;
		this.huIndexB = 0;
		this.turnStep = 0;
		this.isFirstRound = true;
		// Anchors are restored first, because the loops below compute every other wall position
		// relative to them with the same formulas as initWalls.
		this.wallTiles[1].x = view.wall0SecondX;
		this.wallTiles[1].y = view.wall0SecondY;
		this.wallTiles[0].x = view.wall0FirstX;
	    this.wallTiles[0].y = view.wall0FirstY;
		this.wallTiles[23].x = view.wall1SecondX;
		this.wallTiles[23].y = view.wall1SecondY;
		this.wallTiles[22].x = view.wall1FirstX;
		this.wallTiles[22].y = view.wall1FirstY;
		this.wallTiles[43].x = view.wall2SecondX;
	    this.wallTiles[43].y = view.wall2SecondY;
		this.wallTiles[42].x = view.wall2FirstX;
		this.wallTiles[42].y = view.wall2FirstY;	
        this.wallTiles[65].x = view.wall3SecondX;
	    this.wallTiles[65].y = view.wall3SecondY;
		this.wallTiles[64].x = view.wall3FirstX;
		this.wallTiles[64].y = view.wall3FirstY;
		for (int i = 2; i < 22; i++)
		{
		    if (i % 2 != 0)
		    {
			    this.wallTiles[i].x = (short) (this.wallTiles[1].x - view.wall0Step * (i % 22 / 2));
			    this.wallTiles[i].y = this.wallTiles[1].y;
		    }else
		    {
			    this.wallTiles[i].x = (short) (this.wallTiles[0].x - view.wall0Step * (i % 22 / 2));
			    this.wallTiles[i].y = this.wallTiles[0].y;
		    }
		    this.wallTiles[i].visible = true;
		}
		for (int i = 24; i < 42; i++)
		{
			if (i % 2 != 0)
			{
		       this.wallTiles[i].x = (short) (this.wallTiles[23].x + view.wall1StepX * ((i - 22) % 20 / 2));
		       this.wallTiles[i].y = (short) (this.wallTiles[23].y - view.wall1StepY * ((i - 22) % 20 / 2));
		    } else
		    {
		       this.wallTiles[i].x = (short) (this.wallTiles[22].x + view.wall1StepX * ((i - 22) % 20 / 2));
		       this.wallTiles[i].y = (short) (this.wallTiles[22].y - view.wall1StepY * ((i - 22) % 20 / 2));
		    }
			this.wallTiles[i].visible = true;
		}
		for (int i = 44; i < 64; i++)
		{
			if (i % 2 != 0)
			{
		       this.wallTiles[i].x = (short) (this.wallTiles[43].x+view.wall2Step * ((i - 42) % 22 / 2));
		       this.wallTiles[i].y = this.wallTiles[43].y;
		    } else
		    {
		      this.wallTiles[i].x = (short) (this.wallTiles[42].x+view.wall2Step * ((i - 42) % 22 / 2));
		      this.wallTiles[i].y = this.wallTiles[42].y;
		    }
		    this.wallTiles[i].visible = true;
		}
		for (int i = 66; i < 84; i++)
		{
			if (i % 2 != 0)
			{
			      this.wallTiles[i].x = (short) (this.wallTiles[65].x + view.wall3StepX * ((i - 64) % 20 / 2));
			      this.wallTiles[i].y = (short) (this.wallTiles[65].y + view.wall3StepY * ((i - 64) % 20 / 2));
		    } else
		    {
		      this.wallTiles[i].x = (short) (this.wallTiles[64].x + view.wall3StepX * ((i - 64) % 20 / 2));
		      this.wallTiles[i].y = (short) (this.wallTiles[64].y + view.wall3StepY * ((i - 64) % 20 / 2));
		    }
			this.wallTiles[i].visible = true;
		}
			this.outTile.visible = false;
		    this.outTile.setValue((short) 0);
		    this.outTile.reset();
		// The bitmap is recycled and dropped only if it is still live; an already recycled bitmap
		// stays referenced by the field.
		if (this.overlayBitmap != null && !this.overlayBitmap.isRecycled())
		{
			this.overlayBitmap.recycle();
			this.overlayBitmap = null;
		}
		// Runs after the repositioning loops, so all 84 wall sprites, anchors included, end the
		// reset hidden at their restored positions.
		if (this.wallTiles != null)
		{
			for (short s = 0; s < this.wallTiles.length; s++)
			{
				this.wallTiles[s].visible = false;
			}
		}
		if (this.roundScores != null)
		{
			for (byte b = 0; b < 3; b++)
			{
				this.roundScores[b] = 0;
			}
		}
		// tileIds, tileGrid and savedTiles all end up null after reset whatever they held.
		if (this.tileIds != null)
			this.tileIds = null;
		if (this.tileGrid != null)
			this.tileGrid = null;
		if (this.savedTiles != null)
			this.savedTiles = null;
		// Releasing and nulling the dialog makes the next showConfirmDialog call construct a new
		// ConfirmDialog.
		if (this.confirmDialog != null)
		{
			this.confirmDialog.release();
			this.confirmDialog = null;
		}
		for (byte b = 0; b < 3; b++)
		{
			this.centerTiles[b].resId = 0;
			this.centerTiles[b].visible = false;
		}
		// Calls reset on all 14 hand tiles of each seat before their positions and images are set
		// again below.
		for (byte b = 0; b < 14; b++)
		{
			this.seats[0].tiles.get(b).reset();
			this.seats[1].tiles.get(b).reset();
			this.seats[2].tiles.get(b).reset();
		}
	    // handResIds, backResIds and playerOffsets are zeroed, then the image ids are set back to
	    // the values initBitmaps uses, so the offsets copied into hand tiles afterwards are 0, 0.
	    for (byte b = 0; b < 3; b++)
	    {
			this.handResIds[b] = 0;
		}
	    for (byte b = 0; b < 3; b++)
		{
			this.backResIds[b] = 0;
		}
	    for (byte b = 0; b < 3; b++)
		{
			this.playerOffsets[b].x = 0;
			this.playerOffsets[b].y = 0;
		}
	    this.handResIds[0] = R.drawable.player0_handin;
		this.handResIds[1] = R.drawable.player1_handin;
		this.handResIds[2] = R.drawable.player3_handin;
		this.backResIds[0] = R.drawable.player0_back;
		this.backResIds[1] = R.drawable.player1_back;
		this.backResIds[2] = R.drawable.player3_back;
	    // 遍历 14张牌
		for (byte b = 0; b < 14; b++)
		{
			this.seats[0].tiles.get(b).visible = false;
			this.seats[0].tiles.get(b).x = (short) (view.seat0HandX + view.seat0HandStep * b);
			this.seats[0].tiles.get(b).y = view.seat0HandY;
			this.seats[0].tiles.get(b).offsetX = (short) this.playerOffsets[0].x;
			this.seats[0].tiles.get(b).offsetY = (short) this.playerOffsets[0].y;
			this.seats[0].tiles.get(b).resId = this.handResIds[0];
			this.seats[1].tiles.get(b).visible = false;
			this.seats[1].tiles.get(b).x = (short) (view.seat1HandX - view.seat1HandStepX * b);
			this.seats[1].tiles.get(b).y = (short) (view.seat1HandY + view.seat1HandStepY * b);
			this.seats[1].tiles.get(b).offsetX = (short) this.playerOffsets[1].x;
			this.seats[1].tiles.get(b).offsetY = (short) this.playerOffsets[1].y;
			this.seats[1].tiles.get(b).resId = this.handResIds[1];
			this.seats[2].tiles.get(b).visible = false;
			this.seats[2].tiles.get(b).x = (short) (view.seat2HandX - view.seat2HandStepX * b);
			this.seats[2].tiles.get(b).y = (short) (view.seat2HandY - view.seat2HandStepY * b);
			this.seats[2].tiles.get(b).offsetX = (short) this.playerOffsets[2].x;
			this.seats[2].tiles.get(b).offsetY = (short) this.playerOffsets[2].y;
			this.seats[2].tiles.get(b).resId = this.handResIds[2];
		}
		// Counts go to zero for hand tiles, discards and melds, matching the hidden and cleared
		// lists.
		this.seats[0].tileCount = 0;
		this.seats[1].tileCount = 0;
		this.seats[2].tileCount = 0;

		for (byte b = 0; b < 34; b++)
		{
			this.seats[0].sprites.get(b).visible = false;
			this.seats[0].sprites.get(b).resId = 0;
			this.seats[1].sprites.get(b).visible = false;
			this.seats[1].sprites.get(b).resId = 0;
			this.seats[2].sprites.get(b).visible = false;
			this.seats[2].sprites.get(b).resId = 0;

		}
		
		this.seats[0].spriteCount = 0;
		this.seats[1].spriteCount = 0;
		this.seats[2].spriteCount = 0;
		for (byte b = 0; b < 4; b++)
		{
			this.seats[0].melds.get(b).clear();
			this.seats[1].melds.get(b).clear();
			this.seats[2].melds.get(b).clear();
		}
		
		this.seats[0].meldCount = 0;
		this.seats[1].meldCount = 0;
		this.seats[2].meldCount = 0;
		for (byte b = 0; b < 3; b++)
			this.seats[b].isDeclared = false;
		for (byte b = 0; b < 3; b++)
			this.scores[b] = 0;
		ResourceManager.getInstance().release();
	}

	/**
	 * Prepares a hidden confirm dialog with OK (id 34) and cancel (id 35) buttons and count hidden
	 * tiles in a row. The dialog and its background are created only when absent, but new buttons
	 * and tiles are built and appended on every call, so two calls without a reset in between
	 * leave two sets in the dialog's lists.
	 */
	public final void showConfirmDialog(GameView view, short count)
	{
		int panidid = R.drawable.andao_bg;
		if (this.confirmDialog == null)
		{
			this.confirmDialog = new ConfirmDialog(count);
		}
		if (this.confirmDialog.background == null)
		{
			this.confirmDialog.background = new Sprite(view.dialogX, view.dialogY,
					0);
		}
		// Offsets and the andao_bg image are reapplied even when the background already existed.
		this.confirmDialog.background.offsetX = view.dialogOffsetX;
		this.confirmDialog.background.offsetY = view.dialogOffsetY;
		this.confirmDialog.background.resId = panidid;
		this.confirmDialog.okButton = new Button(
				view.confirmButtonX,view.dialogButtonY, (short)34, R.drawable.confirm_normal,R.drawable.confirm_select, R.drawable.confirm_select);
		this.confirmDialog.okButton.setWidth(view.dialogButtonWidth);
		this.confirmDialog.okButton.setHeight(view.dialogButtonHeight);
		this.confirmDialog.buttons.add(confirmDialog.okButton);
		this.confirmDialog.cancelButton = new Button(view.cancelButtonX, view.dialogButtonY, (short)35,
				R.drawable.cancel_normal,R.drawable.cancel_select, R.drawable.cancel_select);
		this.confirmDialog.cancelButton.setWidth(view.dialogButtonWidth);
		this.confirmDialog.cancelButton.setHeight(view.dialogButtonHeight);
		this.confirmDialog.buttons.add(confirmDialog.cancelButton);
		this.confirmDialog.visible = false;
		// Tile b sits at dialogTileX + b * (dialogTileWidth + dialogTileGap), so b = 2 is at
		// dialogTileX + 2 * width + 2 * gap; a count of 0 or less adds no tiles. Because b is a
		// byte, count must stay at or below 127, since b wraps to -128 after 127 and never reaches
		// a larger count.
		for (byte b = 0; b < count; b++)
		{
			Tile tile = new Tile((short) (view.dialogTileX + (view.dialogTileWidth + view.dialogTileGap)
					* b), view.dialogTileY);
			tile.visible = false;
			this.confirmDialog.tiles.add(tile);
		}
	}
     // 移除按钮
	public final void removeExtraButtons()
	{
		// Both buttons leave the shared list before release is called, so the list never holds a
		// released button. ArrayList.remove accepts null and returns false when nothing matches,
		// so these calls run even when either field is null, and the checks below skip release for
		// a missing button.
		this.buttons.remove(this.extraButtonB);
		this.buttons.remove(this.extraButtonA);
		if (this.extraButtonA != null)
		{
			this.extraButtonA.release();
			this.extraButtonA = null;
		}
		if (this.extraButtonB != null)
		{
			this.extraButtonB.release();
			this.extraButtonB = null;
		}
	}
}
