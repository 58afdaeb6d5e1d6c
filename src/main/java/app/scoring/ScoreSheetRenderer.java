/*
 * Draws a three-column score sheet on an Android Canvas, one column per seat, over a full-screen
 * background with a close button. The constructor reads column positions from the GameView and
 * fills `players` from the seat names and scores. Callers then set the public result fields, each
 * player's `scoreData`, `highlighted`, `huScore` and `totalScore` before calling `draw`. `draw`
 * writes sections from top to bottom, moving each column's `textY` down by `lineSpacing` per line.
 * Between sections it levels all columns to the lowest one, so each section starts on one row.
 * After `release`, the fields `draw` uses are null.
 */
package app.scoring;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import cyberix.desk.R;

import com.quarolio.GameView;
import com.util.Log;
import com.quarolio.Sprite;
import c.SeatInfo;
import n.PlayerState;
import com.ui.Button;

public final class ScoreSheetRenderer {
	private Context context;
	public Sprite background;

	/**
	 * Raw list of extra sprites; the constructor adds only the close button.
	 */
	public List sprites=new ArrayList();

	private Paint paint = new Paint();

	/**
	 * Three entries, indexed by seat 0 to 2. In `scoreData`, index 0 is the flip flag and index 1
	 * is the number of hand-type pairs, stored from index 2 as type then multiplier. Index 40 is
	 * the number of kong entries, stored from index 41 in four shorts each: type, card, amount,
	 * paying seat.
	 */
	public PlayerState [] players;

	private float width = 0;

	private float height = 0;

	/**
	 * Vertical step added to a column's `textY` after each drawn line.
	 */
	private float lineSpacing = 0;

	private float originX = 0;

	private float originY = 0;

	public boolean visible;

	/**
	 * Seat number compared with each column index; the matching column gets the dealer label.
	 */
	public byte dealerIndex;

	/**
	 * Selects the extra outcome lines; values 1, 2 and 4 are handled, with labels that depend on
	 * `gameMode`.
	 */
	public byte bonusType;

	/**
	 * When this is 1, one set of outcome labels is used; any other value uses the other set.
	 */
	public byte gameMode;

	public byte bonusIndex;

	public byte flipIndex;

	public short flipScore;

	/**
	 * When positive, the total score is divided by this value with integer division, so 250 over
	 * 100 shows 2.
	 */
	public int baseBet;

	/**
	 * When this is 1, each column gets an extra label in its first section and the flip-score
	 * section is drawn.
	 */
	public byte drawGame;

	public Button closeButton; 

	/**
	 * Scans the hand-type pairs in `scoreData` and returns true at the first entry of type 22. If
	 * the pair count is 0 it returns false; `position` must be 0 to 2.
	 */
	private boolean hasFlip(byte position)
	{
		boolean aRet = false;
		for(byte i=0; i<players[position].scoreData[1]; i++){
			short aType = players[position].scoreData[i*2+2];
			if(22 == aType){
				aRet = true;
				break;
			}
		}
		return aRet;
	}

	/**
	 * `aSeats` must hold at least three entries, since all three are read whenever `players` is
	 * still null.
	 */
	public ScoreSheetRenderer(Context context, GameView aLayout, SeatInfo[] aSeats){
		this.context = context;

		this.width = aLayout.screenWidth;
		this.height = aLayout.screenHeight;

		byte i;
		// The sprite is created at screen size, then its width and height are replaced with fixed
		// values.
		background = new Sprite((short)width, (short)height, R.drawable.zhanjibg); 
		background.width = 1445;
		background.height = 938;

		closeButton = new Button(aLayout.closeButtonX, aLayout.closeButtonY, (short) 37, 
				R.drawable.closezhanji_normal, R.drawable.closezhanji_normal, R.drawable.closezhanji_normal); 
		this.sprites.add(closeButton);

		this.width = aLayout.screenWidth;
		this.height = aLayout.screenHeight;
		this.originX = aLayout.closeButtonX;
		this.originY = aLayout.closeButtonY;
		this.lineSpacing = aLayout.quaroLioLineSpacing;
		// Nothing sets `players` before this point, so on construction this branch always runs.
		if(this.players == null){
			this.players = new PlayerState[3];
			for(i=0; i<3; i++){
				this.players[i] = new PlayerState();
				this.players[i].name = aSeats[i].name;
				this.players[i].initialScore = aSeats[i].score;
			}  
		}

		// Columns are laid out left to right, each quaroLioColumnWidth further along than the
		// previous one.
		for(i=0; i<3; i++){
			// The sum is cast to short, so positions past 32767 wrap to negative values.
			this.players[i].nameX = (short)(aLayout.quaroLioHeaderX+aLayout.quaroLioColumnWidth*i);
			this.players[i].textX = (short)(aLayout.quaroLioTextX+aLayout.quaroLioColumnWidth*i);
			this.players[i].nameY = aLayout.quaroLioTopY;
			this.players[i].textTop = aLayout.quaroLioStartY;
			this.players[i].totalY = aLayout.quaroLioFooterY;
		} 
		 
	}

