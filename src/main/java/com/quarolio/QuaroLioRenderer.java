/*
 * Paints the end-of-round result sheet for three seats in side-by-side columns, one PlayerState
 * per column. The constructor copies column positions, line spacing and the per-seat reveal flags
 * from the GameView. The caller must fill each seat's name, scores, flags word and cards array
 * before draw runs. draw paints the background, then writes each section seat by seat, advancing
 * that seat's running y by lineSpacing after every line. It pulls all three columns to the lowest
 * y before the subtotal block and again before the totals. release drops the references, after
 * which draw only logs the exception thrown inside its try block.
 */
package com.quarolio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import com.util.BitmapLoader;
import com.util.Config;
import com.common.GameMode;
import com.util.Log;
import com.ui.Button;
import cyberix.desk.R;

// 战绩界面渲染器：绘制最终结算、倍率、胡牌信息等战绩内容
public final class QuaroLioRenderer
{
    public boolean visible;
    /**
     * Printed unchanged on every seat's 财富加倍 line; draw never computes it, so the caller sets it
     * before drawing.
     */
    public int multiplier;
    public byte status;

    private Context context;
    /**
     * Backdrop painted first in draw, so every text line lands on top of it; once release nulls
     * it, draw skips it.
     */
    public Sprite background;
    /**
     * The same object is also held in sprites, and release calls its release before dropping both
     * references.
     */
    public Button okButton;

    /** 渲染列表（背景与按钮） */
    public List sprites = new ArrayList();

    /**
     * One Paint shared by every line: each section sets the color, and the first two sections also
     * set the size, before drawing. Whatever it holds at the end of one draw carries into the
     * next.
     */
    private Paint paint = new Paint();
    private float width = 0;
    private float height = 0;
    /** 战绩文本行间距（像素），由 GameView 传入 */
    private float lineSpacing = 0;

    /** 各座位的亮倒标记 */
    public short[] seatRevealFlags = new short[3];
    public boolean dismissed = false;
    /** 财富加倍 bonus of the round (data[42] of a result) and whether every amount was zero. */
    public byte bonus;
    public boolean finished;
    public byte roomtype;
    /**
     * Exactly three entries, one per column, created by the constructor; draw also reads
     * seats[bankerWinner], so all three must stay non-null.
     */
    public PlayerState[] seats;

    
    /**
     * revealFlags must hold at least three values or the copy loop throws
     * ArrayIndexOutOfBoundsException. Its values are copied, so later edits to the caller's array
     * do not reach seatRevealFlags.
     */
    public QuaroLioRenderer(Context context, GameView view,byte roomType,short[] revealFlags)
    {
        this.context = context;
        
        width = view.screenWidth;
        height = view.screenHeight;
        
        // 创建战绩背景精灵（全屏）
        if (background == null)
        {
            // On a new object background is always null here, so this always runs; the short casts
            // wrap screen sizes above 32767.
            background = new Sprite((short) width, (short) height, 0);
        }
        // Whatever the constructor set, width and height are then assigned the fixed 1445 and 938,
        // independent of the screen size read above.
        background.width =1445;
        background.height = 938;
        background.resId = R.drawable.zhanjibg;

        // 创建关闭按钮并加入渲染列表
        okButton = new Button(view.closeButtonX, view.closeButtonY, (short) 33, R.drawable.closezhanji_normal, R.drawable.closezhanji_normal, R.drawable.closezhanji_normal);
        // draw below paints neither sprites nor okButton; only the background and the text are
        // drawn there.
        sprites.add(okButton);
        
        // Pixel step added to a seat's running y after every printed line; with spacing 40 and
        // startY 200, the third line of a column sits at y 280.
        lineSpacing =view.quaroLioLineSpacing;

        // 记录当前房间类型和各座位亮倒标记
        roomtype = roomType;
        // Always null in a new object, so three fresh PlayerState entries are made; their content
        // fields keep their defaults until the caller fills them.
        if (seats == null)
        {
            seats = new PlayerState[3];
            for (byte i = 0; i < 3; i++)
            {
                seats[i] = new PlayerState();
            }
        }
        // Phases 5 and 5.5 compare each copied flag with 1; any other value counts as not
        // revealed.
        for (byte i = 0; i < 3; i++)
        {
            seatRevealFlags[i] = revealFlags[i];
        }

        // Column i is offset by i column widths: with header X 100 and column width 400, seat 2's
        // header sits at x 900. The casts to short wrap values above 32767.
        for (byte i = 0; i < 3; i++) 
        {
            seats[i].headerX = (short) (view.quaroLioHeaderX + view.quaroLioColumnWidth * i);
            seats[i].textX = (short) (view.quaroLioTextX + view.quaroLioColumnWidth * i);
            seats[i].topY = view.quaroLioTopY;
            seats[i].startY = view.quaroLioStartY;
            seats[i].footerY = view.quaroLioFooterY;
            seats[i].spareY = view.quaroLioSpareY;
        }
    }
    