	/**
	 * 释放中间计分窗口相关资源
	 */
	public final void release() {
		if (background != null) {
			background = null;
		} 
		 
		if (closeButton != null) {
			closeButton.release();
			closeButton = null;
		} 
		if (sprites != null) {
			sprites = null;
		}
		
		paint = null;
		
		players = null;

		context = null;
	}
	
	
	/**
	 * Recomputes every position on each call and draws in this order: names, starting info, hand
	 * types, outcome lines, flip lines, subtotal, kongs, then totals.
	 */
	public final void draw(Canvas canvas) { 
		try
		{
			// The background is drawn first so that all text lands on top of it.
			if(background != null) background.draw(canvas);

			/* 玩家名字 */ 
			Log.print("quarolio");
			byte i, j;
			for(i=0; i<3; i++){
				// Names use size 40; the next loop sets 36, and that size stays for the rest of
				// the frame.
				paint.setTextSize(40);
				if(players[i].highlighted){
					paint.setColor(Color.YELLOW);
					canvas.drawText(players[i].name, players[i].nameX, players[i].nameY, paint);
				} else{
					paint.setColor(Color.WHITE);
					canvas.drawText(players[i].name, players[i].nameX, players[i].nameY, paint);
				}
			}

			/* 房间底金,庄闲*/
			for(i=0; i<3; i++){
				paint.setTextSize(36);
				paint.setColor(players[i].highlighted ? Color.YELLOW : Color.WHITE);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				// Resetting to `textTop` on every frame keeps repeated draws from drifting down
				// the screen.
				this.players[i].textY = this.players[i].textTop; 
				canvas.drawText("初始:"+this.players[i].initialScore+"分", this.players[i].textX, this.players[i].textY, paint);
				this.players[i].textY += this.lineSpacing; 
			}  

			for(i=0; i<3; i++)
			{
				paint.setColor(players[i].highlighted ? Color.YELLOW : Color.WHITE);
				canvas.drawText("房间底金:  "+this.baseBet, this.players[i].textX, this.players[i].textY, paint);
				this.players[i].textY += this.lineSpacing; 
			}

			for(i=0; i<3; i++){
				// A label of a single space trims to empty and is skipped, so a column moves down
				// only when it actually gets a label.
				String aBanker = " ";
				paint.setColor(players[i].highlighted ? Color.YELLOW : Color.WHITE);
				if(1 == this.drawGame){
					aBanker = "黄庄";
				} 
				if(aBanker.trim().compareTo("") != 0)
				{
					canvas.drawText(aBanker, this.players[i].textX, this.players[i].textY, paint);
					this.players[i].textY += this.lineSpacing;
				}

				aBanker = " ";
				if(i == this.dealerIndex)
					aBanker = "庄家";
				
				if(aBanker.trim().compareTo("") != 0)
				{
					canvas.drawText(aBanker, this.players[i].textX, this.players[i].textY, paint);
					this.players[i].textY += this.lineSpacing;
				}
			}


			// Y grows downward, so the largest `textY` is the lowest column. For example, rows at
			// 300, 340 and 300 are all set to 340.
			short aMaxHeight = this.players[0].textY;
			for(i=1; i<3; i++){
				if(this.players[i].textY > aMaxHeight){
					aMaxHeight = this.players[i].textY;
				}
			}

			for(i=0; i<3; i++){
				this.players[i].textY = aMaxHeight;
			}

			//胡牌番型
			for(i=0; i<3; i++)
			{
				paint.setColor(players[i].highlighted ? Color.YELLOW : Color.WHITE);
				// Each pair is read as type at 2+2j and multiplier at 3+2j, for j below the count
				// at index 1.
				for(j=0; j<this.players[i].scoreData[1]; j++)
				{
					short aType = this.players[i].scoreData[j*2+2];
					short aNumber = this.players[i].scoreData[j*2+3];
					String aLine = "";
					// A type outside 1 to 22 leaves `aLine` empty, so no line is drawn and the
					// column does not move down.
					switch(aType)
					{
					case 1://屁胡
						aLine = "屁胡 x "+aNumber;
						break;
					case 2://碰碰胡
						aLine = "碰碰胡 x "+aNumber;
						break;
					case 3://七对
						aLine = "七对 x "+aNumber;
						break;
					case 4://龙7
						aLine = "龙七对 x "+aNumber;
						break;
					case 5://双龙7
						aLine = "双龙七对 x "+aNumber;
						break;
					case 6://三龙7
						aLine = "三龙七对 x "+aNumber;
						break;
					case 7://清一色
						aLine = "清一色 x "+aNumber;
						break;
					case 8://小三元
						aLine = "小三元 x "+aNumber;
						break;
					case 9://大三元
						aLine="大三元 x "+aNumber;
						break;
					case 10://卡五星
						aLine="卡五星 x "+aNumber;
						break;
					case 11://手抓一
						aLine="手抓一 x "+aNumber;
						break;
					case 12: //抢杠
						aLine="抢杠 x "+aNumber;
						break;
					case 13://杠开
						aLine = "杠开 x " + aNumber;
						break;
					case 14://明四归一
						aLine = "明四归一 x " + aNumber;
						break;
					case 15://双明四归一
						aLine = "双明四归一 x " + aNumber;
						break;
					case 16://三明四归一
						aLine = "三明四归一 x " + aNumber;
						break;
					case 17://暗四归一
						aLine = "暗四归一 x " + aNumber;
						break;
					case 18://双暗四归一
						aLine = "双暗四归一 x " + aNumber;
						break;
					case 19://三暗四归一
						aLine = "三暗四归一 x " + aNumber;
						break;
					case 20://海捞
						aLine = "海捞 x "+aNumber;
						break;
					case 21://杠上炮
						aLine = "杠上炮 x "+aNumber;
						break;
					case 22://亮倒
						aLine = "亮倒 x "+aNumber;
						break;
					}
					if(aLine.trim().compareTo("") != 0){
						canvas.drawText(aLine, this.players[i].textX, this.players[i].textY, paint);
						this.players[i].textY += this.lineSpacing;
					}
				}
			} 

			aMaxHeight = this.players[0].textY;
			for(i=1; i<3; i++)
			{
				if(this.players[i].textY > aMaxHeight)
					aMaxHeight = this.players[i].textY;
			}

			for(i=0; i<3; i++)
			{
				this.players[i].textY = aMaxHeight;
			}

			// In mode 1, bonus type 2 gives the `bonusIndex` column two lines and type 4 gives it
			// one. Other types add nothing.
			if(1 == this.gameMode){
				for(i=0; i<3; i++)
				{
					paint.setColor(players[i].highlighted ? Color.YELLOW : Color.WHITE);
					if(2 == this.bonusType)
					{
						if(i != this.bonusIndex){
							continue;
						}
						String aLine = "一炮多响";
						if(aLine.trim().compareTo("") != 0)
						{
							canvas.drawText(aLine, this.players[i].textX, this.players[i].textY, paint);
							this.players[i].textY += this.lineSpacing;
						} 
						aLine = "点炮包胡";
						if(aLine.trim().compareTo("") != 0)
						{
							canvas.drawText(aLine, this.players[i].textX, this.players[i].textY, paint);
							this.players[i].textY += this.lineSpacing;
						}
					} else if(4 == this.bonusType){
						if(i == this.bonusIndex){ 
							String aLine = "一炮多响";
							if(aLine.trim().compareTo("") != 0)
							{
								canvas.drawText(aLine, this.players[i].textX, this.players[i].textY, paint);
								this.players[i].textY += this.lineSpacing;
							}
						}
						
					}
				}
			} else {
				// In the other mode, bonus types 1, 2 and 4 each add one line to the `bonusIndex`
				// column only.
				for(i=0; i<3; i++)
				{
					paint.setColor(players[i].highlighted ? Color.YELLOW : Color.WHITE);
					if(1 == this.bonusType)
					{
						if(i != this.bonusIndex){
							continue;
						}
						String aLine = "自摸";
						if(aLine.trim().compareTo("") != 0)
						{
							canvas.drawText(aLine, this.players[i].textX, this.players[i].textY, paint);
							this.players[i].textY += this.lineSpacing;
						} 
					} else if(2 == this.bonusType){
						if(i != this.bonusIndex){
							continue;
						}
						String aLine = "点炮包胡";
						if(aLine.trim().compareTo("") != 0)
						{
							canvas.drawText(aLine, this.players[i].textX, this.players[i].textY, paint);
							this.players[i].textY += this.lineSpacing;
						} 
					} else if(4 == this.bonusType){
						if(i != this.bonusIndex){
							continue;
						}
						String aLine = "点炮";
						if(aLine.trim().compareTo("") != 0)
						{
							canvas.drawText(aLine, this.players[i].textX, this.players[i].textY, paint);
							this.players[i].textY += this.lineSpacing;
						}
					}
				}
			}

			//亮倒
			for(i=0; i<3; i++)
			{
			    paint.setColor(players[i].highlighted ? Color.YELLOW : Color.WHITE);
			    // The flip label is added only when index 0 is 1 and no type-22 hand entry exists,
			    // so the flip is not listed twice.
			    if(1 == this.players[i].scoreData[0])
			    {
				String aLine = "";
				if(!hasFlip(i)){
					aLine = "亮倒";
				}
				
				if(aLine.trim().compareTo("") != 0)
				{
					canvas.drawText(aLine, this.players[i].textX, this.players[i].textY, paint);
					this.players[i].textY += this.lineSpacing;
				}
			    } 
			}  
			
			if(1 == this.drawGame){
				
				
				for(i=0; i<3; i++)
				{
					paint.setColor(players[i].highlighted ? Color.YELLOW : Color.WHITE);
					// The flipping seat shows minus twice `flipScore` and each of the other two
					// shows plus `flipScore`. For example, 5 gives -10, 5 and 5, which sum to
					// zero.
					if(this.flipScore > 0 && i == this.flipIndex){
						String    aLine = "亮倒："+(this.flipScore * -2) + "分"; 
						if(aLine.trim().compareTo("") != 0)
						{
							canvas.drawText(aLine, this.players[i].textX, this.players[i].textY, paint);
							this.players[i].textY += this.lineSpacing;
						}
							
						for(j=0; j<3; j++)
						{
							paint.setColor(players[j].highlighted ? Color.YELLOW : Color.WHITE);
							if(j != i){
								aLine = "亮倒："+this.flipScore+"分";
								if(aLine.trim().compareTo("") != 0)
								{
									canvas.drawText(aLine, this.players[j].textX, this.players[j].textY, paint);
									this.players[j].textY += this.lineSpacing;
								} 
							}
						} 
					}
				} 
			}
			
			aMaxHeight = this.players[0].textY;
			for(i=1; i<3; i++)
			{
				if (this.players[i].textY > aMaxHeight)
					aMaxHeight = this.players[i].textY;
			}

			for(i=0; i<3; i++)
			{
				this.players[i].textY = aMaxHeight;
			} 
			
			// The separators and subtotal start at `nameX`, not `textX`, so they align with the
			// names.
			for(i=0; i<3; i++)
			{
			    paint.setColor(players[i].highlighted ? Color.YELLOW : Color.WHITE);
			    canvas.drawText("============", this.players[i].nameX, this.players[i].textY, paint);
			    this.players[i].textY += this.lineSpacing;
				
				String aLine = "胡牌小计:"+this.players[i].huScore+"分";
				canvas.drawText(aLine, this.players[i].nameX, this.players[i].textY, paint);
				this.players[i].textY += this.lineSpacing;

				aLine = "============";
				canvas.drawText(aLine, this.players[i].nameX, this.players[i].textY, paint);
				this.players[i].textY += this.lineSpacing;
			} 


			//杠牌
			short aSeat=0, aWantPay=0, aPaid=0, aGangCard, aGangType;
			for(i=0; i<3; i++){
				// Entry j has its type at 41+4j, its card at 42+4j, and its amount and paying seat
				// at 43+4j and 44+4j.
				for(j=0; j<this.players[i].scoreData[40]; j++){
					// Only the low byte is used. The high nibble picks the group and the low
					// nibble the rank, so 0x23 gives group 2, rank 3. Groups other than 1, 2, 4
					// and 8 leave the name empty.
					aGangCard = (short)(this.players[i].scoreData[j*4+42] & 0xff);
					int aColorIndex = aGangCard%16;
					int aGroupIndex = (aGangCard/16%16);

					String aLine="";
					switch(aGroupIndex)
					{
					case 1://番子
						switch(aColorIndex)
						{
						case 1:
							aLine = "东风";
							break;
						case 2:
							aLine = "南风";
							break;
						case 3:
							aLine = "西风";
							break;
						case 4:
							aLine = "北风";
							break;
						case 5:
							aLine = "红中";
							break;
						case 6:
							aLine = "发财";
							break;
						case 7:
							aLine = "白板";
							break;
						}
						break;
					case 2://条子
						aLine = aColorIndex+"条";
						break;
					case 4://万
						aLine = aColorIndex+"万";
						break;
					case 8://筒
						aLine = aColorIndex+"筒";
						break;
					}

					aGangType = this.players[i].scoreData[j*4+41];
					switch(aGangType)
					{
					case 1:
						aLine = aLine+"直杠";
						// For direct kongs (types 1 and 5), index 43 is the amount and index 44
						// the paying seat. Only that seat shows the negative amount.
						aWantPay = this.players[i].scoreData[j*4+43];
						aPaid = this.players[i].scoreData[j*4+44];
						// The payer's line shows the full amount as negative, matching the owner's
						// positive amount.
						aSeat = aWantPay;
						break;
					case 2:
						aLine = aLine+"蓄杠";
						// For these kinds the stored amount is per other seat. The owner shows
						// double and each other seat shows minus one share, so 3 gives 6, -3 and
						// -3.
						aSeat = this.players[i].scoreData[j*4+43];
						aWantPay = (short)(aSeat*2);
						break;
					case 3:
						aLine = aLine+"暗杠";
						aSeat = this.players[i].scoreData[j*4+43];
						aWantPay = (short)(aSeat*2);
						break;
					case 5:
						aLine = aLine+"杠上杠直杠";
						aWantPay = this.players[i].scoreData[j*4+43];
						aPaid = this.players[i].scoreData[j*4+44];
						aSeat = aWantPay;
						break;
					case 6:
						aLine = aLine+"杠上杠蓄杠";
						aSeat = this.players[i].scoreData[j*4+43];
						aWantPay = (short)(aSeat*2);
						break;
					case 7:
						aLine = aLine+"杠上杠暗杠";
						aSeat = this.players[i].scoreData[j*4+43];
						aWantPay = (short)(aSeat*2);
						break;
					}
					
					// Every column gets one row per kong entry, with a blank row for non-paying
					// seats, so the entries stay aligned across columns.
					for(byte k = 0; k < 3; ++k) {
						paint.setColor(players[k].highlighted ? Color.YELLOW : Color.WHITE);
						if(k == i) {
							canvas.drawText(aLine+""+aWantPay+"分", this.players[k].textX, this.players[k].textY, paint);
							this.players[k].textY += this.lineSpacing; 
						}else if(1 == aGangType || 5 == aGangType) {
							if(k == aPaid) {
								canvas.drawText(aLine+"-"+aSeat+"分", this.players[k].textX, this.players[k].textY, paint); 
								this.players[k].textY += this.lineSpacing;
							}else{
								canvas.drawText(" ", this.players[k].textX, this.players[k].textY, paint);
								this.players[k].textY += this.lineSpacing;
							}
						}else {
							canvas.drawText(aLine+"-"+aSeat+"分", this.players[k].textX, this.players[k].textY, paint); 
							this.players[k].textY += this.lineSpacing;
						} 
							 
					} 
					
				}
			} 

			// Levels the columns again so the separator row below starts on one line.
			aMaxHeight = this.players[0].textY;
			for(i=1; i<3; i++)
			{
				if(this.players[i].textY > aMaxHeight)
					aMaxHeight = this.players[i].textY;
			}

			for(i=0; i<3; i++)
			{
				this.players[i].textY = aMaxHeight;
			} 

			for(i=0; i<3; i++)
			{
			    paint.setColor(players[i].highlighted ? Color.YELLOW : Color.WHITE);		
			    String aLine = "============";
			    canvas.drawText(aLine, this.players[i].nameX, this.players[i].textY, paint);
			    this.players[i].textY += this.lineSpacing;
			}
			
			
			for(i=0; i<3; i++)
			{
				paint.setColor(players[i].highlighted ? Color.YELLOW : Color.WHITE);
				String aLine = "总分：";
				// Without a positive `baseBet`, the raw total is shown instead of dividing by
				// zero.
				if(this.baseBet > 0){
					aLine += (this.players[i].totalScore/this.baseBet) + "积分";
				} else{
					aLine += this.players[i].totalScore + "积分";
				}
				canvas.drawText(aLine, this.players[i].textX, this.players[i].textY, paint);
				this.players[i].textY += this.lineSpacing;

				aLine = "最终分：";
				aLine += this.players[i].totalScore+"积分";
				// The final score uses the fixed `totalY` rather than `textY`, so its position
				// does not depend on how long the sheet is.
				canvas.drawText(aLine, this.players[i].textX, this.players[i].totalY, paint);
			} 

		}catch(Exception ex)
		{
			// Any exception ends the rest of the frame's drawing and is only logged.
			Log.print("Exception in printQuaroLio err:"+ex.toString()); 
		}
	 }
	}