    /**
    * 释放资源方法：清理所有资源引用
    */
    public final void release() 
    {
        if (background != null) 
        {
            background = null;
        }
        if (okButton != null)
        {
            // The button is released while sprites still holds it; sprites is dropped next without
            // releasing its entries again.
            okButton.release();
            okButton = null;
        }
        if (sprites != null)
        {
            sprites = null;
        }
        // With paint and seats null, a later draw throws inside its try on the first header line
        // and only logs.
        paint = null;
        seats = null;
        context = null;
    }

    /**
     * Draws from the current seat data on every call; each seat's running y is reset to startY in
     * phase 2, so repeated frames do not drift downward.
     */
    public final void draw(Canvas canvas)
    {
        // Any exception, such as a cards array too short for an index read below or a null name,
        // stops the sheet mid-way. Lines already drawn stay on the canvas and the rest are skipped
        // after a log entry.
        try
        {
            //绘制背景
            if (background != null)
            {
                background.draw(canvas);
            }

            Log.debug("quarolio");
            // ====== Phase 1: 打印各玩家姓名标题（顶部行） ======
            for (byte i = 0; i < 3; i++)
            {
                // Headers use size 40 at headerX and topY; phase 2 switches to 36, which every
                // later line keeps.
                paint.setTextSize(40);
                if (seats[i].highlighted)
                {
                    // 高亮玩家用黄色
                    paint.setColor(0xFFFFFF00);
                    canvas.drawText(seats[i].name, seats[i].headerX, seats[i].topY, paint);
                }
                else
                {
                    // 其他玩家用白色
                    paint.setColor(0xFFFFFFFF);
                    canvas.drawText(seats[i].name, seats[i].headerX, seats[i].topY, paint);
                }
            }
            // ====== Phase 2: 打印初始金币 ======
            for (byte i = 0; i < 3; i++)
            {
                paint.setTextSize(36);
                paint.setColor(seats[i].highlighted ? 0xFFFFFF00 : 0xFFFFFFFF);
                // setFlags replaces all Paint flags with ANTI_ALIAS_FLAG (value 1), so any other
                // flag set on this shared Paint is cleared for this draw and later ones.
                paint.setFlags(1);
                // Each column's running y restarts here at startY; every later phase reads and
                // advances seats[i].y, so this must come before them.
                seats[i].y = seats[i].startY;
                canvas.drawText("初始:" + seats[i].baseBet + "金币", seats[i].textX, seats[i].y, paint);
                {
                    seats[i].y = (short) (seats[i].y + lineSpacing);
                }
            }

            // ====== Phase 3: 打印房间底金 ======
            for (byte i = 0; i < 3; i++)
            {
                paint.setColor(seats[i].highlighted ? 0xFFFFFF00 : 0xFFFFFFFF);
                canvas.drawText("房间底金:  " + (int) seats[i].roomBet, seats[i].textX, seats[i].y, paint);
                seats[i].y = (short) (seats[i].y + lineSpacing);
            }

            // ====== Phase 4: 打印黄庄/庄家标记，并找出赢家 ======
            short bankerWinner = 0;
            // Prints the round-state markers and picks bankerWinner, which phase 5 uses to look up
            // another seat's cards; a seat can get both a 黄庄 and a 庄家 line.
            for (byte i = 0; i < 3; i++)
            {
                paint.setColor(seats[i].highlighted ? 0xFFFFFF00 : 0xFFFFFFFF);
                String flag = " ";
                // cards[19] equal to 0 prints 黄庄; the same test returns in the 亮倒, 漂得分 and 海捞
                // lines, and seat 0's value alone gates phase 5.5.
                if (0 == seats[i].cards[19])
                {
                    flag = "黄庄";
                    if (flag.trim().compareTo("") != 0)
                    {
                        canvas.drawText(flag, seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }
                    }
                }

                // 庄家标记
                if (1 == seats[i].cards[13])
                {
                    flag = "庄家";
                    if (flag.trim().compareTo("") != 0)
                    {
                        canvas.drawText(flag, seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }
                    }
                }

                // 赢家标记
                if (1 == seats[i].cards[20])
                {
                    // Keeps the last seat whose cards[20] is 1; if no seat has it, bankerWinner
                    // stays at seat 0.
                    bankerWinner = i;
                }
               
            }

            // ====== Phase 5: 打印番种名称及倍率（逐种番逐行打印） ======
            for (byte i = 0; i < 3; i++)
            {
                paint.setColor(seats[i].highlighted ? 0xFFFFFF00 : 0xFFFFFFFF);
                String fanName = "";

                // 胡牌类型为 1 或 2 时不打印番种
                short winType = (short) ((seats[i].flags >> 24) % 16);
                // For non-negative flags, winType is bits 24–27. Flags 0x01000000 gives 1 and
                // skips every fan line for that seat, leaving its column short until phase 6
                // realigns it.
                if (1 != winType && 2 != winType)
                {                   
                    // fanIndex is the low nibble, and only 1, 2, 4 and 8 name a hand. Bits 4–7
                    // equal to 4 append 双龙七对 to the same line, so flags 0x44 prints 七对 ×4 followed
                    // directly by 双龙七对 ×16.
                    short fanIndex = (short) (((seats[i].flags) % 256) % 16);
                    if (1 == fanIndex)
                    {
                        fanName = fanName + "屁胡     ×1";
                    }
                    else if (2 == fanIndex)
                    {
                        fanName = fanName + "碰碰胡      ×2";
                    }
                    else if (4 == fanIndex)
                    {
                        fanName = fanName + "七对      ×4";
                    }
                    else if (8 == fanIndex)
                    {
                        fanName = fanName + "龙七对    ×8";
                    }

                    if (4 == (short) ((seats[i].flags % 256) >> 4))
                    {
                        fanName = fanName + "双龙七对     ×16";
                    }

                    // fanName starts empty here, so a line is drawn only when something was
                    // appended. Later blocks start from a single space, which trims to empty just
                    // the same and stays as a leading space in the drawn text.
                    if (fanName.trim().compareTo("") != 0)
                    {
                        canvas.drawText(fanName, seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }
                    }
                    // 清一色
                    fanName = " ";
                    // Bits 20–23 equal to 1 mean 清一色: flags 0x00100000 shifts to 0x10, and 0x10 >>
                    // 4 is 1. Bits 16–19 of the same byte feed 卡五星/手抓一 below.
                    if (1 == (((short) (((seats[i].flags >> 16) % 256) >> 4))))
                    {
                        fanName = fanName + "清一色   ×4";
                    }

                    if (fanName.trim().compareTo("") != 0)
                    {
                        canvas.drawText(fanName, seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }
                    }

                    // 大小三元
                    fanName = " ";
                    short sanyuanCode;
                    // sanyuanCode is bits 8–11: 1 prints 小三元, 2 prints 大三元, and any other value
                    // prints nothing. Bits 12–15 of the same byte are tested for 抢杠 below.
                    sanyuanCode = (short) (((seats[i].flags) >> 8) % 256);
                    sanyuanCode = (short) ((sanyuanCode) % 16);
                    if (1 == sanyuanCode)
                    {
                        fanName = fanName + "小三元    ×4";
                    }
                    else  if (2 == sanyuanCode)
                    {
                        fanName = fanName + "大三元    ×8";
                    }

                    if (fanName.trim().compareTo("") != 0)
                    {
                        canvas.drawText(fanName, seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }
                    }

                    // 卡五星/手抓一
                    fanName = " ";
                    // kaCode is bits 16–19; flags 0x00020000 gives 2 and prints 手抓一.
                    short kaCode = (short) (((seats[i].flags) >> 16) % 256);
                    kaCode = (short) ((kaCode) % 16);
                    if (1 == kaCode)
                    {
                        fanName = fanName + "卡五星   ×2";
                    }
                    else  if (2 == kaCode)
                    {
                        fanName = fanName + "手抓一    ×2";
                    }

                    if (fanName.trim().compareTo("") != 0)
                    {
                        canvas.drawText(fanName, seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }
                    }
                    // 抢杠
                    fanName = " ";
                    // Bits 12–15 equal to 1 print 抢杠: flags 0x1000 shifts to 0x10, and 0x10 >> 4
                    // is 1.
                    if (1 == ((short) ((((seats[i].flags) >> 8) % 256) >> 4)))
                    {
                        fanName = fanName + "抢杠   ×2";
                    }

                    if (fanName.trim().compareTo("") != 0)
                    {
                        canvas.drawText(fanName, seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }
                    }

                    // 明四归一
                    fanName = " ";
                    short sigangCode;
                    // sigangCode reuses bits 4–7 as two bit flags: bit 0 prints 明四归一 and bit 1
                    // prints 暗四归一. A value of 3 prints both lines, while 4, the 双龙七对 value, prints
                    // neither.
                    sigangCode = (short) (((seats[i].flags) % 256) >> 4);
                    if (1 == (sigangCode & 1))
                    {
                        // The shown multiplier is twice cards[90]; with cards[90] = 2 the line
                        // reads ×4.
                        fanName = fanName + "明四归一   ×" + 2 * seats[i].cards[90];
                    }

                    if (fanName.trim().compareTo("") != 0)
                    {
                        canvas.drawText(fanName, seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }
                    }

                    // 暗四归一
                    fanName = " ";
                    // Tests bit 1 of sigangCode; the multiplier is four times cards[91], so
                    // cards[91] = 1 shows ×4.
                    if (2 == ((short) (sigangCode & 2) & 2))
                    {
                        fanName = fanName + "暗四归一    ×" + 4 * seats[i].cards[91];
                    }

                    if (fanName.trim().compareTo("") != 0)
                    {
                        canvas.drawText(fanName, seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }
                    }

                    // 点炮包胡 / 一炮多响 / 点炮
                    fanName = " ";
                    // 点炮包胡 needs this seat to have cards[6] = 1 and cards[21] = 0, while the
                    // bankerWinner seat has both cards[21] and cards[20] at 1. It is tested before
                    // plain 点炮 because its condition also has cards[6] = 1, and swapping the order
                    // would hide it.
                    if (1 == (seats[i].cards[6])&&0==(seats[i].cards[21])&&1==(seats[bankerWinner].cards[21]) && 1 == (seats[bankerWinner].cards[20]))
                    {
                        fanName = "点炮包胡";
                    }
                    else if (2 == (seats[i].cards[6]))
                    {
                        // cards[6] = 2 prints 一炮多响 whatever the other seats hold.
                        fanName = "一炮多响";
                    }
                    else if (1 == (seats[i].cards[6]))
                    {
                        fanName = "点炮";
                    }

                    if (fanName.trim().compareTo("") != 0)
                    {
                        canvas.drawText(fanName, seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }
                    }

                    // 自摸
                    fanName = " ";
                    if (1 == (seats[i].cards[7]))
                    {
                        fanName = "自摸";
                    }
                    if (fanName.trim().compareTo("") != 0)
                    {
                        canvas.drawText(fanName, seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }
                    }


                    // 杠开
                    fanName = " ";
                    // cards[88] = 1 prints 杠开; the same flag on the bankerWinner seat also gives
                    // other 亮倒 seats a ×2 below.
                    if (1 == (seats[i].cards[88]))
                    {
                        fanName = "杠开   ×2";
                    }
                    if (fanName.trim().compareTo("") != 0)
                    {
                        canvas.drawText(fanName, seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }
                    }

                    // 杠上炮
                    fanName = " ";
                    if (1 == (seats[i].cards[14]))
                    {
                        fanName = "杠上炮   ×2";
                    }
                    if (fanName.trim().compareTo("") != 0)
                    {
                        canvas.drawText(fanName, seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }
                    }

                    // 亮倒
                    fanName = " ";
                    // Under 黄庄 (cards[19] = 0), a seat with cards[21] = 1 is labelled only from
                    // seatRevealFlags. Flag 1 with cards[87] = 1 gives 亮倒, and flag 1 alone gives
                    // 亮倒 with trailing spaces. Any other flag prints nothing, since taking this
                    // branch skips the ×2 cases below.
                    if (1 == (seats[i].cards[21])&&0==seats[i].cards[19])
                    {
                        if ((1 == (seatRevealFlags[i])) && 1 == (seats[i].cards[87]))
                        {
                            fanName = "亮倒";
                        }
                        else if (1 == (seatRevealFlags[i]))
                        {
                            fanName = "亮倒  ";
                        }
                    }
                    else if (1 == (seats[i].cards[21]) && 1 == (seats[i].cards[20]))
                    {
                        // Outside 黄庄 the first match wins: the seat itself with cards[20] = 1 gets
                        // ×2 here, ahead of the two cases that depend on the bankerWinner seat.
                        fanName = "亮倒   ×2";
                    }
                    else if (1 == (seats[i].cards[21]) && (1 == (seats[bankerWinner].cards[7]) ||1== (seats[bankerWinner].cards[88]))&&i!=bankerWinner&&0==seats[bankerWinner].cards[21])
                    {
                        // Another seat gets ×2 when the bankerWinner seat won by 自摸 or 杠开
                        // (cards[7] or cards[88] = 1) without cards[21] of its own.
                        fanName = "亮倒   ×2";
                    }
                    else if ((1 == (seats[i].cards[21])) && 1 == (seats[i].cards[6])&&  0==(seats[bankerWinner].cards[21]))
                    {
                        // A 亮倒 seat that also has cards[6] = 1 gets ×2 when the bankerWinner seat
                        // has cards[21] = 0; otherwise the plain 亮倒 below is printed.
                        fanName = "亮倒   ×2";
                    }
                    else if (1 == (seats[i].cards[21]))
                    {
                        fanName = "亮倒";
                    }

                    if (fanName.trim().compareTo("") != 0)
                    {
                        canvas.drawText(fanName, seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }
                    }
                    // 漂得分（漂模式）/ 海捞
                    fanName = " ";
                    // Config.gameType selects the last fan line: in the piao mode a non-黄庄 seat
                    // shows a signed amount from cards[48], and in other modes it can show 海捞.
                    if (GameMode.GAMEKAWUXING_PIAO == Config.gameType)
                    {
                        if (0 != seats[i].cards[19])
                        {
                            // With cards[48] = 3, cards[20] = 1 prints +3 and cards[20] = 0 prints
                            // -3; cards[48] = 0, or a cards[20] outside 0 and 1, prints 0.
                            if (0 != seats[i].cards[48] && 1 == seats[i].cards[20])
                            {
                                fanName = "漂得分: +" + seats[i].cards[48];
                            }
                            else if (0 != seats[i].cards[48] && 0 == seats[i].cards[20])
                            {
                                fanName = "漂得分: -" + seats[i].cards[48];
                            }
                            else
                            {
                                fanName = "漂得分: 0";
                            }                 
                        }
                    }
                    else
                    {
                        // 海捞 ×2 needs both a non-黄庄 seat and cards[8] = 1; otherwise fanName stays
                        // a space and nothing is drawn.
                        if (0 != seats[i].cards[19])
                        {
                            if (1 == seats[i].cards[8])
                            {
                                fanName = "海捞    ×2";
                            }
                        }
                    }
                    if (fanName.trim().compareTo("") != 0)
                    {
                        canvas.drawText(fanName, seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }
                    }
                }               
            }

            // ====== Phase 5.5: 黄庄时打印亮倒得分 ======
            if (0 == seats[0].cards[19])
            {
                // Only seat 0's cards[19] decides whether this block runs, even though the
                // per-seat 黄庄 line reads each seat's own value.
                for (byte i = 0; i < 3; i++)
                {
                    paint.setColor(seats[i].highlighted ? 0xFFFFFF00 : 0xFFFFFFFF);

                    // Each seat with a reveal flag of 1 and cards[87] = 1 triggers its own score
                    // line plus one line in each other column. If seats 0 and 1 both qualify, all
                    // three columns get two score lines each.
                    if (1 == seatRevealFlags[i] && 1 == (seats[i].cards[87]))
                    {
                        canvas.drawText("亮倒： " + seats[i].score + "金币", seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }

                        for (byte j = 0; j < 3; j++)
                        {
                            paint.setColor(seats[j].highlighted ? 0xFFFFFF00 : 0xFFFFFFFF);
                            if (i != j)
                            {
                                canvas.drawText("亮倒： " + seats[j].score + "金币", seats[j].textX, seats[j].y, paint);
                                {
                                    seats[j].y = (short) (seats[j].y + lineSpacing);
                                }
                            }
                        }
                    }
                }
            }
            // ====== Phase 6: 对齐各列后打印胡牌小计 ======
            short maxY = seats[0].y;
            // Pulls all columns to the lowest (largest) running y so the subtotal rows line up:
            // running ys 500, 620 and 560 all become 620.
            for (byte ize = 1; ize < 3; ize++)
            {
                if (seats[ize].y > maxY)
                {
                    maxY = seats[ize].y;
                }
            }

            for (byte ize = 0; ize < 3; ize++)
            {
                seats[ize].y = maxY;
            }
            // The subtotal block is drawn at headerX rather than textX, matching the header rows,
            // and prints score, the same value phase 5.5 shows.
            for (byte i = 0; i < 3; i++)
            {
                paint.setColor(seats[i].highlighted ? 0xFFFFFF00 : 0xFFFFFFFF);

                canvas.drawText("============", seats[i].headerX, seats[i].y, paint);
                {
                    seats[i].y = (short) (seats[i].y + lineSpacing);
                }

                canvas.drawText("胡牌小计:" + seats[i].score + "金币", seats[i].headerX, seats[i].y, paint);
                {
                    seats[i].y = (short) (seats[i].y + lineSpacing);
                }

                canvas.drawText("============", seats[i].headerX, seats[i].y, paint);
                {
                    seats[i].y = (short) (seats[i].y + lineSpacing);
                }
            }

            // ====== Phase 7: 打印杠牌得分（逐杠逐行打印） ======
            short subbut = 0;
            short payAmount = 0;
            short gangFlower;
            short gangcardsuit;
            short gangcardfacevalue;
            short gangfrom;

            for (byte i = 0; i < 3; i++)
            {
                paint.setColor(seats[i].highlighted ? 0xFFFFFF00 : 0xFFFFFFFF);
                short gangNum = 0;
                // cards[52] is the gang count. Gang j occupies four entries from 53 + 4j: 53 + 4j
                // is the kind, 54 + 4j the card byte and 56 + 4j the seat it came from, so gang 1
                // reads 57, 58 and 60.
                gangNum = seats[i].cards[52];
                Log.debug("gangNum = " + gangNum);
                

                // A gang count of 0 or less draws nothing for that seat.
                for (byte j = 0; j < gangNum; j++)
                {
                    gangFlower = seats[i].cards[53 + j * 4];//1直杠 2蓄杠 3暗杠
                    // The card byte splits into nibbles: the low one goes into gangcardsuit,
                    // printed as the rank or honor index, and the high one into gangcardfacevalue,
                    // the category. 0x23 gives category 2 and prints 3条; 0x15 gives category 1,
                    // index 5, and prints 红中.
                    gangcardsuit = (short) (seats[i].cards[54 + j * 4] & 0xf);
                    gangcardfacevalue = (short) ((seats[i].cards[54 + j * 4] >> 4) & 0xf);
                    gangfrom = seats[i].cards[56 + j * 4];

                    String card = "";
                    // A category other than 1, 2, 4 or 8, or an honor index outside 1–7, leaves
                    // card empty, so the line shows only the gang label and amount.
                    switch ((byte) gangcardfacevalue)
                    {
                        case 1://风牌与箭牌
                            byte k = (byte) gangcardsuit;
                            switch (k)
                            {
                                case 1:
                                    card = "东风";
                                    break;
                                case 2:
                                    card = "南风";
                                    break;
                                case 3:
                                    card = "西风";
                                    break;
                                case 4:
                                    card = "北风";
                                    break;
                                case 5:
                                    card = "红中";
                                    break;
                                case 6:
                                    card = "发财";
                                    break;
                                case 7:
                                    card = "白板";
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2://条
                            card = (gangcardsuit) + "条";
                            break;
                        case 4://万
                            card = (gangcardsuit) + "万";
                            break;
                        case 8://筒
                            card = (gangcardsuit) + "筒";
                            break;
                    }

                    // payAmount is what each paying seat loses and subbut what the gang owner
                    // gains; both start from the base bet cards[0].
                    switch (gangFlower)
                    {
                        case 1:
                            //直杠
                            byte z = 0;
                            int w = 0;
                            // A gang whose card byte equals one of cards[82..] counts as 杠上杠. The
                            // match position z picks its fan count from cards[9 + z], which feeds
                            // both the extra 杠上杠 line and BitmapLoader.fanMultiple.
                            for (z = 0; z < 4; z++)
                            {
                                if (seats[i].cards[82 + z] == seats[i].cards[54 + j * 4])
                                {
                                    w = 1;
                                    break;
                                }
                            }
                            if (1 == w)
                            {
                                // 杠上杠：按番数加倍
                                canvas.drawText("杠上杠：" + seats[i].cards[9 + z] + "番", seats[i].textX, seats[i].y, paint);
                                {
                                    seats[i].y = (short) (seats[i].y + lineSpacing);
                                }
                                card = card + "直杠:";
                                // 直杠 with a match: base 10 and a fan multiple of 4 give payAmount
                                // 80, and subbut equals payAmount because only one seat pays. The
                                // short cast wraps results above 32767.
                                payAmount = (short) (seats[i].cards[0] * 2 * BitmapLoader.fanMultiple((byte) seats[i].cards[9 + z]));
                                subbut = payAmount;
                            }
                            else
                            {
                                card = card + "直杠:";
                                // Plain 直杠: base 10 gives payAmount 20 and subbut 20.
                                payAmount = (short) (seats[i].cards[0] * 2);
                                subbut = payAmount;
                            }
                            break;
                        case 2:
                            //蓄杠
                            byte z1 = 0;
                            int w1 = 0;
                            for (z1 = 0; z1 < 3; z1++)
                            {
                                if (seats[i].cards[82 + z1] == seats[i].cards[54 + j * 4])
                                {
                                    w1 = 1;
                                    break;
                                }
                            }

                            if (1 == w1)
                            {
                                // 杠上杠：按番数加倍
                                canvas.drawText("杠上杠：" + seats[i].cards[9 + z1] + "番", seats[i].textX, seats[i].y, paint);
                                {
                                    seats[i].y = (short) (seats[i].y + lineSpacing);
                                }

                                card = card + "蓄杠：";
                                // 蓄杠 with a match charges base × multiple per seat and credits
                                // twice that, since both other seats pay.
                                payAmount = (short) (seats[i].cards[0] * BitmapLoader.fanMultiple((byte) seats[i].cards[9 + z1]));
                                subbut = (short) (payAmount * 2);
                            }
                            else
                            {
                                card = card + "蓄杠：";
                                // Plain 蓄杠: base 10 gives payAmount 10 and subbut 20.
                                payAmount = seats[i].cards[0];
                                subbut = (short) (payAmount * 2);
                            }
                            break;
                        case 3:
                            //暗杠
                            byte z2 = 0;
                            int w2 = 0;
                            for (z2 = 0; z2 < 3; z2++)
                            {
                                if (seats[i].cards[82 + z2] == seats[i].cards[54 + j * 4])
                                {
                                    w2 = 1;
                                    break;
                                }
                            }
                            if (1 == w2)
                            {
                                // 杠上杠：按番数加倍
                                canvas.drawText("杠上杠：" + seats[i].cards[9 + z2] + "番", seats[i].textX, seats[i].y, paint);
                                {
                                    seats[i].y = (short) (seats[i].y + lineSpacing);
                                }
                                card = card + "暗杠：";
                                payAmount = (short) (seats[i].cards[0] * 2 * BitmapLoader.fanMultiple((byte) seats[i].cards[9 + z2]));
                                subbut = (short) (payAmount * 2);
                            }
                            else
                            {
                                card = card + "暗杠：";
                                // Plain 暗杠: base 10 gives payAmount 20 from each other seat and
                                // subbut 40.
                                payAmount = (short) (seats[i].cards[0] * 2);
                                subbut = (short) (payAmount * 2);
                            }
                            break;
                    }

                    // 杠牌者得分，其他玩家（直杠时仅放杠者）扣分
                    for (byte jze = 0; jze < 3; jze++)
                    {
                        paint.setColor(seats[jze].highlighted ? 0xFFFFFF00 : 0xFFFFFFFF);
                        if (jze == i)
                        {
                            canvas.drawText(card + subbut + "金币", seats[jze].textX, seats[jze].y, paint);
                            {
                                seats[jze].y = (short) (seats[jze].y + lineSpacing);
                            }
                        }
                        else
                        {
                            if (1 == gangFlower)
                            {
                                // For 直杠 only the seat whose group equals gangfrom pays; the
                                // comparison is against group, not the column index.
                                if (seats[jze].group == gangfrom)
                                {
                                    canvas.drawText(card + "-" + payAmount + "金币", seats[jze].textX, seats[jze].y, paint);
                                    {
                                        seats[jze].y = (short) (seats[jze].y + lineSpacing);
                                    }
                                }
                                else
                                {
                                    // A blank line still advances y, so this column stays level
                                    // with the others.
                                    canvas.drawText(" ", seats[jze].textX, seats[jze].y, paint);
                                    {
                                        seats[jze].y = (short) (seats[jze].y + lineSpacing);
                                    }
                                }
                            }
                            else
                            {
                                canvas.drawText(card + "-" + payAmount + "金币", seats[jze].textX, seats[jze].y, paint);
                                {
                                    seats[jze].y = (short) (seats[jze].y + lineSpacing);
                                }
                            }

                        }
                    }
                }
            }

            // Realigns to the lowest column again, since 杠上杠 lines and differing gang counts leave
            // the columns uneven.
            maxY = seats[0].y;
            for (byte ize = 1; ize < 3; ize++)
                {
                    if (seats[ize].y > maxY)
                    {
                        maxY = seats[ize].y;
                    }
                }
                for (byte ize = 0; ize < 3; ize++)
                {
                    seats[ize].y = maxY;
                }

            for (byte i = 0; i < 3; i++)
            {
                paint.setColor(seats[i].highlighted ? 0xFFFFFF00 : 0xFFFFFFFF);

                canvas.drawText("============", seats[i].headerX, seats[i].y, paint);
                {
                    seats[i].y = (short) (seats[i].y + lineSpacing);
                }
            }

            // 倍率、总分与最终分
            for (byte i = 0; i < 3; i++)
            {
                paint.setColor(seats[i].highlighted ? 0xFFFFFF00 : 0xFFFFFFFF);
                {
                    // Every seat shows the same multiplier; totalScore is not computed here, only
                    // printed.
                    canvas.drawText("财富加倍    ×" + multiplier, seats[i].textX, seats[i].y, paint);
                    {
                        seats[i].y = (short) (seats[i].y + lineSpacing);
                    }

                    // cards[1] = 1 labels amounts in 金币, and any other value in 金条; the same test
                    // picks the unit of 最终分.
                    if (1 == seats[i].cards[1])
                    {
                        canvas.drawText("总分：" + seats[i].totalScore + "金币", seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }
                    }
                    else
                    {
                        canvas.drawText("总分：" + seats[i].totalScore + "金条", seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }
                    }

                    // capped equal to 1 adds a 金币封顶 line.
                    if (1 == seats[i].capped)
                    {
                        canvas.drawText("金币封顶", seats[i].textX, seats[i].y, paint);
                        {
                            seats[i].y = (short) (seats[i].y + lineSpacing);
                        }
                    }

                    if (1 == seats[i].cards[1])
                    {
                        // 最终分 is drawn at the fixed footerY, not the running y, so it stays on the
                        // same row however long the column grew, and it does not advance y.
                        canvas.drawText("最终分：" + seats[i].finalScore + "金币", seats[i].textX, seats[i].footerY, paint);
                    }
                    else
                    {
                        canvas.drawText("最终分：" + seats[i].finalScore + "金条", seats[i].textX, seats[i].footerY, paint);
                    }                  
                }
            }
        }
        catch (Exception err)
        {
            // Catches everything thrown above, so a malformed seat never propagates out of draw;
            // the log line names printQuaroLio.
            Log.debug( "Exception in printQuaroLio err:" + err.toString());
        }
    }
}
